/*
 * Inflates listitem_sortabel and holds its root with the name text, icon and description views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletix.R;

/**
 * View binding of layout listitem_sortabel (one row of a SortableListFragment).
 */
public final class ListitemSortabelBinding {
    private final LinearLayout root;
    public final TextView fileName;
    public final ImageView fileIcon;
    public final TextView fileDescription;

    private ListitemSortabelBinding(LinearLayout root, TextView fileName, ImageView fileIcon, TextView fileDescription) {
        this.root = root;
        this.fileName = fileName;
        this.fileIcon = fileIcon;
        this.fileDescription = fileDescription;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ListitemSortabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so parent only supplies layout parameters. The view is added to
        // parent only when attachToParent is true, which then needs a non-null parent.
        View view = inflater.inflate(R.layout.listitem_sortabel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The three children come from findViewById without checks, so a missing id leaves its
        // field null. The argument order matches the constructor: name, icon, description.
        return new ListitemSortabelBinding((LinearLayout) view, view.findViewById(R.id.file_name),
                view.findViewById(R.id.file_icon), view.findViewById(R.id.file_description));
    }
}
