/*
 * Runs attendance-bill rule retrieval in two phases: it collects item unique codes per bill
 * category, then fetches their values. Categories that have context unicodes get one entry-level
 * dimension per bill entry whose id matches a time bucket, and RetrievalRuleMatchService evaluates
 * them against the bill object itself. All other categories share the database dimensions from the
 * TIE_RETRIEVAL_DIMENSTION init param and are fetched with a plain RetrievalService.
 * BillRetrievalArgs carries all state between steps: containers, category list, dimension maps,
 * unicode sets and the arranged results. Any failure surfaces as WtesBizException.
 */
package kd.wtc.wtes.business.service.retrieval;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchDimension;
import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchService;
import kd.wtc.wtbd.business.retrieval.service.RetrievalRuleMatchType;
import kd.wtc.wtbd.business.retrieval.service.RetrievalService;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.time.StopWatch;
import kd.wtc.wtes.business.model.AttBillTimeBucket;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.retrieval.BillRetrievalArgs;
import kd.wtc.wtes.business.model.retrieval.BillRetrievalUnicodeContainer;
import kd.wtc.wtes.business.model.retrieval.TieRetrievalDimensions;
import kd.wtc.wtes.common.lang.WtesBizException;

public class BillRetrievalService {

	private static final Log LOG = LogFactory.getLog(BillRetrievalService.class);
	
	/**
	 * The order is required: collection fills the containers and category list that
	 * buildRetrievalDimension reads, and each retrieval must finish before its arrange call
	 * gathers the results. With no init params, nothing is collected or fetched.
	 */
	public void beginRetrieval(BillRetrievalArgs args) {
		try {
			final Map<String, Object> initParams = args.getInitParams();
			if (WTCCollections.isEmpty(initParams)) {
				return;
			}
			// 0、收集规则项
			if(!args.isDirectSetRule()){
				BillRetrievalUnicodeContainer container = BillRetrievalUnicodeCollector.getInstance()
						.collectItemUniqueCodesOfEngine(args);
				args.setUnicodeContainers(Lists.newArrayList(container));
				args.setCategoryList(Lists.newArrayList(container.getCategory()));
				if (LOG.isDebugEnabled()) {
					LOG.debug("BillRetrievalService.beginRetrieval for ruleEnginne category:{},unicode.size:{}", container.getCategory(), container.getAllUnicode().size());
				}
			}else {
				// In direct mode the category list must already be set on args; each category is
				// collected against the ATT_FILE cabinet.
				collectRetrievalItemUnicode(args);
			}
			//TODO 考虑直接弄为单据，有多条单据的情况，关联人员是多个，此时的上下文取数如何？
			// 1、构建取数维度
			buildRetrievalDimension(args);
			// A category appears here only if buildContextRetrievalDimension ran for it, meaning
			// its container had context unicodes.
			Map<String, List<RetrievalRuleMatchDimension>> contextDimensionMap = args.getContextDimensionMap();
			if(WTCCollections.isNotEmpty(contextDimensionMap)) {
				for(Entry<String,List<RetrievalRuleMatchDimension>> entry:contextDimensionMap.entrySet()) {
					String category = entry.getKey();
					Set<String> contextUnicode = args.getContextUnicode(category);
					List<RetrievalRuleMatchDimension> dimensions = entry.getValue();
					if (LOG.isDebugEnabled()) {
						LOG.debug("BillRetrievalService.beginRetrieval contextDimensions.size:{},contextUnicode.size{}", dimensions.size(), contextUnicode.size());
					}
					// A new matcher is built for each category, so the dimensions and unicodes of
					// different categories are never mixed in one retrieval.
					if (WTCCollections.isNotEmpty(dimensions) && WTCCollections.isNotEmpty(contextUnicode)) {
						// 上下文取数
						RetrievalService<RetrievalRuleMatchDimension> retrievalService=new RetrievalRuleMatchService();
						retrievalService.addRetrievalUnicode(contextUnicode);
						retrievalService.addRetrievalDimension(dimensions);
						retrievalService.retrievalData();
					}
				}
				// 上下文取数整理至一个维度取数结果
				args.arrangeContextDimensionResult();
			}
			List<RetrievalRuleMatchDimension> dbDimensions = args.getDbDimensions();
			Set<String> dbUnicode = args.getDbUnicode();
			if (LOG.isDebugEnabled()) {
				LOG.debug("BillRetrievalService.beginRetrieval dbDimensions.size:{},dbUnicode.size{}", dbDimensions.size(), dbUnicode.size());
			}
			// Database retrieval runs once for all non-context categories together, since they
			// share the same filter dimensions.
			if (WTCCollections.isNotEmpty(dbDimensions) && WTCCollections.isNotEmpty(dbUnicode)) {
				// 数据库取数
				RetrievalService<RetrievalRuleMatchDimension> retrievalService=new RetrievalService<RetrievalRuleMatchDimension>();
				retrievalService.addRetrievalUnicode(dbUnicode);
				retrievalService.addRetrievalDimension(dbDimensions);
				retrievalService.retrievalData();
				
				// Only called when a database fetch ran, so with no database dimensions the
				// arranged database result stays unset.
				args.arrangeDbDimensionResult();
				
			}
			
		} catch (KDBizException exception) {
			throw new WtesBizException(exception.getMessage());
		} catch (Exception exception) {
			LOG.warn("TieRetrievalService.beginRetrieval exception", exception);
			String msg = ResManager.loadKDString("单据规则取数异常。",
					"BillTieRetrievalUtil_0", "wtc-wtes-business",
					new Object[0]);
			throw new WtesBizException(msg);
		}

	}
	
