/* Stand-in for the sibling module's repackaged Lists: list factories, delegating to Guava. */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;
import java.util.LinkedList;

public final class Lists {
    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return com.google.common.collect.Lists.newArrayList();
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return com.google.common.collect.Lists.newArrayList(elements);
    }

    public static <E> ArrayList<E> newArrayListWithCapacity(int initialCapacity) {
        return com.google.common.collect.Lists.newArrayListWithCapacity(initialCapacity);
    }

    public static <E> ArrayList<E> newArrayListWithExpectedSize(int estimatedSize) {
        return com.google.common.collect.Lists.newArrayListWithExpectedSize(estimatedSize);
    }

    public static <E> LinkedList<E> newLinkedList() {
        return com.google.common.collect.Lists.newLinkedList();
    }
}
