/* Stand-in for the platform's query filter: an in-memory condition tree evaluated against DynamicObject rows by EntityStore, used by the launcher and tests. */
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

/**
 * Decides whether a row passes by first collecting every value at the property path, with one
 * value per entry row along the way, and matching when any single value satisfies the operator.
 * Referenced rows, locale strings, enums and characters are reduced to a comparable value first.
 * Chained filters are then folded left to right: an OR returns at once when its group already
 * holds, and an AND is skipped once its group has failed.
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    /** Chained filters in call order, each with "AND" or "OR"; AND binds tighter than OR. */
    private final List<Nest> nests = new ArrayList<>();

    private static final class Nest implements Serializable {
        private static final long serialVersionUID = 1L;
        final String op;
        final QFilter filter;

        Nest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }
    }

    /**
     * Ops: "=", "!=", "<>", ">", ">=", "<", "<=", "in", "not in" (value: collection, array or
     * single), "like", "not like" (% and _ wildcards, case-insensitive), "is null", "is not null".
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        this.value = value;
    }

    /** Adds an AND condition to this filter (in place) and returns this. */
    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Nest("AND", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    /** Adds an OR condition to this filter (in place) and returns this. */
    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Nest("OR", filter));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the row satisfies this filter and its chained filters. */
    public boolean test(DynamicObject row) {
        boolean group = testSelf(row);
        for (Nest nest : nests) {
            if ("OR".equals(nest.op)) {
                if (group) {
                    return true;
                }
                group = nest.filter.test(row);
            } else if (group) {
                group = nest.filter.test(row);
            }
        }
        return group;
    }

    private boolean testSelf(DynamicObject row) {
        List<Object> candidates = new ArrayList<>();
        collect(row, property, candidates);
        for (Object actual : candidates) {
            if (compareOne(normalize(actual))) {
                return true;
            }
        }
        return false;
    }

    /** Values at a (dotted) path; a path through entry rows yields one value per entry row. */
    private static void collect(Object current, String path, List<Object> out) {
        if (current instanceof Collection) {
            Collection<?> rows = (Collection<?>) current;
            if (rows.isEmpty()) {
                out.add(null);
            }
            for (Object row : rows) {
                collect(row, path, out);
            }
            return;
        }
        if (!(current instanceof DynamicObject)) {
            out.add(null);
            return;
        }
        DynamicObject row = (DynamicObject) current;
        int dot = path.indexOf('.');
        if (dot < 0 || row.containsProperty(path)) {
            out.add(row.get(path));
            return;
        }
        Object head = row.get(path.substring(0, dot));
        if (head instanceof Collection) {
            collect(head, path.substring(dot + 1), out);
        } else {
            out.add(row.get(path));
        }
    }

    private boolean compareOne(Object actual) {
        switch (cp) {
            case "=":
                return value == null ? actual == null : looseEquals(actual, normalize(value));
            case "!=":
            case "<>":
                return value == null ? actual != null : actual != null && !looseEquals(actual, normalize(value));
            case ">":
            case ">=":
            case "<":
            case "<=":
                Integer c = looseCompare(actual, normalize(value));
                if (c == null) {
                    return false;
                }
                return cp.equals(">") ? c > 0 : cp.equals(">=") ? c >= 0 : cp.equals("<") ? c < 0 : c <= 0;
            case "in":
                return actual != null && inValues(actual);
            case "not in":
                return actual != null && !inValues(actual);
            case "like":
                return actual != null && like(actual);
            case "not like":
                return actual != null && !like(actual);
            case "is null":
                return actual == null || "".equals(actual);
            case "is not null":
                return actual != null && !"".equals(actual);
            default:
                throw new IllegalArgumentException("Unsupported compare op: " + cp);
        }
    }

    private boolean inValues(Object actual) {
        for (Object v : values(value)) {
            if (looseEquals(actual, normalize(v))) {
                return true;
            }
        }
        return false;
    }

    private boolean like(Object actual) {
        String pattern = String.valueOf(value);
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '%') {
                regex.append(".*");
            } else if (ch == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                .matcher(String.valueOf(actual)).matches();
    }

    private static List<Object> values(Object v) {
        List<Object> list = new ArrayList<>();
        if (v instanceof Collection) {
            list.addAll((Collection<?>) v);
        } else if (v != null && v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                list.add(Array.get(v, i));
            }
        } else if (v != null) {
            list.add(v);
        }
        return list;
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    private static boolean looseEquals(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        Integer c = looseCompare(a, b);
        return c != null ? c == 0 : a.equals(b);
    }

    /** Compares numbers, dates (Date, java.time, date strings), booleans and strings; null if not comparable. */
    private static Integer looseCompare(Object a, Object b) {
        if (a == null || b == null) {
            return null;
        }
        if (isDate(a) || isDate(b)) {
            Long x = millis(a);
            Long y = millis(b);
            return x == null || y == null ? null : Integer.valueOf(Long.compare(x, y));
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean x = bool(a);
            Boolean y = bool(b);
            return x == null || y == null ? null : Integer.valueOf(Boolean.compare(x, y));
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = decimal(a);
            BigDecimal y = decimal(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean isDate(Object v) {
        return v instanceof Date || v instanceof LocalDate || v instanceof LocalDateTime
                || v instanceof ZonedDateTime || v instanceof Instant;
    }

    private static Long millis(Object v) {
        try {
            DynamicObject holder = new DynamicObject();
            holder.set("v", v);
            Date d = holder.getDate("v");
            return d == null ? null : d.getTime();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = v.toString().trim();
        if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
            return false;
        }
        return null;
    }

    private static BigDecimal decimal(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(").append(property).append(' ').append(cp);
        if (!cp.startsWith("is ")) {
            Object shown = value != null && value.getClass().isArray() ? values(value) : value;
            sb.append(' ').append(shown instanceof String ? "'" + shown + "'" : shown);
        }
        sb.append(')');
        for (Nest nest : nests) {
            sb.append(' ').append(nest.op).append(' ').append(nest.filter.nests.isEmpty() ? nest.filter.toString() : "(" + nest.filter + ")");
        }
        return sb.toString();
    }
}
