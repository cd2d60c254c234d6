/*
 * Parameters for a quota calculation run, extending DisRequest. QuotaBillCalInfo skips bill
 * calculation when the account mode is the deduct chain or real-time bill computing is off;
 * otherwise it uses the plan id and inherited dates.
 */
package kd.wtc.wtes.business.quota.service;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import kd.wtc.wtes.business.task.strategy.model.DisRequest;

/**
 * 额度计算请求参数
 */
public interface QuotaRequest extends DisRequest {

    boolean isTest();

    LocalDateTime getCreateTime();

    /**
     * @return 创建人ID，默认返回0
     */
    default long getCreateUserId() {
        return 0L;
    }

    /**
     * 注册时点的额度ID
     */
    List<Long> getRegQtTypeIds();

    /**
     * 动态时点的额度ID
     */
    List<Long> getDyQtTypeIds();

    /**
     * 获取方案ID
     */
    long getTiePlanId();

    /**
     * 获取扣减方式
     */
    String getAccountMode();

    /**
     * 获取是否需要实时计算单据
     */
    boolean isRealTimeComputingBills();

    /**
     * 计算指定的单据
     */
    long getComputingBillId();

    ZoneId getZoneId();

    boolean isDistributeTask();
}
