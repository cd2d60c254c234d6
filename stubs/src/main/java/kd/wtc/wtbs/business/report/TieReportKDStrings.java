/* Stand-in for the sibling module's TieReportKDStrings: span names of the attendance engine's calculation report. */
package kd.wtc.wtbs.business.report;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum TieReportKDStrings {
    ENGINE_CALLBACK("Engine completion callbacks", "TieReportKDStrings_0"),
    ENGINE_BEFORE_RUN_DATE_CLEAN("Clean data before storing", "TieReportKDStrings_1"),
    ATTPERIODSUMMARYSERVICEIMPL("Attendance period summary", "TieReportKDStrings_2");

    private final MultiLangEnumBridge text;

    TieReportKDStrings(String text, String key) {
        this.text = new MultiLangEnumBridge(text, key, "wtc-wtbs-business");
    }

    public String loadKDString() {
        return text.loadKDString();
    }
}
