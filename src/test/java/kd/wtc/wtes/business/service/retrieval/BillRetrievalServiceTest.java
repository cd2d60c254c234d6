/*
 * Tests bill-rule retrieval over data that a bill accounting run has just loaded. Each test runs
 * that accounting job first and keeps its init params. Retrieval arguments are then built from
 * those params plus a list of categories. The result shows where each category's dimensions came
 * from: leave entries get dimensions from their own rows, and categories fetched from the database
 * share the dimension list that the accounting run stored.
 */
package kd.wtc.wtes.business.service.retrieval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;
import kd.wtc.wtes.business.bill.BillAccountingService;
import kd.wtc.wtes.business.bill.BillAccountingServiceTest;
import kd.wtc.wtes.business.model.retrieval.BillRetrievalArgs;
import kd.wtc.wtes.business.model.retrieval.TieRetrievalDimensions;

/**
 * Bill-rule retrieval over the data a bill accounting run of stubs/data/bill.json loaded. The leave
 * rule asks for entry items (va.vacationtype, va.billno) and file.number, the overtime rule for
 * file items only (file.number, file.org).
 */
class BillRetrievalServiceTest {

    private Map<String, Object> initParams;

    @BeforeEach
    void runBillJob() throws Exception {
        // A fresh accounting run per test, because one test edits the leave rule in the store.
        initParams = new BillAccountingService().submit(BillAccountingServiceTest.sampleRequest()).getInitParams();
    }

    private BillRetrievalArgs retrieve(String... categories) {
        // Params and categories are set before buildArgs, and only then does retrieval start. The
        // categories are copied into an ArrayList so the list stays resizable.
        BillRetrievalArgs args = new BillRetrievalArgs();
        args.setInitParams(initParams);
        args.setCategoryList(new ArrayList<>(Arrays.asList(categories)));
        args.buildArgs();
        BillRetrievalService.getInstance().beginRetrieval(args);
        return args;
    }

    private List<RetrievalRuleMatchDimension> shared() {
        // The shared dimension list the accounting run stored in its init params.
        return ((TieRetrievalDimensions) initParams.get("TIE_RETRIEVAL_DIMENSTION")).getRetrievalDimensions();
    }

    @Test
    void billEntriesGetContextDimensionsAndTheOtherCategoriesTheSharedOnes() {
        BillRetrievalArgs args = retrieve("VA", "OT", "BT");

        // one dimension per leave entry, on its person and day, valued from its own entry row
        List<String> context = new ArrayList<>();
        // The context result is nested category, person, day, dimensions. It is flattened to one
        // sorted line per dimension.
        args.getContextDimensionResult().get("VA").forEach((person, days) -> days.forEach((day, dims) -> dims.forEach(d ->
                context.add(person + " " + day + " " + d.getDimensionKey() + ": " + d.getRetrievalValue("va.vacationtype") + " "
                        + d.getRetrievalValue("va.billno") + " " + d.getRetrievalValue("file.number")))));
        context.sort(null);
        // Person 1002 has two days on the same bill with different vacation types, 1101 and 1102.
        assertEquals(Arrays.asList("1001 2026-12-03 9111: 1101 VA-2026-0001 AF-1001",
                "1002 2026-12-01 9121: 1101 VA-2026-0002 AF-1002",
                "1002 2026-12-02 9122: 1102 VA-2026-0002 AF-1002"), context);

        // overtime is fetched from the database on the shared dimensions
        assertEquals(new HashSet<>(Arrays.asList("file.number", "file.org")), args.getDbUnicode());
        // The database dimensions are the shared list itself, not a copy built for this category.
        assertEquals(shared(), args.getDbDimensions());
        for (RetrievalRuleMatchDimension d : args.getDbDimensions()) {
            // File 2001 belongs to AF-1001 and every other file to AF-1002.
            assertEquals(d.getAttFileBoId() == 2001L ? "AF-1001" : "AF-1002", d.getRetrievalValue("file.number"));
        }
        assertEquals(new HashSet<>(Arrays.asList(1001L, 1002L)), args.getDbDimensionResult().keySet());
    }

    @Test
    void categoriesFetchedFromTheDatabaseShareTheDimensionsOnce() {
        DynamicObject rule = EntityStore.query("wtp_varule").get(0);
        // The leave rule now asks only for file.number, fetched through retrieval way "1".
        rule.set("conditions", "{\"conditionList\":[{\"retrievalWay\":\"1\",\"uniqueCode\":\"file.number\"}]}");
        EntityStore.save(rule);

        BillRetrievalArgs args = retrieve("VA", "OT");

        // With that change leave produces no context dimensions. Both categories use the shared
        // list, and the field set is still file.number and file.org.
        assertTrue(args.getContextDimensionMap().isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("file.number", "file.org")), args.getDbUnicode());
        assertEquals(shared(), args.getDbDimensions());
    }
}
