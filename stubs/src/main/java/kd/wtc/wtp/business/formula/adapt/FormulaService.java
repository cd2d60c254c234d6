/*
 * Stand-in for the formula module's formula service: collects the retrieval dimensions and data
 * providers of a calculation run and loads the formula configurations it is asked for from the
 * in-memory EntityStore (entity wtp_formulaconfig, rows by id). A new instance per bean lookup.
 */
package kd.wtc.wtp.business.formula.adapt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;
import kd.wtc.wtp.business.formula.adapt.provider.DataProvider;

public class FormulaService {

    public static final String FORMULA_CONFIG_ENTITY = "wtp_formulaconfig";

    private final List<RetrievalRuleMatchDimension> retrievalDimensions = new ArrayList<>();
    private Map<String, DataProvider> dataProviderMap = new HashMap<>();
    private final Map<Long, DynamicObject> formulaConfigs = new LinkedHashMap<>();

    public void addRetrievalDimension(List<RetrievalRuleMatchDimension> dimensions) {
        if (dimensions != null) {
            retrievalDimensions.addAll(dimensions);
        }
    }

    public void setDataProviderMap(Map<String, DataProvider> dataProviderMap) {
        this.dataProviderMap = dataProviderMap;
    }

    /** Loads the configurations with these ids; ids without a row are left out. */
    public void addFormulaIds(Set<Long> formulaIds) {
        for (DynamicObject row : EntityStore.query(FORMULA_CONFIG_ENTITY, new QFilter("id", "in", formulaIds))) {
            formulaConfigs.put((Long) row.getPkValue(), row);
        }
    }
}
