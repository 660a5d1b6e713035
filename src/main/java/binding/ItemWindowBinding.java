package binding;

import com.cyletix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Handles to the item_window layout: a labelled frame that holds a tool box item window.
 */
public final class ItemWindowBinding {
    public final FrameLayout container;
    public final TextView label;
    private final LinearLayout rootView;

    private ItemWindowBinding(LinearLayout rootView, FrameLayout container, TextView label) {
        this.rootView = rootView;
        this.container = container;
        this.label = label;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaches to viewGroup only when z is true; viewGroup must then be non-null.
     */
    public static ItemWindowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_window, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first missing view. The root must be a LinearLayout.
     */
    public static ItemWindowBinding bind(View view) {
        int i = R.id.container;
        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (container != null) {
            i = R.id.label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, i);
            if (label != null) {
                return new ItemWindowBinding((LinearLayout) view, container, label);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
