/*
 * A fragment for the ad area that shows a fixed layout with one OK button. Tapping the button asks
 * the app's AppHost to display the "banner" placement at index 0. It implements AdView2, so create
 * can return it like any other ad view.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import openoffice.android.AppHost;
import openoffice.android.TopActivity;

import com.cyletix.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.dialog.AdListener2;
import app.dialog.AdView2;

public final class HouseAdFragment extends Fragment implements AdView2 {
	public Map entries;

	public static final Companion companion = new Companion(null);

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}

		public final AdView2 create(FragmentActivity activity) {
			Intrinsics.checkNotNullParameter(activity, "activity");
			// The transaction below uses commitAllowingStateLoss. It does not throw if the
			// activity has already saved its state, but the replacement can then be lost on
			// restore.
			HouseAdFragment fragment = new HouseAdFragment();
			// The fragment is added to adLayout only for a TopActivity. For other activities the
			// returned fragment stays unattached.
			if (activity instanceof TopActivity) {
				((TopActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.adLayout, fragment).commitAllowingStateLoss();
			}
			return fragment;
		}
	}

	public HouseAdFragment() {
		this.entries = new LinkedHashMap();
	}

	private static final void onOkClick(HouseAdFragment fragment, View view) {
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			// Skipped while the fragment is detached, because getActivity then returns null.
			AppHost.companion.getInstance().display(activity, "banner", 0);
		}
	}

	public void clearEntries() {
		this.entries.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		// Inflates with a fixed DayNight theme wrapped around the activity, so the layout's
		// styling does not depend on the host activity's own theme.
		LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(this.getActivity(), R.style.AppTheme_DayNight));
		View view =  themedInflater.inflate(R.layout.house_ad_fragment, container, false);
		((Button)view.findViewById(R.id.button_ok)).setOnClickListener((View clickedView) -> HouseAdFragment.onOkClick(
			HouseAdFragment.this, clickedView));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearEntries();
	}

	@Override
	public void setAdListener(AdListener2 adListener) {
	}
}
