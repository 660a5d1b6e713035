/*
 * Binds the home screen layout. Both inflate overloads create the layout detached. bind then
 * checks the ad strip, the tabs, the toolbar and the pager in that order, and stops at the first
 * one missing. The caller gets all four views and the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.cyletix.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Handles to the home screen layout: toolbar, tabs, the pager under them and the ad strip.
 */
public final class TopBinding {
    public final FrameLayout adLayout;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    /**
     * The root LinearLayout, which getRoot returns.
     */
    private final LinearLayout root;

    private TopBinding(LinearLayout root, FrameLayout adLayout, TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
        this.root = root;
        this.adLayout = adLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflating with no parent means the root's layout_ attributes have no parent to resolve
     * against. The caller then sets the result as content or adds it itself.
     */
    public static TopBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static TopBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        // attach false returns the inflated root. When attach is true, viewGroup must be non-null
        // for addView.
        View inflate = layoutInflater.inflate(R.layout.activity_top, viewGroup, false);
        if (attach) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static TopBinding bind(View view) {
        // id tracks the lookup in progress so that the final throw can name it.
        int id = R.id.adLayout;
        // The generic lookup infers the target type from the variable. A view of the wrong type
        // would fail the cast at this assignment.
        FrameLayout adLayout = ViewBindings.findChildViewById(view, id);
        if (adLayout != null) {
            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    id = R.id.viewPager;
                    ViewPager viewPager = ViewBindings.findChildViewById(view, id);
                    if (viewPager != null) {
                        // Reached only when all four lookups succeed. The root must be a
                        // LinearLayout.
                        return new TopBinding((LinearLayout) view, adLayout, tabLayout, toolbar, viewPager);
                    }
                }
            }
        }
        // Thrown with the name of the id whose lookup failed. For example, if tabLayout is
        // missing, viewPager is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
