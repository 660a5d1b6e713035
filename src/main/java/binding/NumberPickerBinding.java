/*
 * Binds the number_picker layout: two NumberPicker widgets and a RelativeLayout under a
 * LinearLayout root. inflate creates the tree and attaches it only on request, and bind resolves
 * all three children or throws, naming the missing id.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class NumberPickerBinding {
    public final NumberPicker firstPicker;
    public final RelativeLayout layout;
    public final NumberPicker secondPicker;
    private final LinearLayout value;

    private NumberPickerBinding(LinearLayout linearLayout, NumberPicker numberPicker, NumberPicker numberPicker2, RelativeLayout relativeLayout) {
        this.value = linearLayout;
        this.firstPicker = numberPicker;
        this.secondPicker = numberPicker2;
        this.layout = relativeLayout;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    /**
     * The view is added to viewGroup only when attachToParent is true, and viewGroup must be
     * non-null in that case.
     */
    public static NumberPickerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.number_picker, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static NumberPickerBinding bind(View view) {
        // The lookups run firstPicker, secondPicker, pickerLayout, and the first one that returns
        // null stops the chain.
        int i = R.id.firstPicker;
        NumberPicker numberPicker = (NumberPicker) ViewBindings.findChildViewById(view, i);
        if (numberPicker != null) {
            i = R.id.secondPicker;
            NumberPicker numberPicker2 = (NumberPicker) ViewBindings.findChildViewById(view, i);
            if (numberPicker2 != null) {
                // The RelativeLayout is found by id pickerLayout but is stored in the field named
                // layout.
                i = R.id.pickerLayout;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                if (relativeLayout != null) {
                    // Argument order matches the constructor: root, firstPicker, secondPicker,
                    // then the RelativeLayout.
                    return new NumberPickerBinding((LinearLayout) view, numberPicker, numberPicker2, relativeLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
