/* Stand-in for the platform's entity metadata: an in-memory name-carrying entity type used by the launcher and tests. */
package kd.bos.entity;

import java.io.Serializable;

public class MainEntityType implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;

    public MainEntityType(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MainEntityType && name.equals(((MainEntityType) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "MainEntityType{" + name + "}";
    }
}
