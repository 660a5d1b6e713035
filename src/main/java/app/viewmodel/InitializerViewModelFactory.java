/*
 * Creates view models from a list of InitializerEntry pairs. It scans every entry whose class
 * equals the requested class exactly, with no subclass matching, and runs its initializer on the
 * extras. It throws IllegalArgumentException if no entry matches or if the last match does not
 * return a ViewModel.
 */
package app.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {
    private final InitializerEntry[] initializers;

    public InitializerViewModelFactory(InitializerEntry... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        // The varargs array is kept as given and scanned in order on each create call.
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass, Extras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModel viewModel = null;
        // the last initializer registered for the class wins
        for (InitializerEntry entry : this.initializers) {
            if (Intrinsics.areEqual(entry.getClazz(), modelClass)) {
                Object created = entry.getInitializer().invoke(extras);
                // A non-ViewModel result resets to null, so an earlier good match is lost. With
                // entries [A to a view model, A to "x"], the result is null and create throws.
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    viewModel = null;
                }
            }
        }
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return viewModel;
    }
}
