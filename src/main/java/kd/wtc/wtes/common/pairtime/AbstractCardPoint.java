/*
 * One point of a day's split: its point type (which drives the shift-property state of the span
 * that follows it), its time, its source and, for punches, its side (1 in, 2 out; 0 none).
 */
package kd.wtc.wtes.common.pairtime;

import java.util.Date;

public class AbstractCardPoint {

    private final int pointType;
    private final Date time;
    private final SourceCode sourceCode;
    private final int side;

    public AbstractCardPoint(int pointType, Date time, SourceCode sourceCode) {
        this(pointType, time, sourceCode, 0);
    }

    public AbstractCardPoint(int pointType, Date time, SourceCode sourceCode, int side) {
        this.pointType = pointType;
        this.time = time;
        this.sourceCode = sourceCode;
        this.side = side;
    }

    public int getPointType() {
        return pointType;
    }

    public Date getTime() {
        return time;
    }

    public SourceCode getSourceCode() {
        return sourceCode;
    }

    public int getSide() {
        return side;
    }

    @Override
    public String toString() {
        return "CardPoint{" + pointType + "@" + time + ", " + sourceCode + '}';
    }
}
