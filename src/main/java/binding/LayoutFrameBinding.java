/*
 * Typed handles for the layout_frame layout, whose LinearLayout root holds a content LinearLayout
 * and a FrameLayout. Either inflate overload ends in bind, which resolves content and then frame,
 * and throws if either is missing.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

public final class LayoutFrameBinding {
    public final LinearLayout content;
    public final FrameLayout frame;
    private final LinearLayout value;

    private LayoutFrameBinding(LinearLayout linearLayout, LinearLayout linearLayout2, FrameLayout frameLayout) {
        this.value = linearLayout;
        this.content = linearLayout2;
        this.frame = frameLayout;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static LayoutFrameBinding inflate(LayoutInflater layoutInflater) {
        // Uses no parent and no attachment, so the caller must add getRoot() to a hierarchy
        // itself.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup may be null only otherwise.
     */
    public static LayoutFrameBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.layout_frame, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static LayoutFrameBinding bind(View view) {
        // content is looked up before frame, and i is reassigned before each lookup, so the
        // exception names whichever of the two is missing first.
        int i = R.id.content;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.frame;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
            if (frameLayout != null) {
                // The root view becomes value and the two found children fill content and frame,
                // in that order.
                return new LayoutFrameBinding((LinearLayout) view, linearLayout, frameLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
