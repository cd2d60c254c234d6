/*
 * Delegating wrapper around another engine context. Every interface method and the convenience
 * getters forward to the wrapped context: the person ID and date range come from its subject
 * entry, and the chain date and version come from its data package. On top of this it offers the
 * raw leaf nodes of the first phase, an attendance item value map built from given nodes and the
 * shift spec, and the request's time zone, which subclasses can override.
 */
package kd.wtc.wtes.business.std.chain;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtes.business.core.TieRequest;
import kd.wtc.wtes.business.core.VScope;
import kd.wtc.wtes.business.core.chain.TieContext;
import kd.wtc.wtes.business.core.chain.TieVariable;
import kd.wtc.wtes.business.core.datanode.DataPackage;
import kd.wtc.wtes.business.core.scheme.TieStepIdentity;
import kd.wtc.wtes.business.std.datanode.AttItemValue;
import kd.wtc.wtes.business.std.datanode.TieDataNodeStd;
import kd.wtc.wtes.business.util.ContextUtil;
import kd.wtc.wtes.business.util.TieContextUtil;
import kd.wtc.wtes.common.util.CollectionUtils;

/**
 * @Description：引擎上下文的标准实现，作为包装类暴露被包装上下文的属性
 */
public class TieContextStd implements TieContext<TieDataNodeStd> {

	/**
	 * The wrapped context is fixed at construction, and every call on this wrapper reads through
	 * to it.
	 */
	private final TieContext<TieDataNodeStd> context;
	
	public TieContextStd(TieContext<TieDataNodeStd> context) {
		this.context = context;
	}

	public long getAttPersonId() {
		return context.getAttSubjectEntry().getAttPersonId();
	}

	public LocalDate getChainDate() {
		return context.getDataPackage().getChainDate();
	}

	public LocalDate getStartDate() {
		return context.getAttSubjectEntry().getStartDate();
	}

	public LocalDate getEndDate() {
		return context.getAttSubjectEntry().getEndDate();
	}

	public String getVersion() {
		return context.getDataPackage().getVersion();
	}

	@Override
	public AttSubject.AttSubjectEntry getAttSubjectEntry() {
		return context.getAttSubjectEntry();
	}

	@Override
	public TieRequest getRequest() {
		return context.getRequest();
	}

	@Override
	public DataPackage<TieDataNodeStd> getDataPackage() {
		return context.getDataPackage();
	}

	@Override
	public List<TieDataNodeStd> getAllDataNodes() {
		return context.getAllDataNodes();
	}

	@Override
	public TieVariable getTieVariable() {
		return context.getTieVariable();
	}

	@Override
	public Map<String, Object> getInitParams() {
		return context.getInitParams();
	}

	@Override
	public TieStepIdentity getTieStepIdentity() {
		return context.getTieStepIdentity();
	}

	@Override
	public List<TieDataNodeStd> getDataNodesOfPrevStepExecutor() {
		return context.getDataNodesOfPrevStepExecutor();
	}

	public Object getVariable(String key, VScope scope) {
		return getTieVariable().getVariable(key, scope);
	}

	public void setVariable(String key, Object value, VScope scope) {
		getTieVariable().setVariable(key, value, scope);
	}

	/**
	 * 提供原始输入数据供后续使用
	 * @return 第一个阶段结果的叶子节点（不可修改）
	 */
	public List<TieDataNodeStd> getRawTimeBuckets(){
		DataPackage<TieDataNodeStd> dataPackage = getDataPackage();
		// Phase 0 is treated as the raw input. With no phase results yet, an empty list is
		// returned, so callers don't have to check for null.
		if (dataPackage.getPhaseDataResults().isEmpty()){ // 无阶段结果时返回空列表
			return Collections.emptyList();
		}
		// 取第一个阶段结果的叶子节点
		return CollectionUtils.unmodifiableList(dataPackage.getPhaseDataResults().get(0).getPhaseLeafDataNodes());
	}

	/**
	 * 获取所有处理结果的考勤项目值
	 * @param dataNodes            数据节点
	 * @return                     考勤项目值映射
	 */
	public Map<Long, AttItemValue> getAllHandleResultAttItemValueMap(List<TieDataNodeStd> dataNodes) {
		// This wrapper itself, not the wrapped context, is passed to ContextUtil.getShiftSpec, so
		// the lookup sees any overrides this object or a subclass makes.
		return TieContextUtil.getAllHandleResultAttItemValue(dataNodes, ContextUtil.getShiftSpec(this));
	}

	/**
	 * 取计算请求的时区
	 * @return 时区
	 */
	public ZoneId getZoneId(){
		// When the request is a TieRequestStd, this resolves to the zone set on it, or to the
		// system zone if none was set. ContextForBillTrial overrides this method.
		return getRequest().getZoneId();
	}
}
