/*
 * Gathers the fixed identifier strings of system-preset items as protected string constants,
 * visible to this package and to subclasses. Most share one shape: a common prefix, a number, and
 * a lowercase name echoing the constant. They come in mirrored pre and aft sets covering date
 * attribute and type, shift fields, expected card times, rest segments and effective card times,
 * plus an unprefixed rest set, a period schedule key, output time buckets, bill keys and a
 * dasoconf key. As compile-time constants their values are copied into the classes that use them,
 * so a changed value reaches those classes only after they are recompiled.
 */
package kd.wtc.wtes.business.executor.formula.provider;

/**
 * 系统预制项目标识常量表
 */
public class SysPreSetUniqueCodeConstant {
    //atl参考项目，操作变量里边，日期标识
    protected static final String UNIQUECODE_PREDATEATTRIBUTE = "FM$A$A$2331_S$predateattribute";
    //atl参考项目，操作变量里边，日期标识编码
    protected static final String UNIQUECODE_PREDATEATTRIBUTENUMBER = "FM$A$A$2332_S$predateattributenumber";
    //atl参考项目，操作变量里边，日期类型
    protected static final String UNIQUECODE_PREDATETYPE = "FM$A$A$2333_S$predatetype";
    //atl参考项目，操作变量里边，日期类型编码
    protected static final String UNIQUECODE_PREDATETYPENUMBER = "FM$A$A$2334_S$predatetypenumber";
    //atl参考项目，操作变量里边，班次名称
    protected static final String UNIQUECODE_PRESHIFTNAME = "FM$A$A$2335_S$preshiftname";
    //atl参考项目，操作变量里边，班次编码
    protected static final String UNIQUECODE_PRESHIFTNAMENUMBER = "FM$A$A$2336_S$preshiftnamenumber";
    //atl参考项目，操作变量里边，班次类别
    protected static final String UNIQUECODE_PRESHIFTTYPENAME = "FM$A$A$2337_S$preshifttypename";
    //atl参考项目，操作变量里边，是否休息班次
    protected static final String UNIQUECODE_PREISOFF = "FM$A$A$2338_S$preisoff";
    //atl参考项目，操作变量里边，全天工时
    protected static final String UNIQUECODE_PREALLDAYHOUR = "FM$A$A$2340_S$prealldayhour";
    //atl参考项目，操作变量里边，上班间点
    protected static final String UNIQUECODE_PREMIDDLEPOINT = "FM$A$A$2339_S$premiddlepoint";
    //atl参考项目，操作变量里边，当天第1次应打上班卡的时间
    protected static final String UNIQUECODE_PREFIRSTONCARD = "FM$A$A$2341_S$prefirstoncard";
    //atl参考项目，操作变量里边，当天第1次应打下班卡的时间
    protected static final String UNIQUECODE_PREFIRSTOFFCARD = "FM$A$A$2342_S$prefirstoffcard";
    //atl参考项目，操作变量里边，当天第2次应打上班卡的时间
    protected static final String UNIQUECODE_PRESECONDONCARD = "FM$A$A$2343_S$presecondoncard";
    //atl参考项目，操作变量里边，当天第2次应打下班卡的时间
    protected static final String UNIQUECODE_PRESECONDOFFCARD = "FM$A$A$2344_S$presecondoffcard";
    //atl参考项目，操作变量里边，当天第3次应打上班卡的时间
    protected static final String UNIQUECODE_PRETHIRDONCARD = "FM$A$A$2345_S$prethirdoncard";
    //atl参考项目，操作变量里边，当天第3次应打下班卡的时间
    protected static final String UNIQUECODE_PRETHIRDOFFCARD = "FM$A$A$2346_S$prethirdoffcard";
    //atl参考项目，操作变量里边，当天第4次应打上班卡的时间
    protected static final String UNIQUECODE_PREFOURTHONCARD = "FM$A$A$2347_S$prefourthoncard";
    //atl参考项目，操作变量里边，当天第4次应打下班卡的时间
    protected static final String UNIQUECODE_PREFOURTHOFFCARD = "FM$A$A$2348_S$prefourthoffcard";
    //atl参考项目，操作变量里边，当天班次最晚上班时间
    protected static final String UNIQUECODE_PRELATESTSHOULDONCARD = "FM$A$A$2349_S$prelatestshouldoncard";
    //atl参考项目，操作变量里边，当天班次最晚下班时间
    protected static final String UNIQUECODE_PRELATESTSHOULDOFFCARD = "FM$A$A$2321_S$predatelatestshouldoffcard";

