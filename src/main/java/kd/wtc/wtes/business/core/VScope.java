/*
 * Scope of an engine variable: the whole run, one line (person) or one chain date.
 */
package kd.wtc.wtes.business.core;

public enum VScope {
    ENGINE,
    LINE,
    CHAIN
}
