/*
 * The office_fragment binding uses the same inflate-then-bind path, with twelve required children
 * looked up in one loop. The child at index 4 is not stored as a raw view. It is handed to
 * ToolbarBinding.bind, which checks that nested layout's own children, so building this binding
 * checks two layers of ids. Callers reach both the outer views and the find-bar views from the one
 * object.
 */
package binding;

import res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

/**
 * Typed handles to the office_fragment layout: the app toolbar, the toolbar tabs, the find bar,
 * the read-only bar (searchBar) with its edit-document and clear buttons, the progress bar, and
 * the document frame with its selection container and overlay.
 */
public final class FragmentBinding {
    public final Toolbar toolbar;
    public final LinearLayout toolbarView;
    public final TabLayout tabLayoutView;
    public final LinearLayout searchBar;
    public final ToolbarBinding toolbarBinding;
    public final ProgressBar progressBar;
    public final FrameLayout contentLayout;
    public final FrameLayout frameContainer;
    public final FrameLayout container;
    public final FrameLayout overlay;
    public final Button clearButton;
    public final Button editDocButton;
    /**
     * The layout root, which getRoot returns.
     */
    private final LinearLayout value;

    private FragmentBinding(LinearLayout root, View[] views) {
        this.value = root;
        this.toolbar = (Toolbar) views[0];
        this.toolbarView = (LinearLayout) views[1];
        this.tabLayoutView = (TabLayout) views[2];
        this.searchBar = (LinearLayout) views[3];
        // ToolbarBinding.bind throws if one of its own four children is missing. The exception can
        // therefore name an id inside the nested find bar, even though every id in the list below
        // was found.
        this.toolbarBinding = ToolbarBinding.bind(views[4]);
        this.progressBar = (ProgressBar) views[5];
        this.contentLayout = (FrameLayout) views[6];
        this.frameContainer = (FrameLayout) views[7];
        this.container = (FrameLayout) views[8];
        this.overlay = (FrameLayout) views[9];
        this.clearButton = (Button) views[10];
        this.editDocButton = (Button) views[11];
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static FragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false returns the layout root itself. Attaching is done by hand
        // afterwards, only when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.office_fragment, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentBinding bind(View view) {
        // Each position here is read by the constructor at the same index: R.id.toolbarBinding is
        // index 4 and R.id.editDocButton is index 11. A new view needs its id added here and a
        // matching index read there.
        int[] ids = {R.id.toolbar, R.id.toolbarView, R.id.tabLayoutView, R.id.searchBar, R.id.toolbarBinding,
                R.id.progressBar, R.id.contentLayout, R.id.frameContainer, R.id.container, R.id.overlay,
                R.id.clearButton, R.id.editDocButton};
        View[] views = new View[ids.length];
        for (int n = 0; n < ids.length; n++) {
            // findChildViewById searches the children below view, not view itself. It returns null
            // when a child is absent, and that case is turned into the exception below.
            views[n] = ViewBindings.findChildViewById(view, ids[n]);
            if (views[n] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[n])));
            }
        }
        // The root must be a LinearLayout, because getRoot is typed that way.
        return new FragmentBinding((LinearLayout) view, views);
    }
}
