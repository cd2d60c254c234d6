/*
 * Stand-in for the sibling module's rule-match retrieval: like RetrievalService, and in addition
 * reads the context items (wtbd_retrievalitem rows with source "1") from the dimension's context
 * bill. For an entry dimension a valuefield under the dimension's entry collection
 * ("entryentity.owndate") is read from the entry row at the dimension's index; any other path is
 * read from the bill itself. A dimension without context gets no value for a context item.
 */
package kd.wtc.wtbd.business.retrieval.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class RetrievalRuleMatchService extends RetrievalService<RetrievalRuleMatchDimension> {

    @Override
    protected Object fetch(RetrievalRuleMatchDimension dimension, DynamicObject item) {
        if (!isContextItem(item)) {
            return super.fetch(dimension, item);
        }
        DynamicObject context = dimension.getContext();
        String path = item.getString("valuefield");
        if (context == null || path == null) {
            return null;
        }
        String entryKey = dimension.getEntryKey();
        if (dimension.getType() == RetrievalRuleMatchType.entry && entryKey != null && !entryKey.isEmpty()
                && path.toLowerCase().startsWith(entryKey.toLowerCase() + ".")) {
            DynamicObjectCollection entries = context.getDynamicObjectCollection(entryKey);
            if (dimension.getIndex() < 0 || dimension.getIndex() >= entries.size()) {
                return null;
            }
            return plain(entries.get(dimension.getIndex()).get(path.substring(entryKey.length() + 1)));
        }
        return plain(context.get(path));
    }
}
