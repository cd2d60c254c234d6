/*
 * The range one attendance file version of a person is calculated over, with whether it may be
 * calculated and, if not, why. The quota engine's subject is one person with all their file
 * ranges (attFileInfoList).
 */
package kd.wtc.wtes.business.model.attcaltask;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

public class AttPersonRange {

    private Long personId;
    private Long attFileBaseBoId;
    private Long attFileBaseId;
    private Date startDate;
    private Date endDate;
    private boolean legal;
    private String message;
    private List<AttFileInfo> attFileInfoList = Collections.emptyList();

    /** A quota subject: the person and the ranges of their files. */
    public AttPersonRange(Long personId, List<AttFileInfo> attFileInfoList) {
        this.personId = personId;
        this.attFileInfoList = attFileInfoList == null ? Collections.emptyList() : attFileInfoList;
    }

    public AttPersonRange(Long personId, Long attFileBaseBoId, Long attFileBaseId, Date startDate, Date endDate,
                          boolean legal, String message) {
        this.personId = personId;
        this.attFileBaseBoId = attFileBaseBoId;
        this.attFileBaseId = attFileBaseId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.legal = legal;
        this.message = message;
    }

    public Long getPersonId() {
        return personId;
    }

    public Long getAttFileBaseBoId() {
        return attFileBaseBoId;
    }

    public Long getAttFileBaseId() {
        return attFileBaseId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean getLegal() {
        return legal;
    }

    public String getMessage() {
        return message;
    }

    public List<AttFileInfo> getAttFileInfoList() {
        return attFileInfoList;
    }

    /** The distinct file BoIds of the person's ranges, in order. */
    public Collection<Long> getAllFileBoIdList() {
        Collection<Long> boIds = new LinkedHashSet<>();
        for (AttFileInfo info : attFileInfoList) {
            boIds.add(info.getAttFileBaseBoId());
        }
        return boIds;
    }
}
