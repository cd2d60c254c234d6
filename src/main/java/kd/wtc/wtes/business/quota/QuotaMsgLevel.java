/*
 * Level of a quota engine message.
 */
package kd.wtc.wtes.business.quota;

public enum QuotaMsgLevel {
    ERROR,
    WARNING,
    INFO
}
