/*
 * Base of the period summaries.
 */
package kd.wtc.wtes.business.attperiod;

public abstract class AbstractAttPeriodSummary {
}
