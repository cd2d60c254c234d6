/*
 * One attendance record built from a date's data nodes.
 */
package kd.wtc.wtes.business.model;

public class AttRecordModel {
}
