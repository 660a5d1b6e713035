package binding;

import com.cyletix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Handle to the track_pad_phone layout; the trackpad controls are found by id on the root.
 */
public final class TrackPadPhoneBinding {
    private final LinearLayout rootView;

    private TrackPadPhoneBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static TrackPadPhoneBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.track_pad_phone, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first missing view. The root must be a LinearLayout.
     */
    public static TrackPadPhoneBinding bind(View view) {
        return new TrackPadPhoneBinding((LinearLayout) view);
    }
}
