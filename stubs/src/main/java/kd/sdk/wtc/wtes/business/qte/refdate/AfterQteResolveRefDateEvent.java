/* Stand-in for the SDK's reference-date event: the person, the file BoId and version, the base day, which reference date and its resolved value (a plugin may set another), the run's extension parameter and a read-only view of its init data. */
package kd.sdk.wtc.wtes.business.qte.refdate;

import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

public class AfterQteResolveRefDateEvent {

    private final long personBid;
    private final long fileBid;
    private final long fileVid;
    private final LocalDate baseDate;
    private final Long refDateId;
    private Date refDate;
    private final Object extInitParam;
    private final Map<String, Object> initParams;

    public AfterQteResolveRefDateEvent(long personBid, long fileBid, long fileVid, LocalDate baseDate, Long refDateId, Date refDate,
                                       Object extInitParam, Map<String, Object> initParams) {
        this.personBid = personBid;
        this.fileBid = fileBid;
        this.fileVid = fileVid;
        this.baseDate = baseDate;
        this.refDateId = refDateId;
        this.refDate = refDate;
        this.extInitParam = extInitParam;
        this.initParams = initParams;
    }

    public Long getRefDateId() {
        return refDateId;
    }

    public Date getRefDate() {
        return refDate;
    }

    public void setRefDate(Date refDate) {
        this.refDate = refDate;
    }
}
