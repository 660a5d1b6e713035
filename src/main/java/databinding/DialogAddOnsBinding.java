/*
 * Inflates the dialog_add_ons layout and binds its close button, failing at once when the layout
 * lacks it; the root is cast to LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.cyletix.R;

/**
 * Handles to the add-ons dialog layout: the container for the add-ons list and the close button.
 */
public final class DialogAddOnsBinding {
    public final Button closeButton;
    private final LinearLayout root;

    private DialogAddOnsBinding(LinearLayout root, Button closeButton) {
        this.root = root;
        this.closeButton = closeButton;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static DialogAddOnsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        // parent only supplies layout parameters (attach is false). When attach is true the view
        // is added afterwards, and bind resolves the children the same way in both cases.
        View inflate = layoutInflater.inflate(R.layout.dialog_add_ons, viewGroup, false);
        if (attach) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DialogAddOnsBinding bind(View view) {
        int id = R.id.closeButton;
        Button closeButton = ViewBindings.findChildViewById(view, id);
        if (closeButton != null) {
            return new DialogAddOnsBinding((LinearLayout) view, closeButton);
        }
        // Reached only when the close button is absent. The message names the missing view by its
        // resource name, so a layout change shows up at inflate time rather than as a later null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