    /**
     * Ten pre keys for rest segments and the inot range, in start and end pairs: first, second,
     * third and last rest segment, then inot. Their names are the unprefixed rest keys below with
     * pre in front, and the aft rest block further down repeats the same ten names, so the three
     * sets stay parallel name for name.
     */
    protected static final String UNIQUECODE_PRERESTFIRSTSTARTTIME ="FM$A$A$2800_S$prerestfirststarttime";
    /**
     * End of the first pre rest segment, paired with the start key above it.
     */
    protected static final String UNIQUECODE_PRERESTFIRSTENDTIME = "FM$A$A$2801_S$prerestfirstendtime";
    /**
     * Start of the second pre rest segment; its end key follows directly.
     */
    protected static final String UNIQUECODE_PRERESTSECONDSTARTTIME = "FM$A$A$2802_S$prerestsecondstarttime";
    /**
     * End of the second pre rest segment, closing the pair opened above.
     */
    protected static final String UNIQUECODE_PRERESTSECONDENDTIME = "FM$A$A$2803_S$prerestsecondendtime";
    /**
     * Start of the third pre rest segment; its end key follows directly.
     */
    protected static final String UNIQUECODE_PRERESTTHIRDSTARTTIME = "FM$A$A$2804_S$prerestthirdstarttime";
    /**
     * End of the third pre rest segment, closing the pair opened above.
     */
    protected static final String UNIQUECODE_PRERESTTHIRDENDTIME = "FM$A$A$2805_S$prerestthirdendtime";
    /**
     * Start of the last pre rest segment, kept apart from the numbered ones.
     */
    protected static final String UNIQUECODE_PRELASTRESTSTARTTIME = "FM$A$A$2806_S$prelastreststarttime";
    /**
     * End of the last pre rest segment, closing the pair opened above.
     */
    protected static final String UNIQUECODE_PRELASTRESTENDTIME = "FM$A$A$2807_S$prelastrestendtime";
    /**
     * Start of the pre inot range; the name is used as written and pairs with the end key below.
     */
    protected static final String UNIQUECODE_PREINOTSTARTTIME = "FM$A$A$2808_S$preinotstarttime";
    /**
     * End of the pre inot range and the last of this ten-key block.
     */
    protected static final String UNIQUECODE_PREINOTENDTIME = "FM$A$A$2809_S$preinotendtime";

    //atl参考项目，操作变量里边，当天班次休息第1段开始时间
    protected static final String UNIQUECODE_RESTFIRSTSTARTTIME = "FM$A$A$2810_S$restfirststarttime";
    //atl参考项目，操作变量里边，当天班次休息第1段结束时间
    protected static final String UNIQUECODE_RESTFIRSTENDTIME = "FM$A$A$2811_S$restfirstendtime";
    //atl参考项目，操作变量里边，当天班次休息第2段开始时间
    protected static final String UNIQUECODE_RESTSECONDSTARTTIME = "FM$A$A$2812_S$restsecondstarttime";
    //atl参考项目，操作变量里边，当天班次休息第2段结束时间
    protected static final String UNIQUECODE_RESTSECONDENDTIME = "FM$A$A$2813_S$restsecondendtime";
    //atl参考项目，操作变量里边，当天班次休息第3段开始时间
    protected static final String UNIQUECODE_RESTTHIRDSTARTTIME = "FM$A$A$2814_S$restthirdstarttime";
    //atl参考项目，操作变量里边，当天班次休息第3段结束时间
    protected static final String UNIQUECODE_RESTTHIRDENDTIME = "FM$A$A$2815_S$restthirdendtime";
    //atl参考项目，操作变量里边，当天班次休息最后1段开始时间
    protected static final String UNIQUECODE_LASTRESTSTARTTIME = "FM$A$A$2816_S$lastreststarttime";
    //atl参考项目，操作变量里边，当天班次休息最后1段结束时间
    protected static final String UNIQUECODE_LASTRESTENDTIME = "FM$A$A$2817_S$lastrestendtime";
    //atl参考项目，操作变量里边，当天班次加班免打卡开始时间
    protected static final String UNIQUECODE_INOTSTARTTIME = "FM$A$A$2818_S$inotstarttime";
    //atl参考项目，操作变量里边，当天班次加班免打卡结束时间
    protected static final String UNIQUECODE_INOTENDTIME = "FM$A$A$2819_S$inotendtime";

    //期间排班
    protected static final String UNIQUECODE_PERIOD_WORKSCHEDULE = "FM$A$A$2830_S$periodWorkSchedule";

