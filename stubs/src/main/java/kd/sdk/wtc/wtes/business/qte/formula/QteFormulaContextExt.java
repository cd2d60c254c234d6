/* Stand-in for the SDK's quota formula context seen by extension plugins: the task, the chain's file, quota type and cycle, and the run's extension parameters. */
package kd.sdk.wtc.wtes.business.qte.formula;

public interface QteFormulaContextExt {

    long getTaskId();

    long getSubTaskId();

    long getFileBoId();

    long getQtTypeId();

    long getCycleId();

    int getCycleIndex();

    Object getExtInitParam();

    Object getExtFormulaInitParam();
}
