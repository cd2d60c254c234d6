/*
 * What a split strategy works on for one shift day: the day, its roster, the person's effective
 * punches of the day (in the attendance file's time zone) and the attendance mode code.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.wtc.wtes.business.model.LogicCard;
import kd.wtc.wtes.business.model.Roster;

public class RawPara {

    public final Date shiftDate;
    public final Roster roster;
    public final List<LogicCard> cards;
    public final String attModeCode;

    public RawPara(Date shiftDate, Roster roster, List<LogicCard> cards, String attModeCode) {
        this.shiftDate = shiftDate;
        this.roster = roster;
        this.cards = cards == null ? Collections.emptyList() : cards;
        this.attModeCode = attModeCode;
    }
}
