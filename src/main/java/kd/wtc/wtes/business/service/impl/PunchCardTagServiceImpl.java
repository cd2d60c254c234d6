/*
 * Returns the punch-location tag history versions valid within a date range by handing the range
 * to CardPointUtil; if either date is null, it logs at debug level and returns an empty list
 * without querying.
 */
package kd.wtc.wtes.business.service.impl;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtes.business.model.rlra.PunchCardTagEntity;
import kd.wtc.wtes.business.service.IPunchCardTagService;
import kd.wtc.wtes.business.util.CardPointUtil;

/**
 * description: 打卡地点标签服务
 */
public class PunchCardTagServiceImpl implements IPunchCardTagService {

    Log LOG = LogFactory.getLog(PunchCardTagServiceImpl.class);

    /**
     * description: 查询日期范围内有效的打卡地点标签历史版本
     *
     * @param fromDate 开始日期
     * @param toDate   结束日期
     * @return java.util.List<kd.wtc.wtes.business.model.rlra.PunchCardTagEntity>  打卡地点标签历史版本集合
     */
    @Override
    public List<PunchCardTagEntity> listValidHisVersionsInRangeDate(LocalDate fromDate, LocalDate toDate) {

        // Either bound missing gives an immutable empty list, so callers can iterate the result
        // but must not add to it.
        if (null == fromDate || null == toDate) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("listValidHisVersionsInRangeDate_input_is_null ,fromDate:{} toDate:{}", fromDate, toDate);
            }
            return Collections.emptyList();
        }

        // The dates are passed unchanged, so the range rules (inclusive bounds, from after to) are
        // whatever CardPointUtil applies.
        return CardPointUtil.listValidHisVersionsCardPointInRangeDate(fromDate, toDate);
    }
}