    //atl参考项目，操作变量里边，日期标识
    protected static final String UNIQUECODE_AFTDATEATTRIBUTE = "FM$A$A$2361_S$aftdateattribute";
    //atl参考项目，操作变量里边，日期标识编码
    protected static final String UNIQUECODE_AFTDATEATTRIBUTENUMBER = "FM$A$A$2362_S$aftdateattributenumber";
    //atl参考项目，操作变量里边，日期类型
    protected static final String UNIQUECODE_AFTDATETYPE = "FM$A$A$2363_S$aftdatetype";
    //atl参考项目，操作变量里边，日期类型编码
    protected static final String UNIQUECODE_AFTDATETYPENUMBER = "FM$A$A$2364_S$aftdatetypenumber";
    //atl参考项目，操作变量里边，班次名称
    protected static final String UNIQUECODE_AFTSHIFTNAME = "FM$A$A$2365_S$aftshiftname";
    //atl参考项目，操作变量里边，班次编码
    protected static final String UNIQUECODE_AFTSHIFTNAMENUMBER = "FM$A$A$2366_S$aftshiftnamenumber";
    //atl参考项目，操作变量里边，班次类别
    protected static final String UNIQUECODE_AFTSHIFTTYPENAME = "FM$A$A$2367_S$aftshifttypename";
    //atl参考项目，操作变量里边，是否休息班次
    protected static final String UNIQUECODE_AFTISOFF = "FM$A$A$2368_S$aftisoff";
    //atl参考项目，操作变量里边，全天工时
    protected static final String UNIQUECODE_AFTALLDAYHOUR = "FM$A$A$2370_S$aftalldayhour";
    //atl参考项目，操作变量里边，上班间点
    protected static final String UNIQUECODE_AFTMIDDLEPOINT = "FM$A$A$2369_S$aftmiddlepoint";
    //atl参考项目，操作变量里边，当天第1次应打上班卡的时间
    protected static final String UNIQUECODE_AFTFIRSTONCARD = "FM$A$A$2371_S$aftfirstoncard";
    //atl参考项目，操作变量里边，当天第1次应打下班卡的时间
    protected static final String UNIQUECODE_AFTFIRSTOFFCARD = "FM$A$A$2372_S$aftfirstoffcard";
    //atl参考项目，操作变量里边，当天第2次应打上班卡的时间
    protected static final String UNIQUECODE_AFTSECONDONCARD = "FM$A$A$2373_S$aftsecondoncard";
    //atl参考项目，操作变量里边，当天第2次应打下班卡的时间
    protected static final String UNIQUECODE_AFTSECONDOFFCARD = "FM$A$A$2374_S$aftsecondoffcard";
    //atl参考项目，操作变量里边，当天第3次应打上班卡的时间
    protected static final String UNIQUECODE_AFTTHIRDONCARD = "FM$A$A$2375_S$aftthirdoncard";
    //atl参考项目，操作变量里边，当天第3次应打下班卡的时间
    protected static final String UNIQUECODE_AFTTHIRDOFFCARD = "FM$A$A$2376_S$aftthirdoffcard";
    //atl参考项目，操作变量里边，当天第4次应打上班卡的时间
    protected static final String UNIQUECODE_AFTFOURTHONCARD = "FM$A$A$2377_S$aftfourthoncard";
    //atl参考项目，操作变量里边，当天第4次应打下班卡的时间
    protected static final String UNIQUECODE_AFTFOURTHOFFCARD = "FM$A$A$2378_S$aftfourthoffcard";
    //atl参考项目，操作变量里边，当天班次最晚上班时间
    protected static final String UNIQUECODE_AFTLATESTSHOULDONCARD = "FM$A$A$2379_S$aftlatestshouldoncard";
    //atl参考项目，操作变量里边，当天班次最晚下班时间
    protected static final String UNIQUECODE_AFTLATESTSHOULDOFFCARD = "FM$A$A$2380_S$aftlatestshouldoffcard";

