/* Stand-in for the platform's data row: an in-memory property map (with dotted-path reads and lenient typed getters) used by the launcher and tests. */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.MainEntityType;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE_MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final MainEntityType type;
    /** Property names are case-insensitive and kept in lower case. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
        this(new MainEntityType(""));
    }

    public DynamicObject(MainEntityType type) {
        this.type = type == null ? new MainEntityType("") : type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /** The names of the properties set on this row, in insertion order. */
    public Set<String> getPropertyNames() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public boolean containsProperty(String name) {
        return name != null && values.containsKey(key(name));
    }

    /**
     * Reads a property. A dotted path such as "attfile.id" walks referenced rows; a missing
     * reference on the way gives null. When the reference is stored as a bare id, "ref.id" gives
     * that id.
     */
    public Object get(String path) {
        if (path == null) {
            return null;
        }
        String k = key(path);
        if (values.containsKey(k) || k.indexOf('.') < 0) {
            return values.get(k);
        }
        int dot = k.indexOf('.');
        Object head = values.get(k.substring(0, dot));
        String rest = k.substring(dot + 1);
        if (head instanceof DynamicObject) {
            return ((DynamicObject) head).get(rest);
        }
        if (head != null && "id".equals(rest) && !(head instanceof Collection)) {
            return head;
        }
        return null;
    }

    /** Sets a property; a dotted path sets the property on the referenced row when it exists. */
    public void set(String path, Object value) {
        String k = key(path);
        int dot = k.indexOf('.');
        if (dot > 0 && !values.containsKey(k)) {
            Object head = values.get(k.substring(0, dot));
            if (head instanceof DynamicObject) {
                ((DynamicObject) head).set(k.substring(dot + 1), value);
                return;
            }
        }
        if ("id".equals(k)) {
            value = normalizeId(value);
        }
        values.put(k, value);
    }

    /** The "id" property; numeric ids are always returned as Long. */
    public Object getPkValue() {
        return normalizeId(values.get("id"));
    }

    public String getString(String path) {
        Object v = get(path);
        if (v == null || v instanceof String) {
            return (String) v;
        }
        if (v instanceof DynamicObject) {
            Object id = ((DynamicObject) v).getPkValue();
            return id == null ? null : id.toString();
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Date) {
            return LocalDateTime.ofInstant(((Date) v).toInstant(), ZoneId.systemDefault()).format(DATE_TIME);
        }
        return v.toString();
    }

    public long getLong(String path) {
        return toLong(get(path), path);
    }

    public int getInt(String path) {
        return (int) toLong(get(path), path);
    }

    public boolean getBoolean(String path) {
        Object v = get(path);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0d;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    /** Null gives BigDecimal.ZERO. */
    public BigDecimal getBigDecimal(String path) {
        Object v = get(path);
        if (v == null) {
            return BigDecimal.ZERO;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Double || v instanceof Float) {
            return BigDecimal.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof DynamicObject) {
            return BigDecimal.valueOf(toLong(v, path));
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /** Dates, java.time values, epoch-millisecond numbers and date strings are accepted. */
    public Date getDate(String path) {
        Object v = get(path);
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        ZoneId zone = ZoneId.systemDefault();
        if (v instanceof LocalDate) {
            return Date.from(((LocalDate) v).atStartOfDay(zone).toInstant());
        }
        if (v instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) v).atZone(zone).toInstant());
        }
        if (v instanceof ZonedDateTime) {
            return Date.from(((ZonedDateTime) v).toInstant());
        }
        if (v instanceof OffsetDateTime) {
            return Date.from(((OffsetDateTime) v).toInstant());
        }
        if (v instanceof Instant) {
            return Date.from((Instant) v);
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        Instant instant = parseInstant(s, zone);
        if (instant == null) {
            throw new IllegalArgumentException("Property " + path + " is not a date: " + s);
        }
        return Date.from(instant);
    }

    /** The referenced row; a bare id is returned as a new row holding only that id. */
    public DynamicObject getDynamicObject(String path) {
        Object v = get(path);
        if (v == null || v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        if (v instanceof Number || (v instanceof String && ((String) v).trim().matches("-?\\d+"))) {
            DynamicObject ref = new DynamicObject();
            ref.set("id", v);
            return ref;
        }
        throw new ClassCastException("Property " + path + " is not a DynamicObject: " + v.getClass().getName());
    }

    /** The entry rows; an absent property gets a new empty collection, stored on the row. */
    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection coll = new DynamicObjectCollection();
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                coll.add((DynamicObject) o);
            }
        } else if (v != null) {
            throw new ClassCastException("Property " + path + " is not a collection: " + v.getClass().getName());
        }
        set(path, coll);
        return coll;
    }

    /** A multi-language value; a plain string is wrapped into an OrmLocaleValue and stored back. */
    public ILocaleString getLocaleString(String path) {
        Object v = get(path);
        if (v instanceof ILocaleString) {
            return (ILocaleString) v;
        }
        OrmLocaleValue locale = v == null ? new OrmLocaleValue() : new OrmLocaleValue(v.toString());
        set(path, locale);
        return locale;
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    private static Object normalizeId(Object id) {
        if (id instanceof Long || id == null) {
            return id;
        }
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        if (id instanceof String && ((String) id).trim().matches("-?\\d{1,18}")) {
            return Long.valueOf(((String) id).trim());
        }
        return id;
    }

    private static long toLong(Object v, String path) {
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue(), path + ".id");
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return 0L;
        }
        try {
            return new BigDecimal(s).longValue();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Property " + path + " is not a number: " + s, e);
        }
    }

    private static Instant parseInstant(String s, ZoneId zone) {
        try {
            if (s.length() == 10) {
                return LocalDate.parse(s).atStartOfDay(zone).toInstant();
            }
            if (s.length() == 19 && s.charAt(10) == ' ') {
                return LocalDateTime.parse(s, DATE_TIME).atZone(zone).toInstant();
            }
            if (s.length() == 16 && s.charAt(10) == ' ') {
                return LocalDateTime.parse(s, DATE_MINUTE).atZone(zone).toInstant();
            }
            if (s.matches("-?\\d{9,}")) {
                return Instant.ofEpochMilli(Long.parseLong(s));
            }
        } catch (RuntimeException e) {
            return null;
        }
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (RuntimeException e) {
            // not an offset date-time, try a local one
        }
        try {
            return LocalDateTime.parse(s).atZone(zone).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Shows the properties; referenced rows appear as their id and entries as a row count. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DynamicObject[").append(type.getName()).append("]{");
        boolean first = true;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObject) {
                v = "#" + ((DynamicObject) v).getPkValue();
            } else if (v instanceof DynamicObjectCollection) {
                v = "[" + ((DynamicObjectCollection) v).size() + " rows]";
            }
            sb.append(first ? "" : ", ").append(e.getKey()).append('=').append(v);
            first = false;
        }
        return sb.append('}').toString();
    }
}
