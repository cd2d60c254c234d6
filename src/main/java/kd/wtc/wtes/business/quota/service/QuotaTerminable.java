package kd.wtc.wtes.business.quota.service;

import kd.wtc.wtes.business.core.TieInterruptingException;

/**
 * 终止额度相关处理
 *
 */
public interface QuotaTerminable {

    /**
     * 终止
     */
    void terminate();

    /**
     * check 终止
     */
    void checkTerminate() throws TieInterruptingException;

}
