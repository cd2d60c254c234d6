/*
 * What a scheme phase hands on: its leaf data nodes only, or every node it produced.
 */
package kd.wtc.wtes.common.enums;

public enum TiePhaseRusultEnum {
    LEAF,
    ALL
}
