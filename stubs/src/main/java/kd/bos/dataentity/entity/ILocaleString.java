/* Stand-in for the platform's multi-language string: an in-memory interface used by the launcher and tests. */
package kd.bos.dataentity.entity;

public interface ILocaleString {
    /** The text for a language key such as "zh_CN"; falls back to the default text. */
    String get(String lang);

    String getLocaleValue();

    String getLocaleValue_zh_CN();
}
