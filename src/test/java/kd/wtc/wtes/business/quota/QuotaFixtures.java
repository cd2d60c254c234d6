package kd.wtc.wtes.business.quota;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.*;

import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.timeseq.*;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.chain.TieVariable;
import kd.wtc.wtes.business.model.*;
import kd.wtc.wtes.business.model.attcaltask.AttFileInfo;
import kd.wtc.wtes.business.model.attcaltask.AttPersonRange;
import kd.wtc.wtes.business.model.attitem.DataType;
import kd.wtc.wtes.business.model.rlqt.*;
import kd.wtc.wtes.business.model.rlqt.qtenum.QTGenTypeEnum;
import kd.wtc.wtes.business.quota.std.QuotaContextStd;
import kd.wtc.wtes.business.quota.std.QuotaRequestStd;
import kd.wtc.wtp.business.cumulate.calculate.model.result.QTPool;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetail;

/**
 * Shared inputs of the quota utility tests: person 1 moves from file 100 (2023-01-01..2023-10-19)
 * to file 200 (from 2023-10-20) inside the yearly cycle 7 of quota type 5.
 */
public final class QuotaFixtures {

    public static final long PERSON = 1L, QT_TYPE = 5L, CYC_SET = 7L, PRE_FILE = 100L, CUR_FILE = 200L;
    public static final long RESULT_ITEM = 500L, SLMENT_ITEM = 501L, PAY_ITEM = 502L, PASS_ITEM = 503L, USABLE_ITEM = 504L;

    public static LocalDate ld(String s) {
        return LocalDate.parse(s);
    }

    public static Date d(String s) {
        return WTCDateUtils.toDate(ld(s));
    }

    public static AttFileModel file(long vid, long bid, String from, String to) {
        AttFileModel m = new AttFileModel(new TimeSeqInfoImpl(vid, bid, ld(from), ld(to)));
        m.setAttPersonId(PERSON);
        m.setEmployeeId(900L);
        m.setStartDate(ld(from));
        m.setEndDate(ld(to));
        return m;
    }

    public static AttItemSpec spec(long bid) {
        return new AttItemSpec(new TimeSeqInfoImpl(bid * 10, bid, ld("2000-01-01"), ld("2999-12-31")), "item" + bid,
                DataType.DURATION, "day", 2, "", false);
    }

    /** ATT_FILE (both files), QT_POOL and ATT_ITEM_SPEC (the five items). */
    public static Map<String, Object> initParams(QTPool... pools) {
        Map<String, Object> ip = new HashMap<>();
        Map<Long, List<TimeSeqBo<AttFileModel>>> files = new HashMap<>();
        files.put(PERSON, Arrays.asList(TimeSeqBo.ofMultiTimeSeq(Collections.singletonList(file(1001L, PRE_FILE, "2023-01-01", "2023-10-19"))),
                TimeSeqBo.ofMultiTimeSeq(Collections.singletonList(file(2001L, CUR_FILE, "2023-10-20", "2023-12-31")))));
        ip.put("ATT_FILE", new AttFileCabinet(files));
        ip.put("QT_POOL", QTPoolHolder.of(new ArrayList<>(Arrays.asList(pools))));
        List<TimeSeqBo<AttItemSpec>> specs = new ArrayList<>();
        for (long bid : new long[]{RESULT_ITEM, SLMENT_ITEM, PAY_ITEM, PASS_ITEM, USABLE_ITEM}) {
            specs.add(TimeSeqBo.ofMultiTimeSeq(Collections.singletonList(spec(bid))));
        }
        ip.put("ATT_ITEM_SPEC", AttItemSpecData.of(specs));
        return ip;
    }

