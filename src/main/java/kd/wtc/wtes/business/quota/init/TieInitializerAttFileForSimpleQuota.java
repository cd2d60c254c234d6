/*
 * Adapts the general attendance-file initializer to the quota flow, limiting it to the QT file
 * plan and rewrapping its data as a quota result.
 */
package kd.wtc.wtes.business.quota.init;

import java.util.HashSet;

import kd.wtc.wtbs.common.enums.AttFilePlanEnum;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.init.TieInitializerAttFile;

/**
 * description: 枚举抽取辅助Initializer
 *
 */
public class TieInitializerAttFileForSimpleQuota implements QuotaParamInitializer{
    private final TieInitializerAttFile attFile;

    public TieInitializerAttFileForSimpleQuota(){
        HashSet<AttFilePlanEnum> planEnumSet = new HashSet<>(16);
        planEnumSet.add(AttFilePlanEnum.QT);
        attFile = new TieInitializerAttFile(planEnumSet);
    }

    @Override
    public QuotaInitParamResult init(QuotaInitParamRequest initRequest) throws QuotaParamInitException {
        // Only the delegate's init data is forwarded, and it is always wrapped as a success.
        InitParamResult result = attFile.init(initRequest);
        return QuotaInitParamResult.success(result.getInitData());
    }

    @Override
    public String category() {
        // The delegate's category is reused, so the output lands under the same key as the plain
        // file initializer.
        return attFile.category();
    }
}
