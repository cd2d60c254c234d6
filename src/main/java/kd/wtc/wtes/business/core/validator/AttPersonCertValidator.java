/*
 * Line validator of the licence: the person must be among the licensed persons that the CERT
 * initializer loaded; any other person's line fails.
 */
package kd.wtc.wtes.business.core.validator;

import java.util.Collection;

import kd.bos.dataentity.resource.ResManager;

public class AttPersonCertValidator extends AbstractTieLineValidator {

    @Override
    public void validate() {
        Collection<?> haveCertIds = (Collection<?>) initParams.get("CERT");
        if (haveCertIds == null || !haveCertIds.contains(attSubject.getAttPersonId())) {
            throw new TieLineValidatorException(ResManager.loadKDString("该考勤人员未获得产品许可，不能核算。",
                    "AttPersonCertValidator_0", "wtc-wtes-business"));
        }
    }
}
