/*
 * Binds toolbar_window_item, a labelled row that holds a frame container for other content.
 * inflate optionally attaches the row to a parent. bind checks both children by id and fails on
 * the first missing one, and the constructor casts them by position.
 */
package binding;

import res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the toolbar_window_item layout, a row of the toolbar strip.
 */
public final class ItemWindowBinding {
    public final TextView label;
    public final FrameLayout container;
    /**
     * The row root, which getRoot returns.
     */
    private final LinearLayout value;

    private ItemWindowBinding(LinearLayout root, View[] views) {
        this.value = root;
        this.label = (TextView) views[0];
        this.container = (FrameLayout) views[1];
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static ItemWindowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attach false makes inflate return the row itself. When attachToParent is true, viewGroup
        // must be non-null.
        View inflate = layoutInflater.inflate(R.layout.toolbar_window_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemWindowBinding bind(View view) {
        // itemLabel is also used by the edit and list-box rows. Ids are looked up only inside this
        // row's own tree, so they do not collide. Index 0 becomes label and index 1 becomes
        // container.
        int[] ids = {R.id.itemLabel, R.id.itemContainer};
        View[] views = new View[ids.length];
        for (int n = 0; n < ids.length; n++) {
            views[n] = ViewBindings.findChildViewById(view, ids[n]);
            if (views[n] == null) {
                // Reached on the first missing id. If itemLabel is absent, itemContainer is never
                // checked.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[n])));
            }
        }
        // The root must be a LinearLayout, or a ClassCastException follows.
        return new ItemWindowBinding((LinearLayout) view, views);
    }
}
