/* Stand-in for the HR platform's entity service helper: reads and writes one entity's rows in the in-memory EntityStore, used by the launcher and tests. */
package kd.hr.hbp.business.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

/** Select-field lists are ignored (full, live rows are returned), except by queryOriginalArray. */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return toArray(EntityStore.query(entityName, filters));
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(filters);
    }

    /**
     * Rows sorted by orderBy ("field [asc|desc], ..."; rows equal on every key stay in store
     * order, newest first when the first key is desc), then cut to top rows when top > 0.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows = EntityStore.query(entityName, filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sort(rows, orderBy);
        }
        if (top > 0 && rows.size() > top) {
            rows = rows.subList(0, top);
        }
        return toArray(rows);
    }

    /**
     * Plain rows of the selected fields: each item "path [alias]" is stored under its alias (else
     * its path), a numeric item is a constant, and paths into an entry collection give one row per
     * entry row (the first collection named; a row without entries gives one row with nulls).
     */
    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : EntityStore.query(entityName, filters)) {
            result.addAll(project(row, selectFields));
        }
        return toArray(result);
    }

    private static List<DynamicObject> project(DynamicObject row, String selectFields) {
        List<String[]> items = new ArrayList<>();
        String entryName = null;
        for (String item : selectFields.split(",")) {
            String[] words = item.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            items.add(new String[]{words[0], words[words.length - 1]});
            int dot = words[0].indexOf('.');
            if (entryName == null && dot > 0 && row.get(words[0].substring(0, dot)) instanceof DynamicObjectCollection) {
                entryName = words[0].substring(0, dot).toLowerCase(Locale.ROOT);
            }
        }
        List<DynamicObject> entries = new ArrayList<>();
        if (entryName != null) {
            entries.addAll(row.getDynamicObjectCollection(entryName));
        }
        if (entries.isEmpty()) {
            entries.add(null);
        }
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject entry : entries) {
            DynamicObject plain = new DynamicObject(row.getDataEntityType());
            for (String[] item : items) {
                String path = item[0];
                Object value;
                if (path.matches("-?\\d+(\\.\\d+)?")) {
                    value = path.contains(".") ? new BigDecimal(path) : Long.valueOf(path);
                } else if (entryName != null && path.toLowerCase(Locale.ROOT).startsWith(entryName + ".")) {
                    value = entry == null ? null : entry.get(path.substring(entryName.length() + 1));
                } else {
                    value = row.get(path);
                }
                plain.set(item[1], value);
            }
            out.add(plain);
        }
        return out;
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(filters);
    }

    /** The first matching row, or null. */
    public DynamicObject loadDynamicObject(QFilter... filters) {
        List<DynamicObject> rows = EntityStore.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row with this id, or null. */
    public DynamicObject loadSingle(Object id) {
        return loadDynamicObject(new QFilter("id", "=", id));
    }

    public DynamicObject saveOne(DynamicObject row) {
        EntityStore.save(row);
        return row;
    }

    public void save(DynamicObjectCollection rows) {
        for (DynamicObject row : rows) {
            EntityStore.save(row);
        }
    }

    public void deleteByFilter(QFilter[] filters) {
        EntityStore.delete(entityName, filters);
    }

    private static DynamicObject[] toArray(List<DynamicObject> rows) {
        return rows.toArray(new DynamicObject[0]);
    }

    private static void sort(List<DynamicObject> rows, String orderBy) {
        Comparator<DynamicObject> order = null;
        boolean firstDesc = false;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String field = words[0];
            boolean desc = words.length > 1 && "desc".equals(words[1].toLowerCase(Locale.ROOT));
            Comparator<DynamicObject> key = (a, b) -> compareValues(a.get(field), b.get(field));
            if (desc) {
                key = key.reversed();
            }
            if (order == null) {
                firstDesc = desc;
            }
            order = order == null ? key : order.thenComparing(key);
        }
        if (order == null) {
            return;
        }
        if (firstDesc) {
            Collections.reverse(rows);
        }
        rows.sort(order);
    }

    /** Nulls first; numbers, dates and referenced-row ids by value; other values by text. */
    private static int compareValues(Object a, Object b) {
        a = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
        b = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        return a.toString().compareTo(b.toString());
    }
}
