package binding;

import com.cyletix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Handles to the list_box layout: a drop-down list box of the toolbar strip.
 */
public final class ListBoxBinding {
    public final ImageView image;
    public final TextView label;
    private final LinearLayout rootView;

    private ListBoxBinding(LinearLayout rootView, ImageView image, TextView label) {
        this.rootView = rootView;
        this.image = image;
        this.label = label;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaches to viewGroup only when z is true; viewGroup must then be non-null.
     */
    public static ListBoxBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.list_box, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first missing view. The root must be a LinearLayout.
     */
    public static ListBoxBinding bind(View view) {
        int i = R.id.image;
        ImageView image = (ImageView) ViewBindings.findChildViewById(view, i);
        if (image != null) {
            i = R.id.label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, i);
            if (label != null) {
                return new ListBoxBinding((LinearLayout) view, image, label);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
