/*
 * Queries attendance file version information for the request's attendance persons over its date
 * range through the attendance file limit-scope service, and returns the service result directly
 * as the success payload.
 */
package kd.wtc.wtes.business.init;

import kd.wtc.wtbs.business.bill.AttfileLimitScopeServiceImpl;
import kd.wtc.wtbs.business.bill.IAttfileLimitScopeService;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;

public class TieInitializerLimitScope implements TieParamInitializer {

	@Override
	public InitParamResult init(final InitParam initRequest) throws TieParamInitException {

		// A new service instance is created on every call; none is kept between calls.
		IAttfileLimitScopeService attfileLimitScopeService = new AttfileLimitScopeServiceImpl();

		// The first argument is passed as null, and the LocalDate bounds are converted to Date
		// before the call.
		return InitParamResult.success(attfileLimitScopeService.queryAttfileVersionInfo(null,
				initRequest.getAttPersonIds(), WTCDateUtils.toDate(initRequest.getStartDate()),
				WTCDateUtils.toDate(initRequest.getEndDate())));
	}

	@Override
	public String category() {
		return "LIMIT_SCOPE";
	}

}
