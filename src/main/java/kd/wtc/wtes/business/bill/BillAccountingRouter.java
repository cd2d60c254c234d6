/*
 * Handles each data package for VA bill calculation. commitStd passes this router's init params,
 * request and subject to an AttRecordRouter. It then asks VaBillCalFilterService whether the
 * package holds VA bill data. Only if it does, the router builds record models from the package's
 * data nodes and hands them, with the selected bill ids, to VaBillCalService. The map given to the
 * constructor is passed in and replaced by the map that service returns, so results carry over
 * from one commit to the next.
 */
package kd.wtc.wtes.business.bill;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.deduction.BillApply;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.billcal.va.VaBillCalFilterService;
import kd.wtc.wtes.business.billcal.va.VaBillCalService;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.drouter.AbstractDataPackageRouterStd;
import kd.wtc.wtes.business.drouter.AttRecordRouter;
import kd.wtc.wtes.business.model.AttRecordModel;
import kd.wtc.wtes.business.std.datanode.DataPackageStd;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;

/**
 * 假期核算器
 *
 */
public class BillAccountingRouter extends AbstractDataPackageRouterStd {

    /**
     * Bill results collected so far; each VA commit swaps in the map returned by parseResults.
     */
    private Map<Long, BillApply> billApplyResMap;
    private BillAccountingRequest request;
    private AttRecordRouter attRecordRouter;

    private VaBillCalFilterService vaBillCalFilterService;


    public BillAccountingRouter(Map<Long, BillApply> billApplyResMap) {
        this.billApplyResMap = billApplyResMap;

        this.attRecordRouter = new AttRecordRouter();
        this.vaBillCalFilterService = WTCAppContextHelper.getBean(VaBillCalFilterService.class);
    }


    @Override
    public void setTieRequest(TieRequest tieRequest) {
        // Any request that is not a BillAccountingRequest fails here with ClassCastException,
        // since commitStd needs its bill ids.
        this.request = (BillAccountingRequest) tieRequest;
    }


    @Override
    public void commitStd(DataPackageStd dataPackage) {
        // Refreshed on every commit, so the record router always uses this router's current init
        // params, request and subject.
        attRecordRouter.setInitParams(getInitParams());
        attRecordRouter.setTieRequest(getTieRequestStd());
        attRecordRouter.setAttSubject(getAttSubject());

        // 是否有可以进行VA请假规则数据
        boolean hasVaBill = vaBillCalFilterService.filterDataPackage(dataPackage);

        // When the filter finds no VA data, no record models are built and billApplyResMap keeps
        // its current contents.
        if (hasVaBill) {
            // 生成用卡明细
            List<TieDataNodeStd> dataNodes = dataPackage.getAllDataNodes();
            List<AttRecordModel> recordModelList = attRecordRouter.geneRecordModelListByDateNodes(dataNodes, dataPackage.getAttPersonId(), dataPackage.getChainDate());
            //1.定义多态接口类
            VaBillCalService resParser = WTCAppContextHelper.getBean(VaBillCalService.class);
            //2.直接获取结果，由多态接口类的实现子类处理差异化
            billApplyResMap = resParser.parseResults(
                    request,
                    request.getBillIds(),
                    new BillAccountingDaily(dataPackage, recordModelList),
                    resParser.getAccountStage(),
                    getInitParams(),
                    billApplyResMap
            );
        }
    }


}
