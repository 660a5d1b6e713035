/*
 * Binds the frame_list layout, whose root is a FrameLayout holding a LinearLayout with id list.
 * inflate builds the views, optionally attaches them, and then calls bind to resolve the child.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

public final class FrameListBinding {
    public final LinearLayout list;
    private final FrameLayout value;

    private FrameListBinding(FrameLayout frameLayout, LinearLayout linearLayout) {
        this.value = frameLayout;
        this.list = linearLayout;
    }

    public FrameLayout getRoot() {
        return this.value;
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static FrameListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.frame_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FrameListBinding bind(View view) {
        // A single lookup, so a failure message can only name list.
        int i = R.id.list;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            // The root is cast to FrameLayout here, not to LinearLayout, so a view of another type
            // throws ClassCastException.
            return new FrameListBinding((FrameLayout) view, linearLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
