/*
 * One attendance record of a person's date: an item value and the node it came from, with the
 * trim results applied to it.
 */
package kd.wtc.wtes.business.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtes.business.model.attrecordadjust.AttRecordTrimResult;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

public class AttRecordModel {

    private final long attPersonId;
    private final LocalDate ownDate;
    private final AttItemInstance attItemInstance;
    private final TieDataNodeStd dataNode;
    private final List<AttRecordTrimResult> attRecordTrimResultList = new ArrayList<>();

    public AttRecordModel(long attPersonId, LocalDate ownDate, AttItemInstance attItemInstance, TieDataNodeStd dataNode) {
        this.attPersonId = attPersonId;
        this.ownDate = ownDate;
        this.attItemInstance = attItemInstance;
        this.dataNode = dataNode;
    }

    public AttItemInstance getAttItemInstance() {
        return attItemInstance;
    }

    public TieDataNodeStd getDataNode() {
        return dataNode;
    }

    public List<AttRecordTrimResult> getAttRecordTrimResultList() {
        return attRecordTrimResultList;
    }
}
