/*
 * Strategy for flexible shifts with a core period; it inherits every behaviour of
 * NonFlexAndNormalPunchCard unchanged.
 */
package kd.wtc.wtes.business.executor.rlra.pairtime.core;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

//弹性制：核心时段
public class FlexAndCoreTime extends NonFlexAndNormalPunchCard {

    private static final Log LOG = LogFactory.getLog(FlexAndCoreTime.class);
}
