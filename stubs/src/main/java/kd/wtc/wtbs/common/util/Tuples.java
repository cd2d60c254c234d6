/* Stand-in for the sibling module's Tuples: holder of typed tuples; Tuple2 is the immutable pair used for per-file calculation scopes. */
package kd.wtc.wtbs.common.util;

import java.io.Serializable;
import java.util.Objects;

public final class Tuples {
    private Tuples() {
    }

    public static final class Tuple2<A, B> implements Serializable {
        private static final long serialVersionUID = 1L;

        private final A t1;
        private final B t2;

        public Tuple2(A t1, B t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        public A getT1() {
            return t1;
        }

        public B getT2() {
            return t2;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Tuple2)) {
                return false;
            }
            Tuple2<?, ?> other = (Tuple2<?, ?>) o;
            return Objects.equals(t1, other.t1) && Objects.equals(t2, other.t2);
        }

        @Override
        public int hashCode() {
            return Objects.hash(t1, t2);
        }

        @Override
        public String toString() {
            return "(" + t1 + ", " + t2 + ")";
        }
    }
}
