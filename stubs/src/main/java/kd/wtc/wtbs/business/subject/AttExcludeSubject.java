/* Stand-in for the sibling module's AttExcludeSubject: an attendance file bo left out of a calculation, with the reason. */
package kd.wtc.wtbs.business.subject;

import java.io.Serializable;

public class AttExcludeSubject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long attPersonId;
    private final Long attFileBoId;
    private final String message;

    public AttExcludeSubject(Long attPersonId, Long attFileBoId, String message) {
        this.attPersonId = attPersonId;
        this.attFileBoId = attFileBoId;
        this.message = message;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AttExcludeSubject{attPersonId=" + attPersonId + ", attFileBoId=" + attFileBoId + ", message=" + message + '}';
    }
}
