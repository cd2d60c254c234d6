/* Stand-in for the sibling module's preset overtime/leave result items: the item BoIds (bids) overtime that is deducted (OT_INVALID) and the difference a leave round rule makes (VA_ROUNDED_DIFF) are booked to; the items themselves are rows of wtbd_attitem. */
package kd.wtc.wtbs.common.enums.overwork;

public enum OverworkAttendanceEnum {
    OT_INVALID(1201L),
    VA_ROUNDED_DIFF(1202L);

    private final Long bid;

    OverworkAttendanceEnum(Long bid) {
        this.bid = bid;
    }

    public Long getBid() {
        return bid;
    }
}
