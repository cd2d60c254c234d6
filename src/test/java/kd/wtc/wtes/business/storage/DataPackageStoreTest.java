/*
 * Runs the daily-item store service and the package store executor directly and checks the rows
 * they leave in the in-memory EntityStore. Each test builds packages with wrapper, one per person
 * and day. Each package holds item instances whose specs come from spec, with values given in
 * seconds and read back from wtdtd_attincrdecr rows. Tests that need attendance subjects get them
 * by running the engine once on the sample request, which load reads again before every test. The
 * executor is invoked through call(), and the tests check its result for success, failed persons,
 * service name and message.
 */
package kd.wtc.wtes.business.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.launcher.Launcher;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.engine.TieEngine;
import kd.wtc.wtes.business.engine.TieEngineConfigs;
import kd.wtc.wtes.business.engine.TieEngineServiceSupport;
import kd.wtc.wtes.business.model.AttItemInstance;
import kd.wtc.wtes.business.model.AttItemSpec;
import kd.wtc.wtes.business.model.AttRecordModel;
import kd.wtc.wtes.business.model.DataPackageInfo;
import kd.wtc.wtes.business.model.attitem.DataType;
import kd.wtc.wtes.business.model.attrecordadjust.AttRecordAdjust;
import kd.wtc.wtes.business.model.attrecordadjust.AttRecordTrimResult;
import kd.wtc.wtes.business.service.IDataPackageStoreService;
import kd.wtc.wtes.business.service.impl.AttPeriodSumServiceImpl;
import kd.wtc.wtes.business.std.TieRequestStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

class DataPackageStoreTest {

    private TieRequestStd request;

    @BeforeEach
    void load() throws Exception {
        request = Launcher.tieRequest(Launcher.load("stubs/data/tie.json").getJSONObject("request"));
    }

    /**
     * Builds a spec of item bid with the given type, unit, accuracy and tail code. Its
     * time-sequence info spans 2000-01-01 to 9999-12-31, so every test date falls inside it.
     */
    private static AttItemSpec spec(long bid, DataType type, String unit, int accuracy, String tail) {
        return new AttItemSpec(new TimeSeqInfoImpl(bid + 10000, bid, LocalDate.of(2000, 1, 1), LocalDate.of(9999, 12, 31)),
                "item" + bid, type, unit, accuracy, tail, true);
    }

    /**
     * Wraps a package for one person and day with no attendance records. The attFileVid is fileBo
     * + 100, so file 2001 gets 2101.
     */
    private static RecordAndPackageWrapper wrapper(long person, long fileBo, LocalDate day, AttItemInstance... items) {
        DataPackageInfo info = new DataPackageInfo();
        info.setVersion("v1");
        info.setAttPersonId(person);
        info.setAttFileid(fileBo);
        info.setAttFileVid(fileBo + 100);
        info.setOwnDate(WTCDateUtils.toDate(day));
        info.setIncrDecrItem(Arrays.asList(items));
        return new RecordAndPackageWrapper(info, Collections.emptyList());
    }

    /**
     * Reads the first stored row of the item, so a test must store at most one row per item for
     * the check to mean anything. An item with no row makes get(0) throw.
     */
    private static BigDecimal valueLong(long itemBid) {
        return EntityStore.query("wtdtd_attincrdecr", new QFilter("attitemid", "=", itemBid)).get(0).getBigDecimal("valuelong");
    }