    //atl参考项目，操作变量里边，当天班次休息第1段开始时间
    protected static final String UNIQUECODE_AFTRESTFIRSTSTARTTIME = "FM$A$A$2820_S$aftrestfirststarttime";
    //atl参考项目，操作变量里边，当天班次休息第1段结束时间
    protected static final String UNIQUECODE_AFTRESTFIRSTENDTIME = "FM$A$A$2821_S$aftrestfirstendtime";
    //atl参考项目，操作变量里边，当天班次休息第2段开始时间
    protected static final String UNIQUECODE_AFTRESTSECONDSTARTTIME = "FM$A$A$2822_S$aftrestsecondstarttime";
    //atl参考项目，操作变量里边，当天班次休息第2段结束时间
    protected static final String UNIQUECODE_AFTRESTSECONDENDTIME = "FM$A$A$2823_S$aftrestsecondendtime";
    //atl参考项目，操作变量里边，当天班次休息第3段开始时间
    protected static final String UNIQUECODE_AFTRESTTHIRDSTARTTIME = "FM$A$A$2824_S$aftrestthirdstarttime";
    //atl参考项目，操作变量里边，当天班次休息第3段结束时间
    protected static final String UNIQUECODE_AFTRESTTHIRDENDTIME = "FM$A$A$2825_S$aftrestthirdendtime";
    //atl参考项目，操作变量里边，当天班次休息最后1段开始时间
    protected static final String UNIQUECODE_AFTLASTRESTSTARTTIME = "FM$A$A$2826_S$aftlastreststarttime";
    //atl参考项目，操作变量里边，当天班次休息最后1段结束时间
    protected static final String UNIQUECODE_AFTLASTRESTENDTIME = "FM$A$A$2827_S$aftlastrestendtime";
    //atl参考项目，操作变量里边，当天班次加班免打卡开始时间
    protected static final String UNIQUECODE_AFTINOTSTARTTIME = "FM$A$A$2828_S$aftinotstarttime";
    //atl参考项目，操作变量里边，当天班次加班免打卡结束时间
    protected static final String UNIQUECODE_AFTINOTENDTIME = "FM$A$A$2829_S$aftinotendtime";

    //atl参考项目，操作变量里边，当天班次最晚上班最早有效打卡时间
    protected static final String UNIQUECODE_PRELATESTONEFFECTCARD = "FM$A$A$2449_S$prelatestoneffectcard";
    //atl参考项目，操作变量里边，当天方案中第4次下班最迟打卡时间
    protected static final String UNIQUECODE_PREFOURTHOFFEFFECTCARD = "FM$A$A$2448_S$prefourthoffeffectcard";
    //atl参考项目，操作变量里边，当天方案中第4次上班最早打卡时间
    protected static final String UNIQUECODE_PREFOURTHONEFFECTCARD = "FM$A$A$2447_S$prefourthoneffectcard";
    //atl参考项目，操作变量里边，当天方案中第3次下班最迟打卡时间
    protected static final String UNIQUECODE_PRETHIRDOFFEFFECTCARD = "FM$A$A$2446_S$prethirdoffeffectcard";
    //atl参考项目，操作变量里边，当天方案中第3次上班最早打卡时间
    protected static final String UNIQUECODE_PRETHIRDONEFFECTCARD = "FM$A$A$2445_S$prethirdoneffectcard";
    //atl参考项目，操作变量里边，当天方案中第2次下班最迟打卡时间
    protected static final String UNIQUECODE_PRESECONDOFFEFFECTCARD = "FM$A$A$2444_S$presecondoffeffectcard";
    //atl参考项目，操作变量里边，当天方案中第2次上班最早打卡时间
    protected static final String UNIQUECODE_PRESECONDONEFFECTCARD = "FM$A$A$2443_S$presecondoneffectcard";
    //atl参考项目，操作变量里边，当天方案中第1次下班最迟打卡时间
    protected static final String UNIQUECODE_PREFIRSTOFFEFFECTCARD = "FM$A$A$2442_S$prefirstoffeffectcard";
    //atl参考项目，操作变量里边，当天方案中第1次上班最早打卡时间
    protected static final String UNIQUECODE_PREFIRSTONEFFECTCARD = "FM$A$A$2441_S$prefirstoneffectcard";
    //atl参考项目，操作变量里边，当天下班方案最晚有效打卡时间
    protected static final String UNIQUECODE_PREDATELATESTOFFEFFECTCARD = "FM$A$A$2412_S$predatelatestoffeffectcard";

