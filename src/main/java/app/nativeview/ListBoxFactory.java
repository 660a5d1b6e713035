/*
 * Creates ListBoxView instances for native list box windows and keeps a static registry of live
 * ones keyed by native peer. Each view registers itself when constructed and removes itself in
 * onDestroy. Its image view comes either straight from an already inflated layout or later through
 * a ListBoxAttachAction layout listener. The bitmap and the view can arrive in either order,
 * because each setter pushes to the other when present.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import openoffice.android.OfficeActivity;

import java.util.HashMap;

import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileListBoxWindow;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;

public abstract class ListBoxFactory {

    /**
     * Maps a peer, boxed as a Long, to its ListBoxViewBase; entries leave only through onDestroy.
     */
    private final static HashMap listBoxViews;

    public final static Companion companion = new Companion();

    public static final HashMap getListBoxViews() {
        return listBoxViews;
    }

    public static final class Companion {

        private Companion() {
        }

        public final HashMap getViews() {
            return getListBoxViews();
        }

        /**
         * With a null layout, or a layout the activity does not know, the view is returned with no
         * image view, and setBitmap only records bitmaps until one is set.
         */
        public final INativeView createView(IMobileListBoxWindow mobileListBoxWindow, IMobileLayout layout, OfficeActivity nativeViewActivity) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileListBoxWindow, "mobileListBoxWindow");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            int id = mobileListBoxWindow.getId();
            long peer = mobileListBoxWindow.getPeer();

            final ListBoxView listBoxView = new ListBoxView(peer, mobileListBoxWindow, nativeViewActivity);
            if (layout != null) {
                final long layoutId = layout.getPeer();
                MobileLayoutHost.LayoutHolder holder = (MobileLayoutHost.LayoutHolder) nativeViewActivity.getLayouts().get(layoutId);
                if (holder != null) {
                    // Any holder that is not an InflatedLayout counts as not yet inflated.
                    MobileLayoutHost.InflatedLayout inflatedLayout = holder instanceof MobileLayoutHost.InflatedLayout ? (MobileLayoutHost.InflatedLayout) holder : null;
                    if (inflatedLayout != null) {
                        // The tag is the window id as a decimal string, so id 42 looks up tag
                        // "42".
                        listBoxView.setImageView((ImageView) inflatedLayout.getView().findViewWithTag(String.valueOf(id)));
                    } else {
                        // the layout is not inflated yet, attach once its view exists
                        ListBoxAttachAction attachAction = new ListBoxAttachAction(listBoxView, id);
                        nativeViewActivity.addLayoutListener(layoutId, attachAction);
                    }
                }
            }
            return listBoxView;
        }

        public final boolean invert(boolean in) {
            return !in;
        }

        public abstract static class ListBoxViewBase extends INativeView.Stub implements View.OnClickListener {
            private final long peer;
            private boolean destroyed;
            private ImageView imageView;
            private Bitmap bitmap;

            /**
             * Registration replaces any earlier entry with the same peer.
             */
            public ListBoxViewBase(long peer) {
                this.peer = peer;
                ListBoxFactory.companion.getViews().put(peer, this);
            }

            /**
             * Shows whatever bitmap was stored earlier, possibly null, and makes this object the
             * click listener; a null view just clears the reference.
             */
            public final void setImageView(ImageView imageView) {
                this.imageView = imageView;
                if (imageView != null) {
                    imageView.setImageBitmap(this.bitmap);
                }

                if (this.imageView != null) {
                    imageView.setOnClickListener((View.OnClickListener) this);
                }

            }

            public final Bitmap getBitmap() {
                return this.bitmap;
            }

            /**
             * ListBoxView calls this through runOnUiThread; with no view yet, the bitmap is kept
             * for setImageView.
             */
            public final void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
                ImageView target = this.imageView;
                if (target != null) {
                    target.setImageBitmap(bitmap);
                }

            }

            @Override
            public void onDestroy(IMobileView view) {
                this.destroyed = true;
                ListBoxFactory.companion.getViews().remove(this.peer);
            }
        }
    }
    static {
        listBoxViews = new HashMap();
    }
}
