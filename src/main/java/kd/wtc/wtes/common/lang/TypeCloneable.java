/*
 * A type whose clone returns its own type, so callers need no cast.
 */
package kd.wtc.wtes.common.lang;

public interface TypeCloneable<T> {

    T clone();
}
