/*
 * Rounding rules by id.
 */
package kd.wtc.wtes.business.service;

import java.util.Map;

import kd.wtc.wtbs.common.model.evaluation.RoundWrapper;

public interface IRoundService {

    /**
     * Rounding rules keyed by their rule id, each wrapped in a RoundWrapper.
     */
    Map<Long, RoundWrapper> queryAllRoundRule();
}