	/**
	 * 按类别收集所有的维度项
	 * 
	 * @param args
	 * @return
	 */
	private List<BillRetrievalUnicodeContainer> collectRetrievalItemUnicode(BillRetrievalArgs args) {
		// The stop watch only times collection for the debug log at the end.
		StopWatch stopWatch = StopWatch.createStarted();
		if (LOG.isDebugEnabled()) {
			LOG.debug("BillRetrievalService.collectRetrievalItemUnicode begin");
		}
		Map<String, Object> initParams = args.getInitParams();
		List<String> categoryList = args.getCategoryList();
		// On an early return, args keeps its earlier unicode containers, because
		// setUnicodeContainers is skipped.
		if (WTCCollections.isEmpty(initParams) || WTCCollections.isEmpty(categoryList)) {
			return WTCCollections.modifiableEmptyList();
		}
		AttFileCabinet attFileCabinet = (AttFileCabinet) initParams.get("ATT_FILE");
		List<BillRetrievalUnicodeContainer> containers = new ArrayList<>(4);
		BillRetrievalUnicodeCollector collector = BillRetrievalUnicodeCollector.getInstance();
		for (String category : args.getCategoryList()) {
			BillRetrievalUnicodeContainer container = collector.collectAllItemUniqueCodes(attFileCabinet, category,
					args);
			// Categories whose collector returns null or an empty unicode set are dropped, so
			// later steps find no container for them.
			if (container == null) {
				continue;
			}
			if (WTCCollections.isNotEmpty(container.getAllUnicode())) {
				containers.add(container);
			}
		}

		// The collected containers are adjusted by the retrieval configuration before being stored
		// on args.
		collector.arrangeUnicodeByRetrievalConfig(containers);
		args.setUnicodeContainers(containers);
		stopWatch.stop();
		LOG.debug("BillRetrievalService.collectRetrievalItemUnicode end,cost:{}", stopWatch.getTime());
		return containers;
	}
	
