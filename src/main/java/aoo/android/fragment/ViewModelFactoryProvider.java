package aoo.android.fragment;

import a8.Intrinsics;
import a8.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import z7.Function0;

public final class ViewModelFactoryProvider extends Lambda implements Function0  {
    final Fragment fragment;

    public ViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * Supplies the activity's default factory, which pairs with the activity store from
     * ViewModelStoreProvider. It throws when the fragment is detached.
     */
    @Override
	public final ViewModelProvider.Factory a() {
		ViewModelProvider.Factory viewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
		Intrinsics.d(viewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
		return viewModelProviderFactory;
	}
}
