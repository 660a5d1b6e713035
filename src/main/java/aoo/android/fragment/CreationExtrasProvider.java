/*
 * Supplies CreationExtras for a lazily created view model. It uses whatever the wrapped function
 * returns, and falls back to the host activity's default extras when there is no function or the
 * function returns null.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

public final class CreationExtrasProvider extends Lambda implements Function0 {
	final Function0 extrasHandle;
	final Fragment fragment;


	public CreationExtrasProvider(Function0 extrasHandle, Fragment fragment) {
		super(0);
		this.extrasHandle = extrasHandle;
		this.fragment = fragment;
	}

	@Override
	public final CreationExtras invoke() {
		Function0 handle = this.extrasHandle;
		CreationExtras extras;
		if (handle != null) {

			extras = (CreationExtras) handle.invoke();

			if (extras != null) {
				return extras;
			}
		}

		// requireActivity throws IllegalStateException if the fragment is not attached when this
		// runs.
		extras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
		Intrinsics.checkNotNullExpressionValue(extras, "requireActivity().defaultViewModelCreationExtras");
		return extras;
	}
}
