/*
 * Declares shared string keys as interface constants, which Java makes implicitly public, static
 * and final. The first group follows one pattern: the prefix FM$A$A$, a four-digit code and the
 * suffix _S, so QE_3101_S holds "FM$A$A$3101_S". By their comments, 31xx codes cover shifts and
 * time periods, 32xx schedules, 33xx the employee's parent organisations and 34xx the salary file.
 * The second group uses each constant's own name as its value and, by its comments, names the
 * current-cycle, previous-cycle and cross-organisation values that QTFormulaContext holds as
 * fields. Because the value is the key, editing a string breaks any entry stored under the old
 * text.
 */
package kd.wtc.wtes.business.quota.formula;

/**
 * 考勤统计纬度常量
 *
 */
public interface QTDataProviderConstants {

    //该员工传入组织班次组次信息
    String QE_3101_S="FM$A$A$3101_S";
    //该员工传入组织时间段信息 整个时段合并
    String QE_3102_S="FM$A$A$3102_S";
    //该员工当日和前后一天时间段信息 整个时段合并
    String QE_3103_S="FM$A$A$3103_S";
    //该员工当日和前一天时间段信息 整个时段合并
    String QE_3104_S="FM$A$A$3104_S";
    //该员工当日和后一天时间段信息 整个时段合并
    String QE_3105_S="FM$A$A$3105_S";
    //该员工本法定假起始日至结束日时间段信息 整个时段合并
    String QE_3106_S="FM$A$A$3106_S";
    //该员工前法定假起始日前一日至结束日时间段信息 整个时段合并
    String QE_3107_S="FM$A$A$3107_S";
    //该员工本法定假起始日至后法定假结束日时间段信息 整个时段合并
    String QE_3108_S="FM$A$A$3108_S";
    //该员工前法定假起始日前一日至后法定假结束日时间段信息 整个时段合并
    String QE_3109_S="FM$A$A$3109_S";

    //该员工传入组织所转入的真实排班信息
    String QE_3201_S="FM$A$A$3201_S";
    //该员工传入组织所转入的真实排班信息近体这前一天
    String QE_3202_S="FM$A$A$3202_S";
    //该员工传入组织所转入的原始排班信息
    String QE_3203_S="FM$A$A$3203_S";
    //该员工传入组织所转入的排班排休信息 展示用的
    String QE_3204_S="FM$A$A$3204_S";
    //该员工传入组织所转入的排班排休信息 排休借用计算用的
    String QE_3205_S="FM$A$A$3205_S";
    //该员工传入组织所转入的排班排休信息 用于排休的统计项
    String QE_3206_S="FM$A$A$3206_S";

    //该员工所属组织上级组织树形结构
    String QE_3301_S="FM$A$A$3301_S";
    //该员工所属组织上级组织平铺结构
    String QE_3302_S="FM$A$A$3302_S";

    //该员工的薪酬档案及获取薪酬档案时的失效日期。
    String QE_3401_S="FM$A$A$3401_S";
    /**
     * Pairs with QE_3401_S, whose comment places the expiry date there, so the effective and
     * expiry dates of one salary-file lookup sit under two separate keys.
     */
    String QE_3402_S="FM$A$A$3402_S"; // 该员工获取薪酬档案时的生效日期。
    /**
     * Closes the 34xx group; a new salary-file key needs an unused code in the same
     * prefix-code-suffix form, since two constants with equal text would be one key.
     */
    String QE_3403_S="FM$A$A$3403_S"; // 该员工获取薪酬档案方式。

    // 当前汇总
    String QE_CUR_RESULT_LINE = "QE_CUR_RESULT_LINE";
    // 当前汇总结果(调整前)
    String QE_CUR_OLD_RESULT_LINE = "QE_CUR_OLD_RESULT_LINE";
    // 当前汇总行数
    String QE_CUR_RESULT_LINE_CNT = "QE_CUR_RESULT_LINE_CNT";
    // 额度类型中文名
    String QE_QT_TYPE_NAME_CHINESE = "QE_QT_TYPE_NAME_CHINESE";
    // 额度类型编码
    String QE_QT_TYPE_NUMBER = "QE_QT_TYPE_NUMBER";
    // 当前周期年度
    String QE_CUR_CYCLE_YEAR = "QE_CUR_CYCLE_YEAR";
    // 当前周期序号
    String QE_CUR_CYCLE_INDEX = "QE_CUR_CYCLE_INDEX";
    // 当前周期开始日期
    String QE_CUR_CYCLE_START_DATE = "QE_CUR_CYCLE_START_DATE";
    // 当前周期结束日期
    String QE_CUR_CYCLE_END_DATE = "QE_CUR_CYCLE_END_DATE";
    // 前一周期汇总的tieLineDetailArr
    String QE_PRE_RESULT_LINE = "QE_PRE_RESULT_LINE";
    // 前一周期汇总的tieLineDetailArr 行数
    String QE_PRE_RESULT_LINE_CNT = "QE_PRE_RESULT_LINE_CNT";
    // 上个周期年度
    String QE_PRE_CYCLE_YEAR = "QE_PRE_CYCLE_YEAR";
    // 上个周期序号
    String QE_PRE_CYCLE_INDEX = "QE_PRE_CYCLE_INDEX";
    // 上个周期开始日期
    String QE_PRE_CYCLE_START_DATE = "QE_PRE_CYCLE_START_DATE";
    // 上个周期结束日期
    String QE_PRE_CYCLE_END_DATE = "QE_PRE_CYCLE_END_DATE";
    // 跨组织标识
    String QE_CROSS_ORG = "QE_CROSS_ORG";
    // 跨组织调整前当前额度类型汇总行数据
    String QE_CROSS_ORG_BEFORE_RESULT_LINE = "QE_CROSS_ORG_BEFORE_RESULT_LINE";
    // 是否跨所属行政组织
    String QE_CROSS_AFFILIATE_ADMIN_ORG = "QE_CROSS_AFFILIATE_ADMIN_ORG";
    // 需要查询所属行政组织历史的信息
    String QE_CROSS_AFFILIATE_ADMIN_ORG_INFO = "QE_CROSS_AFFILIATE_ADMIN_ORG_INFO";
    // 需要查询所属行政组织历史的信息数量
    String QE_CROSS_AFFILIATE_ADMIN_ORG_CNT = "QE_CROSS_AFFILIATE_ADMIN_ORG_CNT";
}