	/**
	 * 构建上下文取数及数据库取数的维度
	 * @param args
	 */
	private void buildRetrievalDimension(BillRetrievalArgs args) {
		final Map<String, Object> initParams = args.getInitParams();
		if (WTCCollections.isEmpty(initParams)) {
			// 缓存语境取不到值
			return;
		}
		Map<String, BillRetrievalUnicodeContainer> containerMap = args.getUnicodeContainerMap();
		List<String> categoryList = args.getCategoryList();
		// Sized by the container count because at most one container per category can go to
		// database retrieval.
		List<BillRetrievalUnicodeContainer> dBRetrievalContainer = new ArrayList<>(containerMap.size());
		for(String category:categoryList) {
			BillRetrievalUnicodeContainer container = containerMap.get(category);
			if (container == null) {
				continue;
			}
			// Having any context unicode sends the whole category to context retrieval: all its
			// unicodes are recorded as context unicodes, and none go to the database set.
			Set<String> contextUnicodes = container.getContextUnicode();
			if (WTCCollections.isNotEmpty(contextUnicodes)) {
				// 构建上下文过滤条件
				buildContextRetrievalDimension(args,category);
				// 记录上下文涉及的维度
				args.putContextUnicode(container.getAllUnicode(),category);
			} else {
				// 构建数据库取数条件（这里的过滤条件都是一样的）
				Set<String> allUnicodes = container.getAllUnicode();
				if (WTCCollections.isNotEmpty(allUnicodes)) {
					dBRetrievalContainer.add(container);
					args.addDbUnicode(allUnicodes);
				}
			}
		}
		// 构建数据库取数的维度
		if (WTCCollections.isNotEmpty(dBRetrievalContainer)) {
			// The database dimensions come ready-made from the init params and are added only
			// once, however many categories need a database fetch.
			TieRetrievalDimensions dims = (TieRetrievalDimensions) initParams
					.get("TIE_RETRIEVAL_DIMENSTION");
			List<RetrievalRuleMatchDimension> retrievalDimensions = dims.getRetrievalDimensions();
			args.addDbDimension(retrievalDimensions);
			
		}

	}
	
	/**
	 * 考勤单据条目预判断：根据时间桶查找单据、以及单据的条目。
	 * 
	 * @param args
	 * @param category
	 */
	private void buildContextRetrievalDimension(BillRetrievalArgs args,String category){
		final Map<String, Object> initParams = args.getInitParams();
		if (WTCCollections.isEmpty(initParams)) {
			// 缓存语境取不到值
			return;
		}
		AttFileCabinet attFileCabinet=(AttFileCabinet) initParams.get("ATT_FILE");
		// Buckets are keyed by attendance person id, then by roster date.
		Map<Long, Map<LocalDate, List<AttBillTimeBucket>>> attPersonId2DailyBtb=args.getAttBillTimeBucketByCategory(category);
		// For OT this key is not used on its own, because buildContextDimension picks the entry
		// key from each overtime bill.
		String entryKey=getBillDyEntryKey(category);
		List<RetrievalRuleMatchDimension> contextMatchDimensions=new ArrayList<>(16);
		// Rule-engine mode covers only the current person on the chain date; a missing attendance
		// file or no buckets for that date leaves the dimension list empty.
		if(!args.isDirectSetRule()){
			// 规则引擎
			long attPersonId = args.getAttPersonId();
			LocalDate chainDate = args.getChainDate();
			AttFileModel attFileModel = attFileCabinet.getByAttPersonIdAndDate(attPersonId, chainDate);
			Map<LocalDate, List<AttBillTimeBucket>> localDateListMap = attPersonId2DailyBtb.get(attPersonId);
			if(WTCCollections.isNotEmpty(localDateListMap) && attFileModel != null){
				List<AttBillTimeBucket> attBillTimeBuckets = localDateListMap.get(chainDate);
				if(WTCCollections.isNotEmpty(attBillTimeBuckets)) {
					buildContextDimension(contextMatchDimensions, entryKey, chainDate, attBillTimeBuckets, attFileModel);
				}
			} 
		} else {
			// 直接指定了单据
			for (Entry<Long, Map<LocalDate, List<AttBillTimeBucket>>> bucketEntry : attPersonId2DailyBtb.entrySet()) {
				// Direct mode goes through every person and date in the buckets and skips dates
				// with no attendance file or no buckets.
				Long personId = bucketEntry.getKey();
				Map<LocalDate, List<AttBillTimeBucket>> dateBuckets = bucketEntry.getValue();
				for (Entry<LocalDate, List<AttBillTimeBucket>> dateBucket : dateBuckets.entrySet()) {
					LocalDate rosterDate = dateBucket.getKey();
					AttFileModel attFileModel = attFileCabinet.getByAttPersonIdAndDate(personId, rosterDate);
					List<AttBillTimeBucket> attBillTimeBuckets=dateBucket.getValue();
					if (WTCCollections.isEmpty(attBillTimeBuckets) || attFileModel == null) {
						continue;
					}
					
					buildContextDimension(contextMatchDimensions, entryKey, rosterDate, attBillTimeBuckets,
							attFileModel);
				}
			}
		}
		// The list is stored even when empty, so the category still appears in the context
		// dimension map.
		args.putContextDimensionMap(contextMatchDimensions, category);
	}

