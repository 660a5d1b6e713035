/*
 * Binds the recycler layout, a LinearLayout root holding a RecyclerView with id recyclerView.
 * inflate creates the tree, attaches it only when asked, and relies on bind to resolve the list
 * view.
 */
package binding;

import res.R;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding {
    public final RecyclerView recyclerView;
    private final LinearLayout value;

    private RecyclerBinding(LinearLayout linearLayout, RecyclerView recyclerView) {
        this.value = linearLayout;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    /**
     * Attaches to viewGroup only when attachToParent is true; viewGroup must then be non-null.
     */
    public static RecyclerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.recycler, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static RecyclerBinding bind(View view) {
        // This is the only lookup, so the thrown message can only name recyclerView.
        int i = R.id.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            // The root must be a LinearLayout and the child a RecyclerView; a type mismatch throws
            // ClassCastException instead of the missing-view error.
            return new RecyclerBinding((LinearLayout) view, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
