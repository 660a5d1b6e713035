/*
 * Typed handles for the single_button_frame layout: a button and a FrameLayout under a
 * LinearLayout root. inflate produces the views and calls bind, which resolves both children in
 * turn and throws when either is missing.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

public final class SingleButtonFrameBinding {
    public final FrameLayout frame;
    public final Button primaryButton;
    private final LinearLayout value;

    private SingleButtonFrameBinding(LinearLayout linearLayout, Button button, FrameLayout frameLayout) {
        this.value = linearLayout;
        this.primaryButton = button;
        this.frame = frameLayout;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    /**
     * Adds the inflated view to viewGroup only when attachToParent is true, so viewGroup must be
     * non-null then.
     */
    public static SingleButtonFrameBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.single_button_frame, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SingleButtonFrameBinding bind(View view) {
        // primaryButton is resolved first, so if both views are absent the message names
        // primaryButton.
        int i = R.id.primaryButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            // The FrameLayout is found by id buttonFrame but is stored in the field named frame.
            i = R.id.buttonFrame;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
            if (frameLayout != null) {
                // The root view, button and frame are passed in constructor order: root, button,
                // frame.
                return new SingleButtonFrameBinding((LinearLayout) view, button, frameLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
