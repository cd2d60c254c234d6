/*
 * Line validator that rejects the current attendance person unless they have at least one
 * attendance period and every period still resolves to an attendance file and an attendance person
 * record. It reads the shared init data under the keys ATT_PERIOD, ATT_FILE and ATT_PERINFO, and
 * throws a WtesException carrying the line-validate error code at the first failure. When it
 * returns normally, every period has been checked.
 */
package kd.wtc.wtes.business.core.validator;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.TieEngineErrorCodes;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.AttPeriodTable;
import kd.wtc.wtes.business.model.attendperson.AttendPersonData;
import kd.wtc.wtes.business.model.attendperson.AttendPersonModel;
import kd.wtc.wtes.common.lang.WtesException;

public class AttPeriodTieLineValidator extends AbstractTieLineValidator {

    @Override
    public void validate() {
        AttPeriodTable attPeriodTable = (AttPeriodTable) initParams.get("ATT_PERIOD");
        long attPersonId = attSubject.getAttPersonId();
        List<PerAttPeriod> perAttPeriodList = attPeriodTable.getPerAttPeriodList(attPersonId);
        // A null or empty list fails before the file and person data are read.
        if (null == perAttPeriodList || perAttPeriodList.isEmpty()) {
            throw new WtesException(TieEngineErrorCodes.getLineValidateErr(), ResManager.loadKDString("人员无有效考勤期间。", "AttPeriodTieLineValidator_0", "wtc-wtes-business"));
        }
        AttFileCabinet attFileCabinet = (AttFileCabinet)initParams.get("ATT_FILE");
        AttendPersonData attendPersonData = (AttendPersonData)initParams.get("ATT_PERINFO");
        for (PerAttPeriod perAttPeriod: perAttPeriodList) {
            // The file is looked up by the person id and the period's file id; a null result means
            // the period points at a file that is no longer valid.
            AttFileModel attFileModel = attFileCabinet.getByAttPersonIdAndFileId(attPersonId, perAttPeriod.getFileId());
            if (null == attFileModel) {
                throw new WtesException(TieEngineErrorCodes.getLineValidateErr(), ResManager.loadKDString("人员考勤期间对应的档案已失效，请先同步人员考勤期间。", "AttPeriodTieLineValidator_1", "wtc-wtes-business"));
            }
            // The person record is resolved at the date from getPeriodDate, and a missing record
            // gives the same message as a missing file.
            AttendPersonModel personModel = attendPersonData.getByBidAndDate(attFileModel, this.getPeriodDate(perAttPeriod, attFileModel));
            if (null == personModel) {
                throw new WtesException(TieEngineErrorCodes.getLineValidateErr(), ResManager.loadKDString("人员考勤期间对应的档案已失效，请先同步人员考勤期间。", "AttPeriodTieLineValidator_1", "wtc-wtes-business"));
            }
        }
    }

    /**
     * 获取考勤期间规则有效日期
     * @param perAttPeriod
     * @param attFileModel
     * @return
     */
    public LocalDate getPeriodDate(PerAttPeriod perAttPeriod, AttFileModel attFileModel) {
        // Chooses between the period end date and the file's getBlsed value through
        // WTCDateUtils.getMinDate, then converts the result to a LocalDate in the request's zone.
        // That date is the one used for the person lookup in validate.
        return WTCDateUtils.toLocalDate(WTCDateUtils.getMinDate(perAttPeriod.getPerAttEndDate(), WTCDateUtils.toDate(attFileModel.getTimeSeqInfo().getBlsed())), getTieRequest().getZoneId());
    }
}
