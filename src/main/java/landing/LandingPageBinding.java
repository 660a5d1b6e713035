/*
 * Inflates landing_page and binds its seven required buttons and text views under a ScrollView
 * root. bind looks them up in a fixed id order and fails on the first absent one, so a built
 * binding has every field set.
 */
package landing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.cyletix.R;

/**
 * Handles to the upgrade landing page layout.
 */
public final class LandingPageBinding {
    public final Button closeButton;
    public final TextView learnMore;
    public final TextView priceText;
    public final TextView saleText;
    public final TextView titleText;
    public final Button toggleButton;
    public final Button upgradeButton;
    private final ScrollView root;

    private LandingPageBinding(ScrollView root, Button closeButton, TextView learnMore, TextView priceText,
                               TextView saleText, TextView titleText, Button toggleButton, Button upgradeButton) {
        this.root = root;
        this.closeButton = closeButton;
        this.learnMore = learnMore;
        this.priceText = priceText;
        this.saleText = saleText;
        this.titleText = titleText;
        this.toggleButton = toggleButton;
        this.upgradeButton = upgradeButton;
    }

    public ScrollView getRoot() {
        return root;
    }

    public static LandingPageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        // Inflated detached; the view is added to viewGroup only when attach is true, and bind
        // runs the same checks either way.
        View inflate = layoutInflater.inflate(R.layout.landing_page, viewGroup, false);
        if (attach) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static LandingPageBinding bind(View view) {
        // The position of each id fixes the index of its view in views, and it must stay in step
        // with the casts in the constructor call below.
        int[] ids = {R.id.closeButton, R.id.learnMore, R.id.priceText, R.id.saleText, R.id.titleText,
                R.id.toggleButton, R.id.upgradeButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            // Checking inside the loop stops at the first missing view and names its resource in
            // the exception.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Example: views[5] is toggleButton and is cast to Button. Swapping two ids above would
        // pair a view with the wrong field, or throw ClassCastException when a plain TextView
        // lands in a Button slot.
        return new LandingPageBinding((ScrollView) view, (Button) views[0], (TextView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (Button) views[5], (Button) views[6]);
    }
}
