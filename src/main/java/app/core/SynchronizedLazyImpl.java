/*
 * Computes a value on first access and caches it, with thread-safe one-time initialization. It
 * uses double-checked locking around a volatile field that holds a sentinel until the initializer
 * has run.
 */
package app.core;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Function0 initializer;
    /**
     * Holds UNINITIALIZED_VALUE.INSTANCE until the first getValue; volatile so readers outside the
     * lock see the published result.
     */
    private volatile Object cachedValue;
    private final Object lock;

    public SynchronizedLazyImpl(Function0 initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.cachedValue = UNINITIALIZED_VALUE.INSTANCE;
        // With no lock given, the instance locks on itself.
        this.lock = lock == null ? this : lock;
    }

    public /* synthetic */ SynchronizedLazyImpl(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return cachedValue != UNINITIALIZED_VALUE.INSTANCE;
    }

    public Object getValue() {
        // Fast path: once the value is set, readers return it without taking the lock.
        Object object = cachedValue;
        if(object != UNINITIALIZED_VALUE.INSTANCE){

            return object;

        } else {
            synchronized(lock){
                // Checked again under the lock, so only the first of several racing threads runs
                // the initializer.
                Object object1 = cachedValue;
                if(object1 == UNINITIALIZED_VALUE.INSTANCE){
                    Function0 initializer1 = initializer;
                    Intrinsics.checkNotNull(initializer1);
                    object1 = initializer1.invoke();
                    cachedValue = object1;
                    // Dropping the initializer after use frees whatever it captured; the non-null
                    // check above relies on this happening only once the value is cached.
                    initializer = null;
                }
                return object1;
            }
        }
    }

    public String toString() {
        // Shows the placeholder text rather than forcing initialization.
        return isInitialized()? String.valueOf(getValue()): "Lazy value not initialized yet.";
    }

}
