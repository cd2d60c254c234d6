/*
 * The state of one line of a run: the person, its state and its error text.
 */
package kd.wtc.wtes.business.model;

public class TieLineState {

    private final long attPersonId;
    private final String state;
    private final String message;

    public TieLineState(long attPersonId, String state, String message) {
        this.attPersonId = attPersonId;
        this.state = state;
        this.message = message;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    @Override
    public String toString() {
        return attPersonId + ":" + state + (message == null ? "" : "(" + message + ")");
    }
}
