/*
 * Node ids from the platform's id generator.
 */
package kd.wtc.wtes.business.std.datanode;

import kd.bos.db.DB;
import kd.wtc.wtes.business.core.datanode.TieDataNodeIdService;

public class TieDataNodeIdServiceStd implements TieDataNodeIdService {

    @Override
    public long nextId() {
        return DB.genLongIds("t_wtte_datanode", 1)[0];
    }
}
