/* Stand-in for the platform's database: the one in-memory, thread-safe entity store (entity name -> rows by id) used by the other stand-ins, the launcher and tests. */
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public final class EntityStore {
    /** Key of the entity-name hint in a nested map given to load, and written by dump. */
    public static final String ENTITY_HINT = "$entity";

    private static final Object LOCK = new Object();
    private static final Map<String, LinkedHashMap<Object, DynamicObject>> TABLES = new HashMap<>();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<DynamicObject> LOCKED = Collections.newSetFromMap(new IdentityHashMap<>());

    private EntityStore() {
    }

    /** Rows matching all filters (null or empty = all), in insertion order; the live rows in a new list. */
    public static List<DynamicObject> query(String entityName, QFilter... filters) {
        synchronized (LOCK) {
            List<DynamicObject> result = new ArrayList<>();
            Map<Object, DynamicObject> table = TABLES.get(entityName);
            if (table != null) {
                for (DynamicObject row : table.values()) {
                    if (matches(row, filters)) {
                        result.add(row);
                    }
                }
            }
            return result;
        }
    }

    /** Upserts the row by id within its entity; a missing or 0 id (and entry-row ids) get new ids. */
    public static void save(DynamicObject row) {
        String entityName = row.getDataEntityType().getName();
        synchronized (LOCK) {
            assignIds(row, entityName, 0);
            TABLES.computeIfAbsent(entityName, k -> new LinkedHashMap<>()).put(row.getPkValue(), row);
        }
    }

    /** Holds the row as another transaction's lock would, until clear(): a delete matching it fails. */
    public static void lock(DynamicObject row) {
        synchronized (LOCK) {
            LOCKED.add(row);
        }
    }

    /**
     * Removes the rows matching all filters and returns how many were removed; when a matching row
     * is locked, nothing is removed and an IllegalStateException is thrown.
     */
    public static int delete(String entityName, QFilter... filters) {
        synchronized (LOCK) {
            Map<Object, DynamicObject> table = TABLES.get(entityName);
            int removed = 0;
            if (table != null) {
                for (DynamicObject row : table.values()) {
                    if (LOCKED.contains(row) && matches(row, filters)) {
                        throw new IllegalStateException("Lock wait timeout on " + entityName + " row " + row.getPkValue());
                    }
                }
                for (Iterator<DynamicObject> it = table.values().iterator(); it.hasNext(); ) {
                    if (matches(it.next(), filters)) {
                        it.remove();
                        removed++;
                    }
                }
            }
            return removed;
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            TABLES.clear();
            LOCKED.clear();
        }
    }

    /** Names of the entities that have had rows saved, sorted. */
    public static Set<String> entityNames() {
        synchronized (LOCK) {
            return new TreeSet<>(TABLES.keySet());
        }
    }

    /**
     * Converts JSON-like maps into rows and saves them. A nested map becomes a referenced row (of
     * the entity named by its "$entity" key, else ""); a list of maps becomes entry rows; a string
     * "name" becomes an OrmLocaleValue; strings shaped "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" become
     * Dates.
     */
    public static void load(String entityName, List<Map<String, Object>> rows) {
        if (rows == null) {
            return;
        }
        for (Map<String, Object> map : rows) {
            save(toRow(entityName, map));
        }
    }

    /** The entity's rows as plain maps (references as maps, dates as text, BigDecimal plain) for printing as JSON. */
    public static List<Map<String, Object>> dump(String entityName) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject row : query(entityName)) {
            result.add(toMap(row, false, 0));
        }
        return result;
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void assignIds(DynamicObject row, String idTable, int depth) {
        Object id = row.getPkValue();
        if (id == null || (id instanceof Number && ((Number) id).longValue() == 0L) || "".equals(id)) {
            row.set("id", DB.genLongIds(idTable, 1)[0]);
        }
        if (depth > 4) {
            return;
        }
        for (String name : row.getPropertyNames()) {
            Object v = row.get(name);
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject entry : (DynamicObjectCollection) v) {
                    if (entry != null) {
                        assignIds(entry, idTable + "." + name, depth + 1);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toRow(String entityName, Map<String, Object> map) {
        DynamicObject row = new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String name = e.getKey();
            Object v = e.getValue();
            if (ENTITY_HINT.equals(name)) {
                continue;
            }
            if (v instanceof Map) {
                Map<String, Object> ref = (Map<String, Object>) v;
                Object hint = ref.get(ENTITY_HINT);
                v = toRow(hint == null ? "" : hint.toString(), ref);
            } else if (v instanceof Collection && isListOfMaps((Collection<?>) v)) {
                DynamicObjectCollection coll = new DynamicObjectCollection();
                for (Object o : (Collection<?>) v) {
                    coll.add(toRow(name, (Map<String, Object>) o));
                }
                v = coll;
            } else if (v instanceof String) {
                v = "name".equalsIgnoreCase(name) ? new OrmLocaleValue((String) v) : parseDate((String) v);
            }
            row.set(name, v);
        }
        return row;
    }

    private static boolean isListOfMaps(Collection<?> c) {
        if (c.isEmpty()) {
            return true;
        }
        for (Object o : c) {
            if (!(o instanceof Map)) {
                return false;
            }
        }
        return true;
    }

    private static Object parseDate(String s) {
        try {
            if (s.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return Date.from(LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant());
            }
            if (s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                return Date.from(LocalDateTime.parse(s, DATE_TIME).atZone(ZoneId.systemDefault()).toInstant());
            }
        } catch (RuntimeException e) {
            return s;
        }
        return s;
    }

    private static Map<String, Object> toMap(DynamicObject row, boolean withHint, int depth) {
        Map<String, Object> map = new LinkedHashMap<>();
        String type = row.getDataEntityType().getName();
        if (withHint && !type.isEmpty()) {
            map.put(ENTITY_HINT, type);
        }
        for (String name : row.getPropertyNames()) {
            map.put(name, plain(row.get(name), depth));
        }
        return map;
    }

    private static Object plain(Object v, int depth) {
        if (v instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) v;
            return depth >= 6 ? ref.getPkValue() : toMap(ref, true, depth + 1);
        }
        if (v instanceof DynamicObjectCollection) {
            List<Object> list = new ArrayList<>();
            for (DynamicObject entry : (DynamicObjectCollection) v) {
                list.add(entry == null ? null : toMap(entry, false, depth + 1));
            }
            return list;
        }
        if (v instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) v);
            boolean midnight = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0
                    && c.get(Calendar.SECOND) == 0 && c.get(Calendar.MILLISECOND) == 0;
            return new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof LocalDate) {
            return v.toString();
        }
        if (v instanceof LocalDateTime) {
            return ((LocalDateTime) v).format(DATE_TIME);
        }
        if (v instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) v;
            return d.scale() < 0 ? d.setScale(0) : d;
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                list.add(plain(o, depth + 1));
            }
            return list;
        }
        return v;
    }
}
