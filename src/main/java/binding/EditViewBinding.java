package binding;

import com.cyletix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Handles to the edit_view layout: a labelled edit field of the toolbar strip.
 */
public final class EditViewBinding {
    public final EditText editText;
    public final TextView label;
    private final LinearLayout rootView;

    private EditViewBinding(LinearLayout rootView, EditText editText, TextView label) {
        this.rootView = rootView;
        this.editText = editText;
        this.label = label;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaches to viewGroup only when z is true; viewGroup must then be non-null.
     */
    public static EditViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.edit_view, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first missing view. The root must be a LinearLayout.
     */
    public static EditViewBinding bind(View view) {
        int i = R.id.editText;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
        if (editText != null) {
            i = R.id.label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, i);
            if (label != null) {
                return new EditViewBinding((LinearLayout) view, editText, label);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
