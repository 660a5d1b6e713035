/*
 * Supplies the hosting activity's ViewModelStore, so view models created through it live as long
 * as the activity, not the fragment.
 */
package aoo.android.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ToolbarFragment$ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    final Fragment fragment;

    public ToolbarFragment$ViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = fragment.requireActivity().getViewModelStore();
        return viewModelStore;
    }
}