    @Test
    void valuesAreConvertedByUnitAccuracyAndPrecisionTail() {
        // 5000 s is 1.3888... h. Items 1 and 2 differ only in their tail code, and the expected
        // values are 1.39 under tail "1" and 1.38 under tail "2".
        BigDecimal seconds = new BigDecimal(5000);
        new AttIncrDecrServiceImpl().storeBatch(Collections.singletonList(wrapper(1001, 2001, LocalDate.of(2026, 12, 1),
                new AttItemInstance(spec(1, DataType.DURATION, "hour", 2, "1"), seconds, BigDecimal.ZERO, null, null),
                new AttItemInstance(spec(2, DataType.DURATION, "hour", 2, "2"), seconds, BigDecimal.ZERO, null, null),
                new AttItemInstance(spec(3, DataType.DURATION, "hour", 2, "3"), new BigDecimal(3601), BigDecimal.ZERO, null, null),
                new AttItemInstance(spec(4, DataType.DURATION, "minute", 1, "1"), new BigDecimal(90), BigDecimal.ZERO, null, null),
                new AttItemInstance(spec(5, DataType.DURATION, "day", 2, "1"), seconds, new BigDecimal("0.5"), null, null),
                new AttItemInstance(spec(6, DataType.TIMES, "time", 0, "1"), BigDecimal.ZERO, BigDecimal.ZERO, new BigDecimal(2), null),
                new AttItemInstance(spec(7, DataType.DURATION, "hour", 2, "1"), BigDecimal.ZERO, BigDecimal.ZERO, null, null))));

        assertEquals(new BigDecimal("1.39"), valueLong(1));
        assertEquals(new BigDecimal("1.38"), valueLong(2));
        // 3601 s is 1.000277... h, which is expected as 1.01 under tail "3", so the second place
        // is raised rather than cut.
        assertEquals(new BigDecimal("1.01"), valueLong(3));
        // 90 s in a minute item with one place gives 1.5.
        assertEquals(new BigDecimal("1.5"), valueLong(4));
        // The day item is expected as 0.50, taken from the instance's second value 0.5 rather than
        // its 5000 s, and kept at the two places of its accuracy.
        assertEquals(new BigDecimal("0.50"), valueLong(5));
        // The times item takes its count, 2, from the fourth constructor argument, while both
        // duration values are zero.
        assertEquals(new BigDecimal("2"), valueLong(6));
        assertTrue(EntityStore.query("wtdtd_attincrdecr", new QFilter("attitemid", "=", 7L)).isEmpty(), "a zero value is not stored");
    }

    /**
     * Runs the engine on the sample request with the default config and returns its attendance
     * subjects, which the executor's four-argument form takes.
     */
    private List<AttSubject> subjects() {
        TieEngine<TieDataNodeStd> engine = TieEngineServiceSupport.buildTieEngine(TieEngineConfigs.DEFAULT, request);
        engine.run();
        return engine.getAttSubjects();
    }

    @Test
    void rerunOverTheSameRangeReplacesEarlierRows() throws Exception {
        List<AttSubject> subjects = subjects();
        List<IDataPackageStoreService> services = Collections.singletonList(new AttIncrDecrServiceImpl());
        AttItemSpec hours = spec(1, DataType.DURATION, "hour", 2, "1");
        // Stores the same two person-days twice, first 28800 s and then 28801 s. The rows from the
        // first run must be gone after the second.
        for (int run = 0; run < 2; run++) {
            List<RecordAndPackageWrapper> batch = Arrays.asList(
                    wrapper(1001, 2001, LocalDate.of(2026, 12, 1), new AttItemInstance(hours, new BigDecimal(28800 + run), BigDecimal.ONE, null, null)),
                    wrapper(1002, 2002, LocalDate.of(2026, 12, 1), new AttItemInstance(hours, new BigDecimal(28800 + run), BigDecimal.ONE, null, null)));
            assertTrue(new DataPackageStoreExecutor(services, batch, RequestContext.get(), subjects).call().isSuccess());
        }
        List<DynamicObject> rows = EntityStore.query("wtdtd_attincrdecr", new QFilter("owndate", "=", LocalDate.of(2026, 12, 1)));
        // One row per person is left, and the row checked holds the second run's 28801 s.
        assertEquals(2, rows.size());
        assertEquals(new BigDecimal(28801), rows.get(0).getBigDecimal("valuesecond"));
    }

    @Test
    void failingStoreServiceReportsItsPersonsAsFailed() throws Exception {
        // A service whose storeBatch always throws. The test expects call() to return a failed
        // result rather than let the exception out.
        IDataPackageStoreService failing = new AttIncrDecrServiceImpl() {
            @Override
            public void storeBatch(List<RecordAndPackageWrapper> recordAndPackageWrapperList) {
                throw new IllegalStateException("store down");
            }

            @Override
            public String getServiceReportNodeName() {
                return "failing";
            }
        };
        // Called without subjects, on a package that holds no items.
        DataPackageStoreResult result = new DataPackageStoreExecutor(Collections.singletonList(failing),
                Collections.singletonList(wrapper(1001, 2001, LocalDate.of(2026, 12, 1))), RequestContext.get()).call();
        assertFalse(result.isSuccess());
        // The failed persons are those of the batch, the service name is the failing service's
        // report node name, and the message is the exception's.
        assertEquals(Collections.singleton(1001L), result.getAttPersonIds());
        assertEquals("failing", result.getServiceName());
        assertEquals("store down", result.getFailMsg());
    }

