/*
 * Gives typed access to the dual_button layout: two buttons plus a FrameLayout, all found under a
 * LinearLayout root. inflate creates the views, attaches them only when asked, and delegates to
 * bind, which resolves every child or throws.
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

public final class DualButtonBinding {
    public final FrameLayout frame;
    public final Button primaryButton;
    private final LinearLayout value;
    public final Button secondaryButton;

    private DualButtonBinding(LinearLayout linearLayout, Button button, Button button2, FrameLayout frameLayout) {
        this.value = linearLayout;
        this.primaryButton = button;
        this.secondaryButton = button2;
        this.frame = frameLayout;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    /**
     * Inflates with attachToRoot false, then adds the view to viewGroup only when attachToParent is
     * true. viewGroup must be non-null in that case.
     */
    public static DualButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dual_button, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DualButtonBinding bind(View view) {
        // The lookups run in the order primaryButton, secondaryButton, frame. Each id is stored in
        // i before its lookup, so the thrown message names the first absent view; for example, if
        // only frame is missing, the message names frame.
        int i = R.id.primaryButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.secondaryButton;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = R.id.frame;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frameLayout != null) {
                    // The root is cast to LinearLayout, so a bind call on a view of another type
                    // throws ClassCastException instead of the missing-view error.
                    return new DualButtonBinding((LinearLayout) view, button, button2, frameLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
