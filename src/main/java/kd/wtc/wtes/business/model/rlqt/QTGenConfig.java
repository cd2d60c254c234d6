/*
 * One version of a quota generation config: the quota type it generates, the cycle set it
 * generates in, its entries (result and usable items), and how a file change inside a cycle is
 * handled (cross mode, QTCrossMangOrgEnum code, and the day generation starts from then). Lines
 * generated during a run are mapped to the entry they came from by line bid.
 */
package kd.wtc.wtes.business.model.rlqt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;

/**
 * description: 额度发放配置
 */
public class QTGenConfig extends AbstractTimeSeqVersion {

    private static final long serialVersionUID = 1L;

    private QTType qtType;

    private long cycSet;

    private String crossMangOrg;

    private String crossStartDay;

    private List<QTGenConfigEntry> qtGenConfigEntries = new ArrayList<>();

    private final Map<Long, QTGenConfigEntry> detailEntryMap = new ConcurrentHashMap<>();

    public QTGenConfig(TimeSeqInfo timeSeqInfo) {
        super(timeSeqInfo);
    }

    public QTType getQtType() {
        return qtType;
    }

    public void setQtType(QTType qtType) {
        this.qtType = qtType;
    }

    public long getCycSet() {
        return cycSet;
    }

    public void setCycSet(long cycSet) {
        this.cycSet = cycSet;
    }

    public String getCrossMangOrg() {
        return crossMangOrg;
    }

    public void setCrossMangOrg(String crossMangOrg) {
        this.crossMangOrg = crossMangOrg;
    }

    public String getCrossStartDay() {
        return crossStartDay;
    }

    public List<QTGenConfigEntry> getQtGenConfigEntries() {
        return qtGenConfigEntries;
    }

    public void setQtGenConfigEntries(List<QTGenConfigEntry> qtGenConfigEntries) {
        this.qtGenConfigEntries = qtGenConfigEntries == null ? new ArrayList<>() : qtGenConfigEntries;
    }

    /** Records which entry a detail line (by bid) was generated from. */
    public void putQtGenCfEntryByDetail(long detailBid, QTGenConfigEntry entry) {
        detailEntryMap.put(detailBid, entry);
    }
}