    @Test
    void failedCleanFailsTheBatchAndStoresNothingBesideTheStaleRows() throws Exception {
        List<AttSubject> subjects = subjects();
        LocalDate day = LocalDate.of(2026, 12, 1);
        AttRecordModel record = new AttRecordModel(1001, day, null, null);
        // The record carries one trim result, so the batch holds an attendance record as well as
        // the package's hour item.
        record.getAttRecordTrimResultList().add(new AttRecordTrimResult(new AttRecordAdjust(2001, 1, BigDecimal.ONE, 3001), new BigDecimal(2), BigDecimal.ONE));
        RecordAndPackageWrapper batch = new RecordAndPackageWrapper(wrapper(1001, 2001, day,
                new AttItemInstance(spec(1, DataType.DURATION, "hour", 2, "1"), new BigDecimal(3600), BigDecimal.ONE, null, null)).getPackageInfo(),
                Collections.singletonList(record));
        // each service's stale row of the cleaned range is locked, so the clean's delete fails
        Map<IDataPackageStoreService, Map<String, Object>> staleRows = new LinkedHashMap<>();
        // The key fields differ by entity: attfileid and owndate here, attfilebase and
        // revisiondate for the trim rows, and attfileid and assigndate for the count message rows.
        staleRows.put(new AttIncrDecrServiceImpl(), Map.of("$entity", "wtdtd_attincrdecr", "attfileid", 2001L, "owndate", "2026-12-01"));
        staleRows.put(new AttRecordTrimDaySaveServiceImpl(), Map.of("$entity", "wtte_daymovedetail", "attfilebase", 2001L,
                "revisiondate", "2026-12-01", "revisionhisid", Map.of("id", 3001L, "datastatus", "1")));
        staleRows.put(new CountMsgRecordSaveServiceImplNew(), Map.of("$entity", "wtte_countmsgrecord", "attfileid", 2001L, "assigndate", "2026-12-01"));
        for (Map.Entry<IDataPackageStoreService, Map<String, Object>> entry : staleRows.entrySet()) {
            String entity = (String) entry.getValue().get("$entity");
            EntityStore.load(entity, Collections.singletonList(entry.getValue()));
            List<DynamicObject> before = EntityStore.query(entity);
            // Locks the last row the query returns for the entity.
            EntityStore.lock(before.get(before.size() - 1));
            String name = entry.getKey().getServiceReportNodeName();
            DataPackageStoreResult result = new DataPackageStoreExecutor(Collections.singletonList(entry.getKey()),
                    Collections.singletonList(batch), RequestContext.get(), subjects).call();
            assertFalse(result.isSuccess(), name);
            assertEquals(Collections.singleton(1001L), result.getAttPersonIds(), name);
            assertEquals(name, result.getServiceName());
            // The message names a lock timeout on the entity. The next check finds exactly the
            // rows that were there before the call, so neither the delete nor any insert took
            // effect.
            assertTrue(result.getFailMsg().startsWith("Lock wait timeout on " + entity), name);
            assertEquals(before, EntityStore.query(entity), name);
        }
    }

    @Test
    void periodTotalsSumTheStoredDaysAndReplaceEarlierTotals() {
        TieEngine<TieDataNodeStd> engine = TieEngineServiceSupport.buildTieEngine(TieEngineConfigs.DEFAULT, request);
        engine.run();
        AttItemSpec hours = spec(1001, DataType.DURATION, "hour", 2, "1");
        AttIncrDecrServiceImpl store = new AttIncrDecrServiceImpl();
        // Three days of 27000 s each for person 1001 make 81000 s, or 22.5 h in the period total.
        for (int day = 1; day <= 3; day++) {
            store.storeBatch(Collections.singletonList(wrapper(1001, 2001, LocalDate.of(2026, 12, day),
                    new AttItemInstance(hours, new BigDecimal(27000), BigDecimal.ONE, null, null))));
        }
        Map<String, Object> initParams = engine.getInitParams();
        // Summing twice must still leave one total row and one detail row, so the second sum
        // replaces the first.
        for (int run = 0; run < 2; run++) {
            new AttPeriodSumServiceImpl().sumAfterRun(request, engine.getAttSubjects(), initParams);
        }
        List<DynamicObject> totals = EntityStore.query("wtctd_atttotalbase");
        assertEquals(1, totals.size());
        List<DynamicObject> details = EntityStore.query("wtctd_atttotaldetail");
        assertEquals(1, details.size());
        assertEquals(0, new BigDecimal("22.5").compareTo(details.get(0).getBigDecimal("valuelong")));
        // The detail's attmain reference points at the single total row.
        assertEquals(totals.get(0).getPkValue(), details.get(0).getDynamicObject("attmain").getPkValue());
    }
}
