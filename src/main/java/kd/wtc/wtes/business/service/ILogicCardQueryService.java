/*
 * Query of the effective punch records (logic cards) of attendance persons over a shift-date
 * range. Keys that extension plugins add to the select are added to extKeys.
 */
package kd.wtc.wtes.business.service;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface ILogicCardQueryService {

    DynamicObject[] queryEffectiveMutiCard(List<Long> attPersonIds, Date checkBeginDate, Date checkEndDate, Set<String> extKeys);

    DynamicObject[] queryEffectiveOnceCard(List<Long> attPersonIds, Date checkBeginDate, Date checkEndDate, Set<String> extKeys);
}
