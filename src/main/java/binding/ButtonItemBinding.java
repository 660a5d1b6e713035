/*
 * Inflates or wraps a toolbar_button_item view and looks up its four child views by id, failing at
 * once if any is absent. The constructor takes them in the order of bind()'s id array, so the
 * array and the constructor must change together.
 */
package binding;

import res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the toolbar_button_item layout, a row of the toolbar strip.
 */
public final class ButtonItemBinding {
    public final ImageView icon;
    public final ImageView arrow;
    public final FrameLayout caption;
    public final TextView title;
    private final LinearLayout value;

    /**
     * views[n] matches ids[n] in bind(): icon, arrow, caption, title.
     */
    private ButtonItemBinding(LinearLayout root, View[] views) {
        this.value = root;
        this.icon = (ImageView) views[0];
        this.arrow = (ImageView) views[1];
        this.caption = (FrameLayout) views[2];
        this.title = (TextView) views[3];
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static ButtonItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToParent false returns the item view itself, which bind() needs; it
        // is then added by hand, so viewGroup must be non-null when attaching.
        View inflate = layoutInflater.inflate(R.layout.toolbar_button_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ButtonItemBinding bind(View view) {
        // The order here fixes the indexes that the constructor casts.
        int[] ids = {R.id.itemIcon, R.id.itemArrow, R.id.itemCaption, R.id.itemTitle};
        View[] views = new View[ids.length];
        for (int n = 0; n < ids.length; n++) {
            views[n] = ViewBindings.findChildViewById(view, ids[n]);
            if (views[n] == null) {
                // A layout lacking any of these views fails here, naming the missing id, rather
                // than later on first use.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[n])));
            }
        }
        // The root must itself be a LinearLayout, or this cast fails.
        return new ButtonItemBinding((LinearLayout) view, views);
    }
}
