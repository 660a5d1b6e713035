/*
 * A Function0 that returns the host activity's ViewModelStore. View models created through it are
 * activity-scoped and outlive this fragment. It must be invoked while the fragment is attached.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

public final class ViewModelStoreProvider extends Lambda implements Function0  {
	final Fragment fragment;

	public ViewModelStoreProvider(Fragment fragment) {
		super(0);
		this.fragment = fragment;
	}

	@Override
	public final ViewModelStore invoke() {
		ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();
		Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
		return viewModelStore;
	}

}
