/*
 * Inflates fragment_start_module and binds four required children in a fixed order: toolbar, tab
 * layout, view pager and ad container. bind walks them one by one and stops at the first that is
 * missing. Only when all four exist does it build the binding around the root LinearLayout.
 */
package databinding;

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
 * Handles to the start module layout: toolbar, tabs, view pager and the ad container that holds the
 * house ad.
 */
public final class FragmentStartModuleBinding {
    public final Toolbar toolbar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final FrameLayout adContainer;
    private final LinearLayout root;

    private FragmentStartModuleBinding(LinearLayout root, Toolbar toolbar, TabLayout tabLayout, ViewPager viewPager, FrameLayout adContainer) {
        this.root = root;
        this.toolbar = toolbar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentStartModuleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        View inflate = layoutInflater.inflate(R.layout.fragment_start_module, viewGroup, false);
        if (attach) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentStartModuleBinding bind(View view) {
        // id always holds the id currently being looked up, so when a lookup fails the throw below
        // reports exactly that view; keep each assignment before its findChildViewById.
        // ViewBindings.findChildViewById searches below the root, not the root itself.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout != null) {
                id = R.id.view_pager;
                ViewPager viewPager = ViewBindings.findChildViewById(view, id);
                if (viewPager != null) {
                    // The last required child: a layout without the ad container cannot be bound
                    // either.
                    id = R.id.ad_container;
                    FrameLayout adContainer = ViewBindings.findChildViewById(view, id);
                    if (adContainer != null) {
                        return new FragmentStartModuleBinding((LinearLayout) view, toolbar, tabLayout, viewPager, adContainer);
                    }
                }
            }
        }
        // Example: if the tab layout is missing, id was last set to R.id.tab_layout. The message
        // then names that resource, and neither view_pager nor ad_container is looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
