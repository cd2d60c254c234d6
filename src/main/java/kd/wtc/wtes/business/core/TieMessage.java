/*
 * A message an engine stage raises for the exporter.
 */
package kd.wtc.wtes.business.core;

public interface TieMessage {

    TieMsgLevel getMsgLevel();

    String getMsg();
}
