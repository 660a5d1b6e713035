/*
 * Immutable holder of two possibly null values that compares, hashes and prints by both
 * components, so it can act as a composite map key or a return value; component1 and component2
 * return the same fields as the getters.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

/**
 * Represents a pair of two values.
 *
 * Two pairs are equal if both components are equal.
 */
public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns first value.
     */
    public final Object getFirst() {
        return first;
    }

    public final Object getSecond() {
        return second;
    }

    public final Object component1() {
        return first;
    }

    public final Object component2() {
        return second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;

        Pair pair = (Pair) other;
        // Intrinsics.areEqual treats two nulls as equal, so (null, x) equals (null, x).
        if (!Intrinsics.areEqual(first, pair.first)) return false;

        if (!Intrinsics.areEqual(second, pair.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int secondHash = 0;
        // Hash is 31*h(first)+h(second), with null counting as 0; for example, first with hash 2
        // and second with hash 5 gives 67.
        int hashCode = (first == null ? 0 : first.hashCode()) * 31;
        if (second != null) {
            secondHash = second.hashCode();
        }

        return hashCode + secondHash;
    }

    @Override
    public String toString() {
        // Nulls print as "null", e.g. "(null, 3)".
        return "(" + first + ", " + second + ")";
    }

}
