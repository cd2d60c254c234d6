/*
 * Wraps another engine context for bill trial calculations and delegates everything to
 * TieContextStd, except the time zone, which always comes from the system rather than from the
 * request.
 */
package kd.wtc.wtes.business.std.chain;

import java.time.ZoneId;

import kd.bos.service.KDDateUtils;
import kd.wtc.wtes.business.core.chain.TieContext;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

/**
 * @Description：单据试算下的上下文环境
 */
public class ContextForBillTrial extends TieContextStd implements TieContext<TieDataNodeStd> {
    public ContextForBillTrial(TieContext<TieDataNodeStd> context) {
        super(context);
    }

    @Override
    public ZoneId getZoneId() {
        // 试算时使用系统时区
        return KDDateUtils.getSysTimeZone().toZoneId();
    }
}
