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
 * Handles to the button_item layout: one tool box button of the toolbar strip.
 */
public final class ButtonItemBinding {
    public final ImageView arrow;
    public final TextView caption;
    public final ImageView icon;
    public final TextView title;
    private final LinearLayout rootView;

    private ButtonItemBinding(LinearLayout rootView, ImageView arrow, TextView caption, ImageView icon, TextView title) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.caption = caption;
        this.icon = icon;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaches to viewGroup only when z is true; viewGroup must then be non-null.
     */
    public static ButtonItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.button_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first missing view. The root must be a LinearLayout.
     */
    public static ButtonItemBinding bind(View view) {
        int i = R.id.arrow;
        ImageView arrow = (ImageView) ViewBindings.findChildViewById(view, i);
        if (arrow != null) {
            i = R.id.caption;
            TextView caption = (TextView) ViewBindings.findChildViewById(view, i);
            if (caption != null) {
                i = R.id.icon;
                ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
                if (icon != null) {
                    i = R.id.title;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, i);
                    if (title != null) {
                        return new ButtonItemBinding((LinearLayout) view, arrow, caption, icon, title);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
