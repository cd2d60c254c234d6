/*
 * Base of the self-typed builders: build() takes the object from building(), then clear() drops
 * the builder's hold on it, so the built object cannot be changed through the builder; a second
 * build() is detected and refused.
 */
package kd.wtc.wtes.business.builder;

public abstract class DetectableAndCleanableBuilder<E, B extends DetectableAndCleanableBuilder<E, B>> {

    private boolean built;

    public E build() {
        if (built) {
            throw new IllegalStateException(getClass().getName() + " has already been built");
        }
        E e = building();
        built = true;
        clear();
        return e;
    }

    protected abstract void clear();

    protected abstract E building();

    protected abstract B self();
}
