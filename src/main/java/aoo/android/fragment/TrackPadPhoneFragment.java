/*
 * Inflates the phone track pad layout through view binding and passes its root LinearLayout to the
 * inherited bindTrackpadListeners. Each instance gets its own LinkedHashMap named cache, which
 * clearCache empties whenever the view is destroyed; instances come from Companion.create.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import binding.TrackPadPhoneBinding;

/**
 * Phone-specific implementation of the TrackPadFragment.
 * Inflates the phone layout and hands its root to the track pad setup.
 */
public final class TrackPadPhoneFragment extends TrackPadFragment {

    public static final Companion companion = new Companion(null);

    @Override
    public void clearCache() {
        // Empties the map in place rather than replacing it, so anything holding the same map
        // reference sees it empty.
        Map cache = this.cache;
        cache.clear();
    }

    public Map cache;

    public TrackPadPhoneFragment() {
        super();
        cache = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        TrackPadPhoneBinding viewBinding = TrackPadPhoneBinding.inflate(inflater, container, false);

        LinearLayout root = viewBinding.getRoot();
        // Fails with a named message if the binding's root is null, before any listener is bound.
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        this.bindTrackpadListeners(root);

        return viewBinding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown, so the cache is emptied each time the view goes
        // away.
        this.clearCache();

    }

    public static final class Companion {
        private Companion() {
        }

        public final TrackPadPhoneFragment create() {
            return new TrackPadPhoneFragment();
        }

        /**
         * Lets the static companion field be built with null as the marker; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
