/*
 * Binds toolbar_search, the find bar. It also serves as the nested binding that FragmentBinding
 * builds for its toolbarBinding child. bind tries four ids one after another in nested checks. It
 * returns a binding only when all four are found, and otherwise throws naming the first one
 * missing.
 */
package binding;

import res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the toolbar_search layout: the find bar with its search view, the container
 * for the engine's toolbox buttons, the search button and the overlay button.
 */
public final class ToolbarBinding {
    public final LinearLayout container;
    public final SearchView searchView;
    public final ImageButton searchButton;
    public final ImageButton overlayButton;
    /**
     * The find-bar root, returned by getRoot.
     */
    private final LinearLayout value;

    private ToolbarBinding(LinearLayout root, LinearLayout container, SearchView searchView,
            ImageButton searchButton, ImageButton overlayButton) {
        this.value = root;
        this.container = container;
        this.searchView = searchView;
        this.searchButton = searchButton;
        this.overlayButton = overlayButton;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static ToolbarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.toolbar_search, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ToolbarBinding bind(View view) {
        // i always holds the id currently being looked up. The throw at the end uses it to name
        // whichever lookup failed.
        int i = R.id.itemContainer;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(view, i);
        // Each later lookup runs only if the earlier one succeeded. If searchView is found but
        // searchButton is not, i stays at R.id.searchButton and the message names it.
        if (container != null) {
            i = R.id.searchView;
            SearchView searchView = (SearchView) ViewBindings.findChildViewById(view, i);
            if (searchView != null) {
                i = R.id.searchButton;
                ImageButton searchButton = (ImageButton) ViewBindings.findChildViewById(view, i);
                if (searchButton != null) {
                    i = R.id.overlayButton;
                    ImageButton overlayButton = (ImageButton) ViewBindings.findChildViewById(view, i);
                    if (overlayButton != null) {
                        // Reached only with all four views non-null. The root is cast to
                        // LinearLayout.
                        return new ToolbarBinding((LinearLayout) view, container, searchView, searchButton, overlayButton);
                    }
                }
            }
        }
        // Reached only by falling through a failed check. The message gives the resource name of
        // id i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
