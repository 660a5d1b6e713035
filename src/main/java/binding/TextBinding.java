/*
 * Binds the text layout, a LinearLayout root holding one TextView with id textView. inflate
 * creates the views, optionally attaches them, and then calls bind to resolve that child.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class TextBinding {
    public final TextView textView;
    private final LinearLayout value;

    private TextBinding(LinearLayout linearLayout, TextView textView) {
        this.value = linearLayout;
        this.textView = textView;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static TextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.text, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static TextBinding bind(View view) {
        // This is the single lookup, so the exception message can only name textView.
        int i = R.id.textView;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new TextBinding((LinearLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
