/*
 * Identity of one step inside a scheme phase.
 */
package kd.wtc.wtes.business.core.scheme;

public class TieStepIdentity {

    private final String number;
    private final TiePhaseIdentity phaseIdentity;
    private final int index;

    public TieStepIdentity(String number, TiePhaseIdentity phaseIdentity, int index) {
        this.number = number;
        this.phaseIdentity = phaseIdentity;
        this.index = index;
    }

    @Override
    public String toString() {
        // The phase number and a slash come first when a phase is set: phase P1 and step S2 give
        // "P1/S2"; with no phase only "S2" is returned. The index is not part of the text.
        return (phaseIdentity == null ? "" : phaseIdentity.getNumber() + "/") + number;
    }
}
