/*
 * Wraps the button_pair layout in typed handles. inflate builds the view tree without attaching it
 * to a parent, adds it to viewGroup only on request, and then hands the root to bind. bind finds
 * both buttons under that root and casts the root itself to LinearLayout.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Handles to the buttonPair layout. primaryButton holds the view with id primaryButton, and
 * secondaryButton holds the view with id extraButton.
 */
public final class ButtonPairBinding {
    public final Button primaryButton;
    public final Button secondaryButton;
    private final LinearLayout value;

    private ButtonPairBinding(LinearLayout linearLayout, Button button, Button button2) {
        this.value = linearLayout;
        this.primaryButton = button;
        this.secondaryButton = button2;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static ButtonPairBinding inflate(LayoutInflater layoutInflater) {
        // Passes a null parent and false, so the view is neither attached nor given layout params
        // from a parent.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static ButtonPairBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.button_pair, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ButtonPairBinding bind(View view) {
        // i always holds the id currently being looked up, so the exception names the first view
        // found missing. extraButton is checked first, so if both buttons are absent the message
        // names extraButton.
        int i = R.id.extraButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.primaryButton;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                // The constructor takes primaryButton before extraButton, which is the reverse of
                // the lookup order, so button2 goes in the first slot.
                return new ButtonPairBinding((LinearLayout) view, button2, button);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