    public static CircleRestVo rest(String from, String to, Long preFile, Long nextFile, Long preCycSet, Integer preIndex) {
        CircleRestVo vo = new CircleRestVo();
        vo.setCycSetId(CYC_SET);
        vo.setIndex(1);
        vo.setStartDate(d(from));
        vo.setEndDate(d(to));
        vo.setAssignType("A");
        vo.setAssignDate(d(from));
        vo.setPreAttFileBoId(preFile);
        vo.setNextAttFileBoId(nextFile);
        vo.setPreCycSetId(preCycSet);
        vo.setPreIndex(preIndex);
        return vo;
    }

    /** The chain of file 200 from 2023-10-20 in the given period, chain date 2023-12-31. */
    public static QuotaContextStd ctx(Map<String, Object> ip, Map<String, Object> lineVars, CircleRestVo vo) {
        AttFileInfo info = new AttFileInfo(PERSON, CUR_FILE, CUR_FILE * 10 + 1, d("2023-10-20"), d("2023-12-31"), true, null);
        return new QuotaContextStd(new QuotaRequestStd(), ip, new TieVariable(new HashMap<>(), lineVars),
                new AttPersonRange(PERSON, Collections.singletonList(info)), info, QT_TYPE, vo, ld("2023-12-31"));
    }

    public static QTGenConfig genConfig(String crossMode, QTGenTypeEnum genType) {
        QTGenConfig cfg = new QTGenConfig(new TimeSeqInfoImpl(601L, 600L, ld("2000-01-01"), ld("2999-12-31")));
        cfg.setQtType(new QTType(QT_TYPE, "QT-5", genType));
        cfg.setCycSet(CYC_SET);
        cfg.setCrossMangOrg(crossMode);
        cfg.setQtGenConfigEntries(Collections.singletonList(new QTGenConfigEntry(RESULT_ITEM, USABLE_ITEM)));
        return cfg;
    }

    public static QTCarryDown carryDown(QTCrossCarryDown cross) {
        QTCarryDown cd = new QTCarryDown(new TimeSeqInfoImpl(701L, 700L, ld("2000-01-01"), ld("2999-12-31")));
        cd.setSlmentAttItem(SLMENT_ITEM);
        cd.setPayAttItem(PAY_ITEM);
        cd.setPassDurationAttItem(PASS_ITEM);
        cd.setQtCrossCarryDown(cross);
        return cd;
    }

    public static QTCalRule calRule(QTGenConfig cfg, QTCarryDown cd) {
        QTCalRule rule = new QTCalRule(800L, "RULE-800");
        rule.setGenConfig(TimeSeqAvailableBo.of(cfg.getBid(), Collections.singletonList(cfg)));
        if (cd != null) {
            rule.setCarryDown(TimeSeqAvailableBo.of(cd.getBid(), Collections.singletonList(cd)));
        }
        return rule;
    }

    /** A generated period-1 line of 2023 in balance: own = gen = usable + settlement. */
    public static QTLineDetail line(long id, long fileBo, String usable, String settlement) {
        QTLineDetail l = new QTLineDetail();
        l.setId(id);
        l.setAttFileBoId(fileBo);
        l.setQtTypeId(QT_TYPE);
        l.setpCycleId(CYC_SET);
        l.setPeriodNum(1);
        l.setSource("DT-000");
        l.setBusstatus("0");
        BigDecimal own = new BigDecimal(usable).add(new BigDecimal(settlement));
        l.setGenValue(own);
        l.setOwnValue(own);
        l.setUsableValue(new BigDecimal(usable));
        l.setSettlementValue(new BigDecimal(settlement));
        l.setGenStartDate(d("2023-01-01"));
        l.setGenEndDate(d("2023-12-31"));
        l.setUseStartDate(d("2023-01-01"));
        l.setUseEndDate(d("2023-12-31"));
        return l;
    }

    public static QTPool pool(long fileBo, QTLineDetail... lines) {
        QTPool pool = new QTPool(QT_TYPE, fileBo);
        pool.getLineDetailList().addAll(Arrays.asList(lines));
        return pool;
    }
}
