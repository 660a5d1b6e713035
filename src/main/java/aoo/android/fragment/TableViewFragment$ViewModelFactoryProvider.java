/*
 * Supplies the view-model factory for a lazily created view model, using the hosting activity's
 * default factory.
 */
package aoo.android.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TableViewFragment$ViewModelFactoryProvider extends Lambda implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public TableViewFragment$ViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = fragment.requireActivity().getDefaultViewModelProviderFactory();
        return defaultViewModelProviderFactory;
    }
}
