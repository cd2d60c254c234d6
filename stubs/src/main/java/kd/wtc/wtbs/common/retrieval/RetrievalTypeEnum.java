/* Stand-in for the sibling module's retrieval ways of a rule condition: CONFIG, the value of a configured retrieval item. */
package kd.wtc.wtbs.common.retrieval;

public enum RetrievalTypeEnum {
    CONFIG("1");

    private final String value;

    RetrievalTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
