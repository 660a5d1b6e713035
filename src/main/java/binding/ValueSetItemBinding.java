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
 * Handles to the value_set_item layout: one image row of a list window.
 */
public final class ValueSetItemBinding {
    public final ImageView image;
    public final TextView text;
    private final LinearLayout rootView;

    private ValueSetItemBinding(LinearLayout rootView, ImageView image, TextView text) {
        this.rootView = rootView;
        this.image = image;
        this.text = text;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static ValueSetItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.value_set_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first missing view. The root must be a LinearLayout.
     */
    public static ValueSetItemBinding bind(View view) {
        int i = R.id.image;
        ImageView image = (ImageView) ViewBindings.findChildViewById(view, i);
        if (image != null) {
            i = R.id.text;
            TextView text = (TextView) ViewBindings.findChildViewById(view, i);
            if (text != null) {
                return new ValueSetItemBinding((LinearLayout) view, image, text);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
