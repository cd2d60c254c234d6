/*
 * Gives each data node of a run its id.
 */
package kd.wtc.wtes.business.core.datanode;

public interface TieDataNodeIdService {

    long nextId();
}
