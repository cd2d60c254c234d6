/*
 * Builds a map from formula variable keys to DataProvider callbacks for the QT_LINE scene, each
 * returning one value from the QTFormulaContext found under "qtFormulaContext" in the call's
 * parameter map. initProvider registers every provider and hands back the map itself. Providers
 * fall into current-cycle, previous-cycle, cross-org and affiliated admin-org groups, and boolean
 * flags are turned into "Y" or "N" strings.
 */
package kd.wtc.wtes.business.quota.formula;

import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtp.business.formula.adapt.provider.DataProvider;
import kd.wtc.wtp.business.formula.adapt.provider.SceneEnum;

public class QTTieProviderConfig {
    private static final Log logger = LogFactory.getLog(QTTieProviderConfig.class);
    /**
     * Per-instance map, not shared between instances; a second put with the same key replaces the
     * earlier provider.
     */
    private Map<String, DataProvider> providerMap = new HashMap(16);

    public QTTieProviderConfig() {
    }

    public void bindProvider(String key, DataProvider dataProvider) {
        this.providerMap.put(key, dataProvider);
    }

    /**
     * Returns the live map rather than a copy, so later bindProvider calls change what callers
     * already hold; calling it again rebinds the same keys with new provider objects, and the size
     * stays the same.
     */
    public Map<String, DataProvider> initProvider() {
         this.initQTProvider();
        return this.providerMap;
    }

    public static String booleanToStr(Boolean arg) {
        // Null and false both give "N"; only TRUE gives "Y".
        return arg == null||!arg ? "N" : "Y";
    }

    public String genKeyWithScene(String key, SceneEnum sceneEnum) {
        // Puts the scene code and a '$' in front of the key, e.g. key K with scene code C gives
        // "C$K".
        return sceneEnum.getCode() + '$' + key;
    }






    private void initQTProvider() {
        // Current-cycle group: this run's lines, pool lines, line count, quota type name and
        // number, and the cycle's year, index and start and end dates. Each result is cast
        // unchecked to T, so a mismatch with the type the caller expects only shows up as a
        // ClassCastException at the caller.
        this.bindProvider(this.genKeyWithScene("FM$A$A$3101_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCurFormulaLineArr();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3102_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCurOldFormulaLineArr();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3103_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCurFormulaLineArrLen();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3104_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getQtTypeNameCN();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3105_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getQtTypeNumber();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3106_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCurCycYear();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3107_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCurCycIndex();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3108_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCurCycStartDate();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3109_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCurCycEndDate();
            }
        });

        // Previous-cycle group; these values are only filled by genQTFormulaContext when the
        // current cycle has a previous one.
        this.bindProvider(this.genKeyWithScene("FM$A$A$3201_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getPreFormulaLineArr();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3202_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getPreFormulaLineArrLen();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3203_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getPreCycYear();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3204_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getPreCycIndex();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3205_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getPreCycStartDate();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3206_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getPreCycEndDate();
            }
        });

        // Cross-org group: the flag as "Y" or "N", and the result lines, which genQTFormulaContext
        // sets only for a cross-org run.
        this.bindProvider(this.genKeyWithScene("FM$A$A$3301_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) booleanToStr(context.getCrossOrg());
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3302_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCrossOrgBeforeResultLine();
            }
        });


        // Affiliated admin-org group: the flag as "Y" or "N", the info array and the count, all
        // read from values set through initByCrossAffiliateAdminOrgArr.
        this.bindProvider(this.genKeyWithScene("FM$A$A$3401_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) booleanToStr(context.getCrossAffiliateAdminOrg());
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3402_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCrossAffiliateAdminOrgInfoArr();
            }
        });
        this.bindProvider(this.genKeyWithScene("FM$A$A$3403_S", SceneEnum.QT_LINE), new DataProvider() {
            public <T> T getDataCustom(Map<String, Object> paramMap) {
                QTFormulaContext context = QTTieProviderConfig.this.getQTFormulaContext(paramMap);
                return (T) context.getCrossAffiliateAdminOrgCnt();
            }
        });
    }

   

    /**
     * If the map lacks the entry, null comes back and the calling provider throws
     * NullPointerException on its first getter call; a value of another type fails with
     * ClassCastException here.
     */
    private QTFormulaContext getQTFormulaContext(Map<String, Object> paramMap) {
        return (QTFormulaContext) paramMap.get("qtFormulaContext");
    }
   
}
