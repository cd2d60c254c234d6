/*
 * Runs the bill-rule retrieval of a calculation run (init key RETRIEVEL). With the data of the
 * earlier stages (ATT_FILE, BILL_TIME_BUCKET, TIE_RETRIEVAL_DIMENSTION) it collects, for the bill
 * categories VA, OT and BT directly from their rules, the items to retrieve, fetches them per bill
 * entry or per shared dimension through BillRetrievalService, and holds the results as
 * BillRetrievalValueData (by category, person and date).
 */
package kd.wtc.wtes.business.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.model.retrieval.BillRetrievalArgs;
import kd.wtc.wtes.business.model.retrieval.BillRetrievalValueData;
import kd.wtc.wtes.business.service.retrieval.BillRetrievalService;

public class BillTieRetrievalUtil {

    /** The bill categories whose rules are retrieved for. */
    public static final List<String> BILL_CATEGORIES = Arrays.asList("VA", "OT", "BT");

    private final BillRetrievalValueData retrievalValueData = new BillRetrievalValueData();

    public BillTieRetrievalUtil(InitParam initParam) {
        BillRetrievalArgs args = new BillRetrievalArgs();
        args.setInitParams(initParam.getInitParams());
        args.setCategoryList(new ArrayList<>(BILL_CATEGORIES));
        args.buildArgs();
        BillRetrievalService.getInstance().beginRetrieval(args);
        retrievalValueData.setContextDimensionResult(args.getContextDimensionResult());
        retrievalValueData.setDbDimensionResult(args.getDbDimensionResult());
    }

    public BillRetrievalValueData getRetrievalValueData() {
        return retrievalValueData;
    }
}
