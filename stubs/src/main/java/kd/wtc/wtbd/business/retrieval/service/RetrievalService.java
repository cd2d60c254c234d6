/*
 * Stand-in for the sibling module's retrieval service: fetches the values of retrieval items (by
 * unique code) for a list of dimensions and writes them into each dimension. The items are rows of
 * entity wtbd_retrievalitem (a name of this stand-in's choosing): uniquecode; source ("1" the
 * item is read from the dimension's context bill, else from the database); for database items
 * entity (the entity read), dimension (which id of the dimension keys the row: attfilebo (the
 * default), attfile, attperson, person, employee, depemp), keyfield (the row field that holds that
 * id, "id" by default) and valuefield (the path of the value on the row; a row with bsed/bsled is
 * taken only when valid on the dimension's own date). This service reads database items only; a
 * code with no item row, or a row not found, gives no value.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

public class RetrievalService<D extends RetrievalRuleMatchDimension> {

    public static final String ENTITY_ITEM = "wtbd_retrievalitem";

    private final Set<String> unicodes = new LinkedHashSet<>();
    private final List<D> dimensions = new ArrayList<>();

    public void addRetrievalUnicode(Set<String> uniqueCodes) {
        if (uniqueCodes != null) {
            unicodes.addAll(uniqueCodes);
        }
    }

    public void addRetrievalDimension(List<D> dims) {
        if (dims != null) {
            dimensions.addAll(dims);
        }
    }

    /** Fetches every item for every dimension and stores the values found in the dimensions. */
    public void retrievalData() {
        if (unicodes.isEmpty() || dimensions.isEmpty()) {
            return;
        }
        Map<String, DynamicObject> items = new LinkedHashMap<>();
        for (DynamicObject item : EntityStore.query(ENTITY_ITEM, new QFilter("uniquecode", "in", new ArrayList<>(unicodes)))) {
            items.put(item.getString("uniquecode"), item);
        }
        for (D dimension : dimensions) {
            for (Map.Entry<String, DynamicObject> item : items.entrySet()) {
                Object value = fetch(dimension, item.getValue());
                if (value != null) {
                    dimension.putRetrievalValue(item.getKey(), value);
                }
            }
        }
    }

    protected static boolean isContextItem(DynamicObject item) {
        return "1".equals(item.getString("source"));
    }

    /** The item's value for the dimension, or null. */
    protected Object fetch(D dimension, DynamicObject item) {
        if (isContextItem(item)) {
            return null;
        }
        String entity = item.getString("entity");
        Long key = dimensionId(dimension, item.getString("dimension"));
        if (entity == null || key == null) {
            return null;
        }
        String keyField = item.getString("keyfield") == null ? "id" : item.getString("keyfield");
        Date ownDate = dimension.getOwnDate();
        for (DynamicObject row : EntityStore.query(entity, new QFilter(keyField, "=", key))) {
            Date bsed = row.containsProperty("bsed") ? row.getDate("bsed") : null;
            Date bsled = row.containsProperty("bsled") ? row.getDate("bsled") : null;
            if (ownDate == null || (bsed == null || !bsed.after(ownDate)) && (bsled == null || !bsled.before(ownDate))) {
                return plain(row.get(item.getString("valuefield")));
            }
        }
        return null;
    }

    /** A referenced row is given as its id. */
    protected static Object plain(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static Long dimensionId(RetrievalRuleMatchDimension dimension, String name) {
        if (name == null || "attfilebo".equals(name)) {
            return dimension.getAttFileBoId();
        }
        switch (name) {
            case "attfile":
                return dimension.getAttFileId();
            case "attperson":
                return dimension.getAttPersonId();
            case "person":
                return dimension.getPersonBoId();
            case "employee":
                return dimension.getEmployeeBoId();
            case "depemp":
                return dimension.getDepempBoId();
            default:
                return null;
        }
    }
}
