/* Stand-in for the platform's multi-language field value: an in-memory language -> text map used by the launcher and tests. */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class OrmLocaleValue implements ILocaleString, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String ZH_CN = "zh_CN";
    private final Map<String, String> values = new LinkedHashMap<>();

    public OrmLocaleValue() {
    }

    /** A value whose only text is stored as zh_CN and also serves every other language. */
    public OrmLocaleValue(String text) {
        values.put(ZH_CN, text);
    }

    @Override
    public String get(String lang) {
        String v = lang == null ? null : values.get(lang);
        return v != null ? v : fallback();
    }

    @Override
    public String getLocaleValue() {
        return get(Locale.getDefault().toString());
    }

    @Override
    public String getLocaleValue_zh_CN() {
        return get(ZH_CN);
    }

    private String fallback() {
        String v = values.get(ZH_CN);
        if (v != null) {
            return v;
        }
        for (String s : values.values()) {
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrmLocaleValue && values.equals(((OrmLocaleValue) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}
