/*
 * A bottom-sheet dialog that shows, as a child fragment, the LayoutFragment registered for a given
 * layout id. newInstance puts the id into the arguments and onCreate reads it back. The host
 * activity must implement LayoutFragmentListener, and onViewCreated uses its layout map to find
 * the LayoutHolder whose fragment goes into popupContainer. The DefaultViewModel is created lazily
 * from the activity's ViewModelStore, creation extras and factory, so it is the activity-scoped
 * instance.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentViewModelLazyKt;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;

import app.toolbar.DefaultViewModel;

import app.nativeview.MobileLayoutHost;

import com.cyletix.R;

public final class PopupDialogFragment  extends BaseBottomSheetDialogFragment<DefaultViewModel> {
	public Map entries;
	private LayoutFragment.LayoutFragmentListener listener;
	private long layoutId;
	private final Lazy viewModel;

	public static final Companion companion = new Companion(null);

	public static final void setLayoutId(PopupDialogFragment fragment, long layoutId) {
		fragment.layoutId = layoutId;
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}

		public final PopupDialogFragment newInstance(long layoutId) {
			PopupDialogFragment fragment = new PopupDialogFragment();
			PopupDialogFragment.setLayoutId(fragment, layoutId);
			Bundle args = new Bundle();
			args.putLong("arg.mobile.layout", layoutId);

			fragment.setArguments(args);
			return fragment;
		}
	}

	public PopupDialogFragment() {
		this.entries = new LinkedHashMap();
		// The three providers run only on the first getViewModel call, so the fragment must be
		// attached by then; otherwise requireActivity throws.
		this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
			Reflection.getOrCreateKotlinClass(DefaultViewModel.class), new ViewModelStoreProvider(this),
			new CreationExtrasProvider(null, this),
			new ViewModelFactoryProvider(this));
	}

	@Override
	public DefaultViewModel getViewModel() {
		return (DefaultViewModel)this.viewModel.getValue();
	}

	@Override
	public void clearCache() {
		this.entries.clear();
	}

	@Override
	public void onAttach(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);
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
			this.layoutId = arguments.getLong("arg.mobile.layout");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearCache();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		LayoutFragment.LayoutFragmentListener listener = this.listener;
		if(listener != null) {
			HashMap layouts = listener.getLayouts();

			if (layouts != null) {
				// Looks up layoutId boxed as a Long. Nothing is shown when the listener, the map,
				// the holder or its fragment is missing.
				MobileLayoutHost.LayoutHolder holder = (MobileLayoutHost.LayoutHolder)layouts.get(
					this.layoutId);
				if (holder != null) {
					LayoutFragment fragment = holder.getFragment();
					if (fragment != null) {
						// The holder's fragment instance is used as it is. commit schedules the
						// replacement rather than running it at once.
						this.getChildFragmentManager().beginTransaction().replace(R.id.popupContainer, fragment).commit();
					}
				}
			}
		}
	}
}
