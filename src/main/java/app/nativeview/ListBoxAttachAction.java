/*
 * Deferred attachment for a list box whose layout was not inflated. Once invoked with the view, it
 * finds the ImageView tagged with the list box id and hands it to the ListBoxView, which then
 * shows its stored bitmap and takes clicks.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.widget.ImageView;

import aoo.android.fragment.LayoutFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ListBoxAttachAction extends Lambda implements Function2 {
    final ListBoxView listBoxView;
    final int id;

    ListBoxAttachAction(ListBoxView listBoxView, int id) {
        super(2);
        this.listBoxView = listBoxView;
        this.id = id;
    }

    public final void attachToView(LayoutFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "view");
        // A missing tag yields null, which setImageView simply stores.
        this.listBoxView.setImageView((ImageView) view.findViewWithTag(String.valueOf(id)));
    }

    @Override
    public Object invoke(Object fragment, Object view) {
        this.attachToView((LayoutFragment) fragment, (View) view);
        return Unit.INSTANCE;
    }
}
