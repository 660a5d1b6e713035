/*
 * A phone-sized variant of NumericPadFragment. It inflates the NumericPadPhoneBinding layout and
 * passes the root to the inherited bindKeyListeners before returning it. It also empties its own
 * entries2 map when the view is destroyed.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import binding.NumericPadPhoneBinding;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NumericPadPhoneFragment extends NumericPadFragment {

	public Map entries2;

	public static final Companion companion = new Companion(null);

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}

		public final NumericPadPhoneFragment newInstance() {
			return new NumericPadPhoneFragment();
		}
	}


	public void clearEntries() {
		this.entries2.clear();
	}

	public NumericPadPhoneFragment() {
		entries2 = new LinkedHashMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
			Intrinsics.checkNotNullParameter(inflater, "inflater");
			NumericPadPhoneBinding inflate = NumericPadPhoneBinding.inflate(
				inflater, container, false);
			Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");

			LinearLayout root = inflate.getRoot();

			Intrinsics.checkNotNullExpressionValue(root, "binding.root");
			// Key listeners are bound before the view is returned, so the keys respond as soon as
			// the view is attached.
			this.bindKeyListeners(root);
			return inflate.getRoot();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearEntries();
	}
}