    /**
     * Aft effective-card keys, the counterpart of the pre effective-card block above: latest off
     * and on first, then fourth down to first, each off before on, with the numeric part counting
     * down in the same order. The top key reads aftlatestoffeffectcard, without the date part its
     * pre counterpart carries, so aft names cannot be derived by swapping the prefix alone.
     */
    protected static final String UNIQUECODE_AFTLATESTOFFEFFECTCARD = "FM$A$A$2490_S$aftlatestoffeffectcard";
    /**
     * Latest on effective-card key for aft, matching prelatestoneffectcard in the pre block.
     */
    protected static final String UNIQUECODE_AFTLATESTONEFFECTCARD = "FM$A$A$2489_S$aftlatestoneffectcard";
    /**
     * Fourth off effective-card key for aft; the on key of the same round follows.
     */
    protected static final String UNIQUECODE_AFTFOURTHOFFEFFECTCARD = "FM$A$A$2488_S$aftfourthoffeffectcard";
    /**
     * Fourth on effective-card key for aft, closing the fourth round.
     */
    protected static final String UNIQUECODE_AFTFOURTHONEFFECTCARD = "FM$A$A$2487_S$aftfourthoneffectcard";
    /**
     * Third off effective-card key for aft; the on key of the same round follows.
     */
    protected static final String UNIQUECODE_AFTTHIRDOFFEFFECTCARD = "FM$A$A$2486_S$aftthirdoffeffectcard";
    /**
     * Third on effective-card key for aft, closing the third round.
     */
    protected static final String UNIQUECODE_AFTTHIRDONEFFECTCARD = "FM$A$A$2485_S$aftthirdoneffectcard";
    /**
     * Second off effective-card key for aft; the on key of the same round follows.
     */
    protected static final String UNIQUECODE_AFTSECONDOFFEFFECTCARD = "FM$A$A$2484_S$aftsecondoffeffectcard";
    /**
     * Second on effective-card key for aft, closing the second round.
     */
    protected static final String UNIQUECODE_AFTSECONDONEFFECTCARD = "FM$A$A$2483_S$aftsecondoneffectcard";
    /**
     * First off effective-card key for aft; the on key of the same round follows.
     */
    protected static final String UNIQUECODE_AFTFIRSTOFFEFFECTCARD = "FM$A$A$2482_S$aftfirstoffeffectcard";
    /**
     * First on effective-card key for aft and the end of this block, matching
     * prefirstoneffectcard.
     */
    protected static final String UNIQUECODE_AFTFIRSTONEFFECTCARD = "FM$A$A$2481_S$aftfirstoneffectcard";

    //预制规则输出的桶
    protected static final String UNIQUECODE_ALL_TIEM_BUCKET = "FM$A$A$1351_S$alltimebucket";
    /**
     * Continues the rule-output time buckets begun by the all-time key above. Each constant
     * carries the same short code as its string, e.g. VA with vatimebucket, so a pair can be
     * matched by eye.
     */
    protected static final String UNIQUECODE_VA_TIEM_BUCKET = "FM$A$A$1352_S$vatimebucket";
    /**
     * Time bucket key with the ot code.
     */
    protected static final String UNIQUECODE_OT_TIEM_BUCKET = "FM$A$A$1353_S$ottimebucket";
    /**
     * Time bucket key with the tl code.
     */
    protected static final String UNIQUECODE_TL_TIEM_BUCKET = "FM$A$A$1354_S$tltimebucket";
    /**
     * Time bucket key for late, following the code-named buckets.
     */
    protected static final String UNIQUECODE_LATE_TIEM_BUCKET = "FM$A$A$1355_S$latetimebucket";
    /**
     * Time bucket key for early, the counterpart of the late key above.
     */
    protected static final String UNIQUECODE_EARLY_TIEM_BUCKET = "FM$A$A$1356_S$earlytimebucket";
    /**
     * Time bucket key with the att code and the last of the time buckets.
     */
    protected static final String UNIQUECODE_ATT_TIEM_BUCKET = "FM$A$A$1357_S$atttimebucket";

    /**
     * Bill keys, held apart from the time buckets; the constant names end in BILL_BUCKET while the
     * strings end in billinfo, so trace them by string value rather than by constant name.
     */
    protected static final String UNIQUECODE_TL_BILL_BUCKET = "FM$A$A$1363_S$tlbillinfo";
    /**
     * Bill key with the ot code, declared after tl although its number is lower.
     */
    protected static final String UNIQUECODE_OT_BILL_BUCKET = "FM$A$A$1361_S$otbillinfo";
    /**
     * Bill key with the va code, the last of the three bill keys.
     */
    protected static final String UNIQUECODE_VA_BILL_BUCKET = "FM$A$A$1362_S$vabillinfo";

    /**
     * A single dasoconf key, placed with the output keys but outside both the time and the bill
     * sets.
     */
    protected static final String UNIQUECODE_DASOCONF_BUCKET = "FM$A$A$1371_S$dasoconf";

}
