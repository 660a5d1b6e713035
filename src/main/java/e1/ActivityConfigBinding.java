/*
 * Inflates activity_config and binds its progress bar and toolbar, both required. bind checks them
 * in that order and throws for the first one missing.
 */
package e1;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyletix.R;

/**
 * Handles to the settings screen layout: toolbar and the font-copy progress bar above the
 * preference fragment container.
 */
public final class ActivityConfigBinding {
    public final ProgressBar progressBar;
    public final Toolbar toolbar;
    private final LinearLayout root;

    private ActivityConfigBinding(LinearLayout root, ProgressBar progressBar, Toolbar toolbar) {
        this.root = root;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityConfigBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, no parent layout parameters apply to the root and nothing is attached;
        // the caller places the root itself.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityConfigBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        // Inflated detached; when attach is true the view is added to viewGroup afterwards, which
        // then must be non-null.
        View inflate = layoutInflater.inflate(R.layout.activity_config, viewGroup, false);
        if (attach) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityConfigBinding bind(View view) {
        // id tracks the view being looked up, so the exception below names the right one.
        int id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
        if (progressBar != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                return new ActivityConfigBinding((LinearLayout) view, progressBar, toolbar);
            }
        }
        // Example: a layout with a toolbar but no progress bar fails here naming progressBar, and
        // the toolbar is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
