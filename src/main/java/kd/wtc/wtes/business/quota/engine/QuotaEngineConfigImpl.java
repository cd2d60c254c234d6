/*
 * The quota engine configs. DEFAULT is the quota job: the standard range checker, exporter and
 * chain-record router, ids from the platform's id service, the initializers QuotaEngineSimpleConfig
 * names plus the pool, deduction-chain and formula-extension ones, put into dependency stages by
 * the init data each one reads (an initializer runs in the stage after the last producer of what
 * it reads). The tree holds no quota calculation steps, so the chains run none.
 */
package kd.wtc.wtes.business.quota.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.id.IDService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.quota.init.QuotaParamInitializer;
import kd.wtc.wtes.business.quota.init.TieInitDeductChainEvnForQuota;
import kd.wtc.wtes.business.quota.init.TieInitQTPoolForQuota;
import kd.wtc.wtes.business.quota.init.TieInitializerAttFormulaExtForQuota;
import kd.wtc.wtes.business.quota.service.IQuotaExporter;
import kd.wtc.wtes.business.quota.std.QuotaAttSubjectBuilder;
import kd.wtc.wtes.business.quota.std.QuotaChainRecordRouter;
import kd.wtc.wtes.business.quota.std.QuotaDataNodeStd;
import kd.wtc.wtes.business.quota.std.QuotaExporterStdImpl;

public class QuotaEngineConfigImpl implements IQuotaEngineConfig {

    public static final IQuotaEngineConfig DEFAULT = new QuotaEngineConfigImpl();

    /**
     * The init data each initializer reads, by the key it publishes; an initializer not listed
     * reads none.
     */
    private static final Map<String, List<String>> READS = new HashMap<>();

    static {
        READS.put("QT_ATT_RECORD_DETAIL", Collections.singletonList("ATT_FILE"));
        READS.put("QT_POOL", Arrays.asList("QT_ATT_RECORD_DETAIL", "ATT_FILE", "ATT_PERINFO"));
        READS.put("QT_EXT_FORMULA_PARAM", Arrays.asList("QT_ATT_RECORD_DETAIL", "QT_EXT_PLUGIN"));
    }

    @Override
    public QuotaDataPackageRouterFactory<QuotaDataNodeStd> getDataPackageRouterFactory() {
        return () -> Collections.singletonList(new QuotaChainRecordRouter<>());
    }

    @Override
    public IQuotaExporter getExporter() {
        return new QuotaExporterStdImpl();
    }

    @Override
    public QuotaRangeChecker getRangeChecker() {
        return new QuotaAttSubjectBuilder();
    }

    @Override
    public List<List<QuotaParamInitializer>> getInitialises() {
        List<QuotaParamInitializer> initialises = new ArrayList<>(QuotaEngineSimpleConfig.getInitialises());
        initialises.add(WTCAppContextHelper.getBean(TieInitQTPoolForQuota.class));
        initialises.add(WTCAppContextHelper.getBean(TieInitDeductChainEvnForQuota.class));
        initialises.add(WTCAppContextHelper.getBean(TieInitializerAttFormulaExtForQuota.class));
        return toStages(initialises);
    }

    /**
     * Puts each initializer one stage after the latest stage that publishes a key it reads; keys
     * no initializer publishes are not waited for.
     */
    static List<List<QuotaParamInitializer>> toStages(List<QuotaParamInitializer> initialises) {
        Map<String, Integer> stageOfKey = new HashMap<>();
        for (QuotaParamInitializer initializer : initialises) {
            stageOfKey.put(initializer.category(), 0);
        }
        boolean changed = true;
        for (int round = 0; changed && round <= initialises.size(); round++) {
            changed = false;
            for (QuotaParamInitializer initializer : initialises) {
                int stage = 0;
                for (String read : READS.getOrDefault(initializer.category(), Collections.emptyList())) {
                    if (stageOfKey.containsKey(read)) {
                        stage = Math.max(stage, stageOfKey.get(read) + 1);
                    }
                }
                if (stage != stageOfKey.get(initializer.category())) {
                    stageOfKey.put(initializer.category(), stage);
                    changed = true;
                }
            }
        }
        List<List<QuotaParamInitializer>> stages = new ArrayList<>();
        for (QuotaParamInitializer initializer : initialises) {
            int stage = stageOfKey.get(initializer.category());
            while (stages.size() <= stage) {
                stages.add(new ArrayList<>());
            }
            stages.get(stage).add(initializer);
        }
        return stages;
    }

    @Override
    public QuotaDataNodeIdService getIdService() {
        return count -> IDService.get().genLongIds(count);
    }

    @Override
    public QuotaDataNodeWrapper<QuotaDataNodeStd> getDataNodeWrapper() {
        return (dataNodes, context, idService) -> {
            long[] ids = idService.genIds(dataNodes.size());
            for (int i = 0; i < dataNodes.size(); i++) {
                if (dataNodes.get(i).getId() == 0L) {
                    dataNodes.get(i).setId(ids[i]);
                }
            }
        };
    }

    @Override
    public QuotaStepExecutorUnitFactory<QuotaDataNodeStd> getStepExecutorUnitFactory() {
        return Collections::emptyList;
    }

    @Override
    public List<QuotaEngineCompletedCallback> getCompletedCallbackList() {
        return new ArrayList<>();
    }
}