	/**
	 * Produces one entry-level dimension for each entry row of a bucket's bill whose id equals the
	 * bucket id; buckets without a bill or without that entry collection add nothing.
	 */
	private void buildContextDimension(List<RetrievalRuleMatchDimension> contextMatchDimensions, String entryKey,
			LocalDate rosterDate, List<AttBillTimeBucket> attBillTimeBuckets, AttFileModel attFileModel) {
		for(AttBillTimeBucket timeBucket:attBillTimeBuckets) {
			DynamicObject billDyn = timeBucket.getBillDyn();
			if(billDyn == null){
				continue;
			}
			// Overtime bills keep their entries in one of two collections, chosen by the bill's
			// apply type.
			if("OT".equals(timeBucket.getBillTypeBig())){
				entryKey = getOtBillDyEntryKey(billDyn);
			}
			DynamicObjectCollection entryColl = billDyn.getDynamicObjectCollection(entryKey);
			if(entryColl == null){
				continue;
			}
			for (int index = 0; index < entryColl.size(); index++) {
				DynamicObject entryDy = entryColl.get(index);
				long entryId = entryDy.getLong("id");
				// For example, a bucket with id 1001 whose bill has that id on its third row
				// produces a dimension with index 2 and dimension key "1001".
				if (timeBucket.getId() == entryId) {
					RetrievalRuleMatchDimension matchDimension = new RetrievalRuleMatchDimension();
					matchDimension.setAttPersonId(attFileModel.getAttPersonId());
					// The attendance file id and business id come from the file's time sequence
					// info (vid and bid).
					matchDimension.setAttFileId(attFileModel.getTimeSeqInfo().getVid());
					matchDimension.setAttFileBoId(attFileModel.getTimeSeqInfo().getBid());
					matchDimension.setPersonBoId(attFileModel.getPersonBoid());
					matchDimension.setEmployeeBoId(attFileModel.getEmployeeId());
					matchDimension.setDepempBoId(attFileModel.getDepempBoid());
					// The roster date becomes the dimension's own date, so results are tied to the
					// day the bucket belongs to.
					matchDimension.setOwnDate(WTCDateUtils.toDate(rosterDate));
					matchDimension.setContext(billDyn);
					matchDimension.setType(RetrievalRuleMatchType.entry);
					matchDimension.setEntryKey(entryKey);
					matchDimension.setIndex(index);
					matchDimension.setDimensionKey(String.valueOf(entryId));
					contextMatchDimensions.add(matchDimension);
				}
			}
		}
	}

	/**
	 * An apply type of "1" selects sdentry; any other value, null included, selects scentry.
	 */
	private String getOtBillDyEntryKey(DynamicObject otpBillDyn) {
		String otApplyType = otpBillDyn.getString("otapplytype");
		if ("1".equals(otApplyType)) {
			return "sdentry";
		}else{
			return "scentry";
		}
	}

	/**
	 * BT and VA bills both keep their rows in entryentity; OT and unknown categories get the same
	 * empty key.
	 */
	private String getBillDyEntryKey(String category) {
		if ("OT".equals(category)) {
			return "";
		}
		if ("BT".equals(category)) {
			return "entryentity";
		}
		if ("VA".equals(category)) {
			return "entryentity";
		}
		return "";
	}
	
	/**
	 * A new instance is returned on each call, so no state is shared between callers.
	 */
	public static BillRetrievalService getInstance() {
		return new BillRetrievalService();
	}

}
