/*
 * Inflates the controller_fragment layout and exposes its root LinearLayout together with the
 * input EditText and the spinner, both found by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyletix.R;

/**
 * View binding of layout controller_fragment (file name, filter and the picker's check boxes,
 * which carry their control ids as tags).
 */
public final class ControllerFragmentBinding {
    private final LinearLayout root;
    public final EditText input;
    public final Spinner spinner;

    private ControllerFragmentBinding(LinearLayout root, EditText input, Spinner spinner) {
        this.root = root;
        this.input = input;
        this.spinner = spinner;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ControllerFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added by hand afterwards, so the returned view is
        // the layout's own root, never parent. parent must be non-null when attachToParent is
        // true.
        View view = inflater.inflate(R.layout.controller_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // No view is checked here: findViewById yields null for an absent id, and that null is
        // stored as is.
        return new ControllerFragmentBinding((LinearLayout) view, view.findViewById(R.id.input), view.findViewById(R.id.spinner));
    }
}
