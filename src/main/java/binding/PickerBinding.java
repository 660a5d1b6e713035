/*
 * Typed access to the picker layout: a LinearLayout root with a single NumberPicker whose id is
 * picker. inflate builds the views, optionally attaches them, and passes the root to bind.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.viewbinding.ViewBindings;

public final class PickerBinding {
    public final NumberPicker picker;
    private final LinearLayout value;

    private PickerBinding(LinearLayout linearLayout, NumberPicker numberPicker) {
        this.value = linearLayout;
        this.picker = numberPicker;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static PickerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.picker, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PickerBinding bind(View view) {
        // This is the only required child, so a failure message always names picker.
        int i = R.id.picker;
        NumberPicker numberPicker = (NumberPicker) ViewBindings.findChildViewById(view, i);
        if (numberPicker != null) {
            // The root is cast to LinearLayout, so a view of another type throws
            // ClassCastException.
            return new PickerBinding((LinearLayout) view, numberPicker);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
