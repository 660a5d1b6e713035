/*
 * Inflates file_picker and exposes the root LinearLayout with its ProgressBar and RecyclerView,
 * looked up by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletix.R;

/**
 * View binding of layout file_picker (the Open tab).
 */
public final class FilePickerBinding {
    private final LinearLayout root;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    private FilePickerBinding(LinearLayout root, ProgressBar progressBar, RecyclerView recyclerView) {
        this.root = root;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static FilePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added to parent only on request, so the returned
        // root is the inflated view and never parent itself.
        View view = inflater.inflate(R.layout.file_picker, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // There are no null checks: an absent id leaves the matching field null.
        return new FilePickerBinding((LinearLayout) view, view.findViewById(R.id.progressBar),
                view.findViewById(R.id.recyclerView));
    }
}
