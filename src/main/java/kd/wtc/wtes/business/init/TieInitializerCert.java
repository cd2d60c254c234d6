/*
 * Finds which attendance persons in the request hold a valid license and returns their IDs as a
 * set. No parameter turns the check off.
 */
package kd.wtc.wtes.business.init;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.wtc.wtbs.business.license.CertService;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;

/**
 * @Description 授权校验
 */
public class TieInitializerCert implements TieParamInitializer {

    @Override
    public InitParamResult init(InitParam initRequest) throws TieParamInitException {
        List<Long> attPersonIds = initRequest.getAttPersonIds();
        // Duplicate person IDs are removed before the check. The two false flags are passed as
        // they stand.
        Map<String, Object> resMap = CertService.checkCertByPersonIds(new HashSet<>(attPersonIds), false, false);
        Object res = resMap.get("successIds");
        // A missing successIds entry is treated as a failed check and stops init with an
        // exception, not with an empty set.
        if (null == res) {
            throw new TieParamInitException(new ErrorCode("500",ResManager.loadKDString("许可校验异常，请联系管理员。", "CertValidator_0",
                    "wtc-wtes-business", new Object[0])));
        }
        // The entry is assumed to hold a List of Long. Copying it into a set removes duplicates.
        List<Long> effectIds = (List<Long>) res;
        Set<Long> haveCertIds = new HashSet<>(effectIds);
        return InitParamResult.success(haveCertIds);
    }
    @Override
    public String category() {
        return "CERT";
    }
}
