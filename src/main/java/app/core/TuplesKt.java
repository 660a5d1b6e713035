package app.core;

public abstract class TuplesKt {
    /**
     * Creates a [Pair] from the two values.
     */
    public static  Pair to(Object first, Object second) {
        // Each call returns a new Pair with the values in argument order.
        return new Pair(first, second);
    }

}
