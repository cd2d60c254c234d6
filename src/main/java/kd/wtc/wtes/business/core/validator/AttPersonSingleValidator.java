/*
 * Line validator that fails unless the current attendance person has initialisation data and that
 * data reports success. It reads the AttendPersonData stored under ATT_PERINFO and looks the
 * person up by id in its bid map. Each failure throws a TieLineValidatorException with a localized
 * message; on success validate returns without side effects.
 */
package kd.wtc.wtes.business.core.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.common.enums.AttendPersonInitEnum;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtes.business.model.attendperson.AttendPersonData;

/**
 * 校验考勤档案人员
 *
 */
public class AttPersonSingleValidator extends AbstractTieLineValidator {

	@Override
	public void validate() {

		long attPersonId = attSubject.getAttPersonId();
		AttendPersonData attendPersonData = (AttendPersonData) initParams.get("ATT_PERINFO");
		// A missing data object or a null map is treated as a general initialisation error, not as
		// a per-person one.
		if (null == attendPersonData || null == attendPersonData.getBid2AttendPersonMap()) {
			throw new TieLineValidatorException(ResManager.loadKDString("考勤人初始化信息为空，存在异常。",
					"AttPersonSingleValidator_0", "wtc-wtes-business"));
		}
		// The person id is used directly as the key into the bid-keyed map.
		AttendPerson attendPerson = attendPersonData.getBid2AttendPersonMap().get(attPersonId);
		if (null == attendPerson) {
			throw new TieLineValidatorException(ResManager.loadKDString("该考勤档案初始化信息不完整，请联系系统管理员处理。",
					"AttPersonSingleValidator_1", "wtc-wtes-business"));
		}
		if (!attendPerson.getInitSuccess()) {
			// Without an exception type, the generic message is used; otherwise the message names
			// the failed item, resolved through AttendPersonInitEnum.getNameByNum.
			if (WTCStringUtils.isEmpty(attendPerson.getExceptionType())) {
				throw new TieLineValidatorException(ResManager.loadKDString("该考勤档案初始化信息不完整，请联系系统管理员处理。",
						"AttPersonSingleValidator_1", "wtc-wtes-business"));
			}
			throw new TieLineValidatorException(
					ResManager.loadKDString("该考勤档案初始化信息不完整，请检查档案人员的“{0}”信息。",
							"AttPersonSingleValidator_2", "wtc-wtes-business",
							AttendPersonInitEnum.getNameByNum(attendPerson.getExceptionType())));
		}

	}

}
