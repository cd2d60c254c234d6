/*
 * Identity of a calculation scheme.
 */
package kd.wtc.wtes.business.core.scheme;

/**
 * Pairs a scheme's numeric id with its number, both fixed at construction.
 */
public class TieSchemeIdentity {

    private final long id;
    private final String number;

    public TieSchemeIdentity(long id, String number) {
        this.id = id;
        this.number = number;
    }
}
