/* Stand-in for the sibling module's CalcReportConstantsEnum: labels of the calculation report (trace spans and their entries). */
package kd.wtc.wtbs.wtes.common.calreport;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum CalcReportConstantsEnum {
    CALCULATE_PIPELINE("Calculation pipeline", "CalcReportConstantsEnum_0"),
    CALCULATE_DATE_RANGER("Calculation date range", "CalcReportConstantsEnum_1"),
    CALCULATE_RESULT("Calculation result", "CalcReportConstantsEnum_2"),
    RESULT_SUCCESS("Success", "CalcReportConstantsEnum_3"),
    RESULT_FAILED("Failed", "CalcReportConstantsEnum_4"),
    RESULT_FAILED_REMARK("Failure reason", "CalcReportConstantsEnum_5"),
    SUBTASK_DISPATCHED_TIME("Sub task dispatched time", "CalcReportConstantsEnum_6"),
    ONCE_STORE_BATCH_TIME("Store one batch", "CalcReportConstantsEnum_7"),
    STORE_BATCH_NUM("Batch size", "CalcReportConstantsEnum_8"),
    ATTRECORDADJUST_STORE_TIME("Store attendance record adjustments", "CalcReportConstantsEnum_9"),
    COUNTMSGRECORD_STORE_TIME("Store count message records", "CalcReportConstantsEnum_10");

    private final MultiLangEnumBridge text;

    CalcReportConstantsEnum(String text, String key) {
        this.text = new MultiLangEnumBridge(text, key, "wtc-wtbs-common");
    }

    public String loadKDString() {
        return text.loadKDString();
    }
}
