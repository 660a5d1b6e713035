package app.core;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Creates a lazy value from the given initializer. The returned instance
 * synchronizes on itself while the value is computed.
 */
abstract class LazyKt {
    public static Lazy lazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // Mask bit 2 makes the lock argument null, so the instance synchronizes on itself.
        return new SynchronizedLazyImpl(initializer, null, 2, null);
    }
}
