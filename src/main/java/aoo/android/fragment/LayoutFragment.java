/*
 * Inflates a layout resource chosen by name at runtime, then hands the view to listeners
 * registered for a mobile layout id. The host activity must implement LayoutFragmentListener. It
 * supplies the map from layout id to MobileLayoutHost.LayoutHolder, and the holder's items are
 * called back with this fragment and its new view. newInstance puts the name, layout id and theme
 * into the arguments, and onCreate reads them back, so a recreated fragment gets the same values.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.nativeview.MobileLayoutHost;

public final class LayoutFragment extends Fragment {
	public Map entries;
	private LayoutFragment.LayoutFragmentListener listener;
	private String layoutName;
	private long mobileLayout;
	private int themeId;

	public static final Companion companion = new Companion(null);

	public static final void setLayoutName(LayoutFragment fragment, String layoutName) {
		fragment.layoutName = layoutName;
	}

	public static final void setMobileLayout(LayoutFragment fragment, long mobileLayout) {
		fragment.mobileLayout = mobileLayout;
	}

	public void clearEntries() {
		this.entries.clear();
	}


	public final LayoutFragment.LayoutFragmentListener getListener() {
		return this.listener;
	}

	public final void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public LayoutFragment() {
		this.entries = new LinkedHashMap();
	}

	@Override
	public void onAttach(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);
		// Fails on attach when the host does not implement the interface. While attached, listener
		// is therefore the activity itself, and onDetach resets it to null.
		if(!(context instanceof LayoutFragment.LayoutFragmentListener)) {
			throw new RuntimeException(context + " must implement LayoutFragmentListener");
		}

		this.listener = (LayoutFragment.LayoutFragmentListener)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = this.getArguments();
		if(arguments != null) {
			// checkNotNull throws when arguments exist but hold no layout name. The layout id and
			// theme fall back to 0 when absent.
			String name = arguments.getString("arg.layout.name");
			Intrinsics.checkNotNull(name);
			this.layoutName = name;
			this.mobileLayout = arguments.getLong("arg.mobile.layout");
			this.themeId = arguments.getInt("arg.theme.id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		// The same wrapper is used for inflation and for reading windowBackground below, so both
		// follow themeId.
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), this.themeId);
		LayoutInflater themedInflater = inflater.cloneInContext(ctw);
		Resources resources = this.getResources();
		String name = this.layoutName;
		if(name == null) {
			Intrinsics.throwUninitializedPropertyAccessException("layoutName");
			name = null;
		}


		String packageName = null;
		FragmentActivity ftActivity = this.getActivity();
		if (ftActivity != null) {
			packageName = ftActivity.getPackageName();
		}
		// getIdentifier looks up the name among layout resources of the activity's package. An
		// unknown name yields 0, and inflate then throws Resources.NotFoundException.
		View view = themedInflater.inflate(resources.getIdentifier(name, "layout",
			packageName), container, false);
		LayoutFragment.LayoutFragmentListener listener = this.listener;
		if(listener != null) {

			HashMap layouts = listener.getLayouts();
			if (layouts != null) {
				// The map is looked up with mobileLayout boxed as a Long. A key stored as another
				// numeric type with the same value would not match.
				MobileLayoutHost.LayoutHolder holder = (MobileLayoutHost.LayoutHolder)layouts.get(this.mobileLayout);

				if (holder != null) {
					Iterable items = holder.getItems();
					if (items != null) {
						Iterator it = items.iterator();
						while(it.hasNext()) {
							// Every item in the holder must be an OnLayoutInflatedListener, or the
							// cast throws ClassCastException. Each one is called in iteration
							// order with the same view.
							LayoutFragment.OnLayoutInflatedListener inflateListener =
								(LayoutFragment.OnLayoutInflatedListener)it.next();
							Intrinsics.checkNotNullExpressionValue(view, "result");
							inflateListener.onLayoutInflated(this, view);
						}
					}
				}
			}
		}

		TypedValue typedValue = new TypedValue();
		ctw.getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
		// Paints the view with the theme's resolved windowBackground value, read as a color.
		view.setBackgroundColor(typedValue.data);

		Intrinsics.checkNotNullExpressionValue(view, "result");
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearEntries();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	public interface LayoutFragmentListener {
		HashMap getLayouts();
		void onLayoutChosen(long layoutId);
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}

		public final LayoutFragment newInstance(String layoutName, long mobileLayout, int themeId) {
			Intrinsics.checkNotNullParameter(layoutName, "layoutName");
			LayoutFragment fragment = new LayoutFragment();
			LayoutFragment.setLayoutName(fragment, layoutName);
			LayoutFragment.setMobileLayout(fragment, mobileLayout);
			fragment.setThemeId(themeId);

			Bundle args = new Bundle();
			args.putString("arg.layout.name", layoutName);
			args.putLong("arg.mobile.layout", mobileLayout);
			args.putInt("arg.theme.id", themeId);

			fragment.setArguments(args);
			return fragment;
		}
	}

	public static interface OnLayoutInflatedListener {
		void onLayoutInflated(LayoutFragment fragment, View view);
	}
}
