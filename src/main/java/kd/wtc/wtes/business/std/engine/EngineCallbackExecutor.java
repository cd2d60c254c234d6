/*
 * Runs the follow-up work after the calculation engine finishes one sub-task. completedCallback
 * first passes the event to every registered TieEngineCompletedCallback, but only when the event
 * state is not ERROR. Each of those calls is wrapped in TaskTracer spans. It then calls
 * sendMsgToDealCountMsg, which publishes a count message only on SUCCESS; the message's date range
 * runs from the earliest start to the latest end of the engine's AttSubjects. Last, it deletes the
 * sub-task's WTTE_TIE concurrency-control record. That deletion runs for every state, including
 * ERROR, so the sub-task is released whether or not calculation succeeded.
 */
package kd.wtc.wtes.business.std.engine;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.wtc.wtbs.business.report.TieReportKDStrings;
import kd.wtc.wtbs.business.subject.AttSubject;
import kd.wtc.wtbs.business.task.concurrencyctrl.TaskConcurrencyCtrlHelper;
import kd.wtc.wtbs.business.task.enums.TaskCategoryEnum;
import kd.wtc.wtbs.business.task.trace.Span;
import kd.wtc.wtbs.business.task.trace.TaskTracer;
import kd.wtc.wtbs.common.log.WTCLogFactory;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.core.TieState;
import kd.wtc.wtes.business.core.engine.TieEngineCallbackEvent;
import kd.wtc.wtes.business.core.engine.TieEngineCompletedCallback;
import kd.wtc.wtes.business.storage.countmsg.CountMsgObject;
import kd.wtc.wtes.business.storage.countmsg.CountMsgProducer;

/**
 * 计算完成后的处理接口
 */
public class EngineCallbackExecutor implements TieEngineCompletedCallback {
	public EngineCallbackExecutor() {
		
	}
	
	public List<TieEngineCompletedCallback> getTerminatedCallbackList() {
		return terminatedCallbackList;
	}

	public void setTerminatedCallbackList(List<TieEngineCompletedCallback> terminatedCallbackList) {
		this.terminatedCallbackList = terminatedCallbackList;
	}

	public EngineCallbackExecutor(List<TieEngineCompletedCallback> terminatedCallbackList) {
		this.terminatedCallbackList = terminatedCallbackList;
	}

	/**
	 * Callbacks run in list order on each non-ERROR event. The list reference is stored as given
	 * by the constructor or setter, and the getter returns that same reference.
	 */
	private List<TieEngineCompletedCallback> terminatedCallbackList;

	private static final Log LOG = WTCLogFactory.getLog(EngineCallbackExecutor.class);

	/**
	 * 处理后进行回调
	 * @param callbackEvent 回调事件
	 */
	@Override
	public void completedCallback(TieEngineCallbackEvent callbackEvent) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("TieEngine callback, status={}, traceId={}",callbackEvent.getState(), RequestContext.get().getTraceId());
		}
		// 非错误状态时进行回调
		boolean isCallbackExecuteFlag = callbackEvent.getState() != TieState.ERROR;
		if (isCallbackExecuteFlag) {
			if (LOG.isDebugEnabled() && terminatedCallbackList != null) {
				LOG.debug("TieEngine callback Lists {}",
						terminatedCallbackList.stream().map(callback ->
								callback.getClass().getName()).collect(Collectors.toList()));
			}
			if (WTCCollections.isNotEmpty(terminatedCallbackList)) {
				// An outer span groups all callbacks, and each callback gets its own span named by
				// its class, so a trace shows the time spent in each one.
				try (Span callbackSpan = TaskTracer.newSpan(TieReportKDStrings.ENGINE_CALLBACK.loadKDString())) {
					for (TieEngineCompletedCallback terminatedCallback : terminatedCallbackList) {
						String callbackTag = terminatedCallback.getClass().getName();
						try {
							if (LOG.isDebugEnabled()) {
								LOG.debug("TieEngine callback try to call {}", callbackTag);
							}
							try (Span callbackTagSpan = TaskTracer.newSpan(callbackTag)) {
								terminatedCallback.completedCallback(callbackEvent);
							}
						} catch (Exception ex) {
							// Each callback's exception is logged and swallowed here, so one
							// failing callback never stops the later callbacks or the message and
							// cleanup below.
							LOG.warn("TieEngine callback[{}] error", callbackTag, ex);
						}
					}
				}
			}
		}
		// 发送汇总消息，并清除该子任务的并发控制记录
		sendMsgToDealCountMsg(callbackEvent);
		// This runs after the callbacks and the message for every state, so the concurrency record
		// for this sub-task is cleared even when the engine ended in ERROR.
		TaskConcurrencyCtrlHelper.getInstance().deleteBySubTaskIds(TaskCategoryEnum.WTTE_TIE.getCode(),
				Collections.singletonList(callbackEvent.getSubTaskId()));
	}

	/**
	 * 计算成功后，发送消息投递汇总任务
	 */
	private void sendMsgToDealCountMsg(TieEngineCallbackEvent callbackEvent) {
		try {
			// Only successful runs produce a count message. Any exception while building or
			// publishing it is logged by the catch below and never reaches completedCallback.
			if (callbackEvent.getState() != TieState.SUCCESS) {
				return;
			}

			CountMsgObject msgObject = new CountMsgObject();
			msgObject.setTaskId(callbackEvent.getTaskId());
			msgObject.setSubTaskId(callbackEvent.getSubTaskId());
			msgObject.setVersionId(callbackEvent.getRequest().getVersion());

			List<AttSubject> attSubjects = callbackEvent.getEngine().getAttSubjects();
			// The message's date range is the union of all subjects' periods, so one count message
			// covers every person calculated in this sub-task.
			Tuple<LocalDate, LocalDate> attSubjectMaxRange = getAttSubjectMaxRange(attSubjects);
			msgObject.setStartDate(WTCDateUtils.toDate(attSubjectMaxRange.getKey()));
			msgObject.setEndDate(WTCDateUtils.toDate(attSubjectMaxRange.getValue()));
			CountMsgProducer.publish(msgObject);
		} catch (Exception ex) {
			LOG.warn("sendMsgToDealCountMsg error", ex);
		}
	}

	/**
	 * 获取事件主体的最大开始与结束时间
	 */
	private Tuple<LocalDate, LocalDate> getAttSubjectMaxRange(List<AttSubject> attSubjects) {
		// 获取人员的计算周期的最大范围，作为汇总消息的日期范围
		if (WTCCollections.isEmpty(attSubjects)) {
			return new Tuple(null, null);
		}
		// The range starts from the first subject's dates, and the loop widens it. For example,
		// subjects spanning days 10–20 and 5–15 give the range 5–20.
		LocalDate earliestStartDate = attSubjects.get(0).getStartDate();
		LocalDate latestEndDate = attSubjects.get(0).getEndDate();
		for (AttSubject attSubject : attSubjects) {
			LocalDate startDate = attSubject.getStartDate();
			earliestStartDate = startDate.isBefore(earliestStartDate) ? startDate : earliestStartDate;
			LocalDate endDate = attSubject.getEndDate();
			latestEndDate = endDate.isAfter(latestEndDate) ? endDate : latestEndDate;
		}
		return new Tuple(earliestStartDate, latestEndDate);
	}
}
