/*
 * Binds the popup_menu layout. bind finds seven buttons by id in a fixed order and stops at the
 * first missing one. The constructor then copies them out by index. Unlike the other bindings, the
 * cast to Button happens inside the lookup loop, so the constructor receives views that are
 * already typed.
 */
package binding;

import res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the popup_menu layout: the selection popup's seven action buttons.
 */
public final class PopupMenuBinding {
    public final Button selectButton;
    public final Button selectAllButton;
    public final Button cutButton;
    public final Button copyButton;
    public final Button pasteButton;
    public final Button editButton;
    public final Button moreButton;
    private final LinearLayout value;

    /**
     * buttons must hold seven entries in the order of the ids in bind. For example, index 2
     * becomes cutButton and index 6 becomes moreButton.
     */
    private PopupMenuBinding(LinearLayout root, Button[] buttons) {
        this.value = root;
        this.selectButton = buttons[0];
        this.selectAllButton = buttons[1];
        this.cutButton = buttons[2];
        this.copyButton = buttons[3];
        this.pasteButton = buttons[4];
        this.editButton = buttons[5];
        this.moreButton = buttons[6];
    }

    public LinearLayout getRoot() {
        return this.value;
    }

    public static PopupMenuBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.popup_menu, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PopupMenuBinding bind(View view) {
        // The list order is the index contract with the constructor. Adding a button means
        // extending both places together.
        int[] ids = {R.id.selectButton, R.id.selectAllButton, R.id.cutButton, R.id.copyButton,
                R.id.pasteButton, R.id.editButton, R.id.moreButton};
        Button[] buttons = new Button[ids.length];
        for (int n = 0; n < ids.length; n++) {
            // The cast runs before the null check. A view with this id that is not a Button throws
            // ClassCastException here rather than the NullPointerException below.
            buttons[n] = (Button) ViewBindings.findChildViewById(view, ids[n]);
            if (buttons[n] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[n])));
            }
        }
        // The root must be a LinearLayout.
        return new PopupMenuBinding((LinearLayout) view, buttons);
    }
}
