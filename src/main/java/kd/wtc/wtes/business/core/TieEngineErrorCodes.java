/*
 * Error codes of the engine's stages.
 */
package kd.wtc.wtes.business.core;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

/**
 * Each getter builds a new ErrorCode on every call and loads its message through ResManager at
 * that time. Every message has a {0} placeholder for the detail text.
 */
public final class TieEngineErrorCodes {

    private TieEngineErrorCodes() {
    }

    public static ErrorCode getParamInitErr() {
        // The key TieEngineErrorCodes_0 and the project wtc-wtes-business select the localized
        // text. The Chinese string is the default used by loadKDString.
        return new ErrorCode("wtes.tie.paramInit", ResManager.loadKDString("参数初始化异常：{0}", "TieEngineErrorCodes_0", "wtc-wtes-business"));
    }

    public static ErrorCode getParamValidateErr() {
        return new ErrorCode("wtes.tie.paramValidate", ResManager.loadKDString("参数校验异常：{0}", "TieEngineErrorCodes_1", "wtc-wtes-business"));
    }

    public static ErrorCode getLineValidateErr() {
        return new ErrorCode("wtes.tie.lineValidate", ResManager.loadKDString("计算行校验异常：{0}", "TieEngineErrorCodes_2", "wtc-wtes-business"));
    }

    public static ErrorCode getLineRunnerErr() {
        return new ErrorCode("wtes.tie.lineRunner", ResManager.loadKDString("计算行执行异常：{0}", "TieEngineErrorCodes_3", "wtc-wtes-business"));
    }
}
