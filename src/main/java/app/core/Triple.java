/*
 * Immutable holder of three possibly null values that compares, hashes and prints by all three
 * components. Equality uses Intrinsics.areEqual, which treats nulls as equal, and the hash folds
 * the components in order.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

/**
 * Represents a triad of values.
 *
 * Two triples are equal if all three components are equal.
 */
public final class Triple implements Serializable {
    private final Object first;
    private final Object second;
    private final Object third;

    /**
     * Components are stored as given, with no copying or null checks.
     */
    public Triple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final Object getFirst() {
        return first;
    }

    /**
     * Returns third value.
     */
    public final Object getThird() {
        return third;
    }

    public final Object component1() {
        return first;
    }

    public final Object component2() {
        return second;
    }

    /**
     * Order matters: (a, b, c) and (b, a, c) are unequal unless a equals b.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Triple)) return false;

        Triple triple = (Triple) other;
        if (!Intrinsics.areEqual(first, triple.first)) return false;

        if (!Intrinsics.areEqual(second, triple.second)) return false;

        if (!Intrinsics.areEqual(third, triple.third)) return false;

        return true;
    }

    public int hashCode() {
        int thirdHash = 0;
        // Hash is (31*h1 + h2)*31 + h3, with null counting as 0; for example, hashes 1, 2 and 3
        // give (31+2)*31+3 = 1026.
        int hashCode = (first == null ? 0 : first.hashCode()) * 31;
        int hashCode2 = (hashCode + (second == null ? 0 : second.hashCode())) * 31;
        if (third != null) {
            thirdHash = third.hashCode();
        }

        return hashCode2 + thirdHash;
    }

    public String toString() {
        // Prints as "(a, b, c)", with nulls shown as "null".
        return "(" + first + ", " + second + ", " + third + ")";
    }

}
