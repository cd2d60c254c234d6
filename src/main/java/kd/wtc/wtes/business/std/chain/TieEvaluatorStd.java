/*
 * The evaluator one step of a standard scheme runs for a person's date. The engine calls the
 * one-argument form; it usually hands the previous step's nodes to the two-argument form, which
 * does the work.
 */
package kd.wtc.wtes.business.std.chain;

import java.util.List;

import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

public interface TieEvaluatorStd {

    TieDataResultStd doEvaluate(TieContextStd context);

    TieDataResultStd doEvaluate(TieContextStd context, List<TieDataNodeStd> dataNodes);
}
