/*
 * Gives typed access to the toolbar_screen layout: a content area, two buttons, two frames, a
 * progress bar and a Toolbar, all under a LinearLayout root. Both inflate overloads end in bind,
 * which resolves the seven children one after another. It builds the binding only when all seven
 * are found; otherwise it throws a NullPointerException naming the first missing id.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

public final class ToolbarScreenBinding {
    public final LinearLayout content;
    public final FrameLayout frame1;
    public final FrameLayout frame2;
    public final Button primaryButton;
    public final ProgressBar progressBar;
    public final Button secondaryButton;
    public final Toolbar toolbar;
    private final LinearLayout value;

    private ToolbarScreenBinding(LinearLayout linearLayout, LinearLayout linearLayout2, Button button, Button button2, FrameLayout frameLayout, FrameLayout frameLayout2, ProgressBar progressBar, Toolbar toolbar) {
        this.value = linearLayout;
        this.content = linearLayout2;
        this.primaryButton = button;
        this.secondaryButton = button2;
        this.frame1 = frameLayout;
        this.frame2 = frameLayout2;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static ToolbarScreenBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and no attachment, so the caller places getRoot() in a hierarchy
        // and the root gets no layout params from a parent.
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is passed as false, and the view is added by hand only when attachToParent is
     * true. So viewGroup may be null only when attachToParent is false.
     */
    public static ToolbarScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.toolbar_screen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ToolbarScreenBinding bind(View view) {
        // The lookups run content, primaryButton, secondaryButton, frame1, frame2, progressBar,
        // toolbar, and i is updated before each one. If, say, frame1 and toolbar are both missing,
        // the chain stops at frame1 and the message names frame1.
        int i = R.id.content;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.primaryButton;
            Button button = (Button) ViewBindings.findChildViewById(view, i);
            if (button != null) {
                i = R.id.secondaryButton;
                Button button2 = (Button) ViewBindings.findChildViewById(view, i);
                if (button2 != null) {
                    i = R.id.frame1;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                    if (frameLayout != null) {
                        i = R.id.frame2;
                        FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, i);
                        if (frameLayout2 != null) {
                            i = R.id.progressBar;
                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
                            if (progressBar != null) {
                                i = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, i);
                                if (toolbar != null) {
                                    // The arguments follow the constructor order, root first,
                                    // which differs from the field declaration order.
                                    return new ToolbarScreenBinding((LinearLayout) view, linearLayout, button, button2, frameLayout, frameLayout2, progressBar, toolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null, and i then still holds that id, so
        // getResourceName gives its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
