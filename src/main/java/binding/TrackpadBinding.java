package binding;

import com.cyletix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Handles to the trackpad layout (tablet); dragging the trackpad view scrolls the root.
 */
public final class TrackpadBinding {
    public final View trackpad;
    private final LinearLayout rootView;

    private TrackpadBinding(LinearLayout rootView, View trackpad) {
        this.rootView = rootView;
        this.trackpad = trackpad;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static TrackpadBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.trackpad, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first missing view. The root must be a LinearLayout.
     */
    public static TrackpadBinding bind(View view) {
        int i = R.id.trackpad;
        View trackpad = (View) ViewBindings.findChildViewById(view, i);
        if (trackpad != null) {
            return new TrackpadBinding((LinearLayout) view, trackpad);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
