/*
 * A Function0 that returns the host activity's default ViewModelProvider.Factory, so view models
 * are built the way the activity would build them. requireActivity throws if the fragment is not
 * attached when this is invoked.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

public final class ViewModelFactoryProvider extends Lambda implements Function0  {
    final Fragment fragment;

    public ViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
	public final ViewModelProvider.Factory invoke() {
		ViewModelProvider.Factory viewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
		Intrinsics.checkNotNullExpressionValue(viewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
		return viewModelProviderFactory;
	}
}
