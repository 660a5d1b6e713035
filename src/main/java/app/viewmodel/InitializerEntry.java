/*
 * Pairs a view model class with a function that builds it from Extras. InitializerViewModelFactory
 * compares the class for exact equality and calls the function with the extras.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class InitializerEntry {
    private final Class clazz;
    private final Function1 initializer;

    public InitializerEntry(Class clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class getClazz() {
        return this.clazz;
    }

    public final Function1 getInitializer() {
        return this.initializer;
    }
}
