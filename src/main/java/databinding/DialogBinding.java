/*
 * Inflates the dialog layout and holds its root and the positive and negative buttons, typed as
 * TextView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletix.R;

/**
 * View binding of layout dialog (a fragment host above two buttons).
 */
public final class DialogBinding {
    private final LinearLayout root;
    public final TextView positiveButton;
    public final TextView negativeButton;

    private DialogBinding(LinearLayout root, TextView positiveButton, TextView negativeButton) {
        this.root = root;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Both buttons come from findViewById without a presence check, so a layout missing either
        // id gives a binding whose field is null. When attachToParent is true, parent must be
        // non-null because addView already ran.
        return new DialogBinding((LinearLayout) view, view.findViewById(R.id.positiveButton), view.findViewById(R.id.negativeButton));
    }
}
