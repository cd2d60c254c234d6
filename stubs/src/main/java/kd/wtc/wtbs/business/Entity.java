/* Stand-in for the sibling module's Entity: a serializable base holding an entity id and number. */
package kd.wtc.wtbs.business;

import java.io.Serializable;

public class Entity implements IEntity, Serializable {
    private static final long serialVersionUID = 1L;

    protected final long id;
    protected final String number;

    public Entity(long id, String number) {
        this.id = id;
        this.number = number;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", number=" + number + '}';
    }
}
