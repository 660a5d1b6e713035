/*
 * Binds toolbar_listbox_item, a row with a label and an image. It uses the same path as the other
 * row bindings: optional attach in inflate, then a checked lookup of two ids in bind, then
 * positional casts.
 */
package binding;

import res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the toolbar_listbox_item layout, a row of the toolbar strip.
 */
public final class ListBoxBinding {
    public final TextView label;
    public final ImageView image;
    /**
     * The row root returned by getRoot.
     */
    private final LinearLayout value;

    private ListBoxBinding(LinearLayout root, View[] views) {
        this.value = root;
        this.label = (TextView) views[0];
        this.image = (ImageView) views[1];
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static ListBoxBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent supplies layout parameters only. The row is added to it just when
        // attachToParent is true, and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.toolbar_listbox_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ListBoxBinding bind(View view) {
        // The order must match the constructor: itemLabel goes to label and itemImage goes to
        // image.
        int[] ids = {R.id.itemLabel, R.id.itemImage};
        View[] views = new View[ids.length];
        for (int n = 0; n < ids.length; n++) {
            views[n] = ViewBindings.findChildViewById(view, ids[n]);
            if (views[n] == null) {
                // Thrown for the first id not found. The message gives its resource name.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[n])));
            }
        }
        // A root of another type throws ClassCastException.
        return new ListBoxBinding((LinearLayout) view, views);
    }
}
