/*
 * Loads every shift definition for a date range taken from the request and widened to the
 * account's attendance periods, and wraps the result as ShiftSpecData. The range starts at the
 * earlier of the request start and the account's earliest period begin date. It ends at the later
 * of the request end and the account's latest period end date. Unlike the roster initializer, no
 * extra days are added. The ATT_PERIOD init param must be present.
 */
package kd.wtc.wtes.business.init;

import java.time.LocalDate;
import java.util.Map;
import java.util.Optional;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.ShiftSpec;
import kd.wtc.wtes.business.model.ShiftSpecData;
import kd.wtc.wtes.business.service.ShiftService;

/**
 *   Description: 初始化班次信息
 */
public class TieInitializerShiftSpec implements TieParamInitializer {


    @Override
    public InitParamResult init(InitParam initRequest) {
        return InitParamResult.success(ShiftSpecData.of(getShiftSpecMap(initRequest)));
    }

    /**
     * The range only widens: with a request from day 10 to day 20 and account periods from day 1
     * to day 30, shifts are loaded for day 1 to day 30.
     */
    private Map<Long, TimeSeqBo<ShiftSpec>> getShiftSpecMap(InitParam initRequest) {
        AttPeriodTable attPeriodTable = (AttPeriodTable) initRequest.getInitParams().get("ATT_PERIOD");
        LocalDate startDate = initRequest.getStartDate();
        // 以账户内考勤期间的最早日期和最晚日期扩展班次查询范围
        Optional<PerAttPeriod> optionalMin = attPeriodTable.getAccountMinAttPeriodBeginDate();
        if (optionalMin.isPresent()){
            LocalDate perBeginDate = WTCDateUtils.toLocalDate(optionalMin.get().getPerAttBeginDate());
            // A period begin date equal to or after the request start leaves the start unchanged.
            if (perBeginDate.isBefore(startDate)){
                startDate = perBeginDate;
            }
        }
        LocalDate endDate = initRequest.getEndDate();
        Optional<PerAttPeriod> optionalMax = attPeriodTable.getAccountMaxAttPeriodEndDate();
        if (optionalMax.isPresent()){
            LocalDate perEndDate = WTCDateUtils.toLocalDate(optionalMax.get().getPerAttEndDate());
            // A period end date equal to or before the request end leaves the end unchanged.
            if (perEndDate.isAfter(endDate)){
                endDate = perEndDate;
            }
        }
        // All shifts in the range are loaded, not only those referenced by rosters, keyed by shift
        // id.
        return ShiftService.getShift(startDate, endDate);
    }

    @Override
    public String category() {
        return "SHIFT_SPEC";
    }
}
