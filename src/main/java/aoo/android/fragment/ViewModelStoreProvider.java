package aoo.android.fragment;

import a8.Intrinsics;
import a8.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import z7.Function0;

/**
 * Supplies the activity's ViewModelStore, so view models live with the activity. requireActivity
 * throws when the fragment is detached.
 */
public final class ViewModelStoreProvider extends Lambda implements Function0  {
	final Fragment fragment;

	public ViewModelStoreProvider(Fragment fragment) {
		super(0);
		this.fragment = fragment;
	}

	@Override
	public final ViewModelStore a() {
		ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();
		Intrinsics.d(viewModelStore, "requireActivity().viewModelStore");
		return viewModelStore;
	}

}
