/*
 * Creates native ImageViews that show a bitmap from a remote image view and follow its show and
 * state-change events. createView reads the current bitmap, wraps it in an ImageNativeView, and
 * attaches the ImageView found by id tag. It does so at once when the parent layout's holder is
 * already an InflatedLayout, or later through an ImageTagBinder registered as a layout listener.
 * BitmapImageView keeps the bitmap and visibility in fields, so values set before an ImageView
 * exists are applied when it is attached. Event handlers post to the UI thread before they touch
 * the widget.
 */
package app.nativeview;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import kotlin.Unit;

import org.apache.openoffice.android.vcl.IMobileImageView;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.VCLNative;

import kotlin.jvm.functions.Function2;

/**
 * Creates the native ImageView.
 */
public abstract class ImageViewFactory {
    /**
     * Shared instance reached through the marker constructor.
     */
    public static final Factory factory = new Factory(null);

    /**
     * {@code Factory} is the entry point used to create view instances.
     */
    public  static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns true unconditionally.
         */
        public final boolean isAvailable() {
            return true;
        }

        /**
         * With a null layout, or no holder under its peer, no ImageView is ever attached: the
         * returned view keeps only the bitmap and visibility in its fields.
         */
        public final INativeView createView(IMobileImageView mobileImageView, IMobileLayout layout, OfficeActivity nativeViewActivity) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileImageView, "mobileImageView");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            int id = mobileImageView.getId();
            Bitmap bitmap = mobileImageView.getBitmap();
            ImageNativeView viewToReturn = new ImageNativeView(nativeViewActivity, mobileImageView, bitmap);
            if (layout != null) {
                long layoutPeer = layout.getPeer();
                // Layout holders are looked up by the layout's peer value.
                MobileLayoutHost.LayoutHolder layoutHolder = (MobileLayoutHost.LayoutHolder) nativeViewActivity.getLayouts().get(layoutPeer);
                if (layoutHolder != null) {
                    MobileLayoutHost.InflatedLayout inflatedLayout = layoutHolder instanceof MobileLayoutHost.InflatedLayout ? (MobileLayoutHost.InflatedLayout)layoutHolder : null;
                    if (inflatedLayout != null) {
                        View targetView = inflatedLayout.getView();
                        // findViewWithTag may return null, and setImageView then only stores null;
                        // a tagged view that is not an ImageView makes the cast throw.
                        viewToReturn.setImageView((ImageView)targetView.findViewWithTag(String.valueOf(id)));
                    } else {
                        // The layout is not inflated yet, so bind once it is.
                        nativeViewActivity.addLayoutListener(layoutPeer, new ImageTagBinder(viewToReturn, id));
                    }
                }
            }
            return viewToReturn;
        }

        /**
         * Native view that shows a bitmap in an ImageView.
         */
        public static abstract class BitmapImageView extends ViewListenerBase {
            /**
             * Starts at 0, which equals View.VISIBLE, so an attached image shows until
             * onShow(false) arrives.
             */
            private int visibility;
            private ImageView imageView;
            private Bitmap bitmap;

            public BitmapImageView(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            public final ImageView getImageView() {
                return this.imageView;
            }
            /**
             * Stores the bitmap, shows it if a widget is attached, and prints its size to standard
             * output; a null bitmap prints "width=null height = null".
             */
            public final void setBitmap(Bitmap bitmap) {

                this.bitmap = bitmap;
                ImageView imageView = this.imageView;
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }

                String prefix = "width=" + (this.bitmap != null ? this.bitmap.getWidth() : null) + " height = ";
                Bitmap current = this.bitmap;
                String message = prefix + (current != null ? current.getHeight() : null);

                System.out.println(message);
            }
            /**
             * Replays the stored bitmap and visibility onto the newly attached widget, so events
             * received earlier are not lost.
             */
            public final void setImageView(ImageView imageView) {
                this.imageView = imageView;
                if (this.imageView != null) {
                    ImageView view = this.imageView;
                    if (view != null) {
                        view.setImageBitmap(this.bitmap);
                    }
                }

                ImageView current = this.imageView;
                if (current != null) {
                    current.setVisibility(this.visibility);
                }
            }

            /**
             * The value is stored even without a widget, for setImageView to apply later.
             */
            public final void setVisibility(int value) {
                this.visibility = value;
                ImageView imageView = this.imageView;
                if (imageView != null) {
                    imageView.setVisibility(value);
                }
            }
        }
        public static final class ImageNativeView  extends BitmapImageView {
            final  OfficeActivity nativeViewActivity;
            final IMobileImageView mobileImageView;

             ImageNativeView(OfficeActivity nativeViewActivity, IMobileImageView mobileImageView, Bitmap bitmap) {
                super(bitmap);
                this.nativeViewActivity = nativeViewActivity;
                this.mobileImageView = mobileImageView;
            }
            /**
             * Sets the widget directly and also goes through setVisibility, which records the
             * value for any ImageView attached later.
             */
            private static final void updateVisibility( ImageNativeView nativeView, boolean visible) {
                Intrinsics.checkNotNullParameter(nativeView, "this$0");
                ImageView imageView = nativeView.getImageView();
                if (imageView != null) {
                    imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
                nativeView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            /**
             * Same two-step update for the bitmap: the widget first, then the stored field through
             * setBitmap.
             */
            private static final void updateBitmap( final ImageNativeView nativeView, final Bitmap bitmap) {

                Intrinsics.checkNotNullParameter(nativeView, "this$0");
                ImageView imageView = nativeView.getImageView();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }

                nativeView.setBitmap(bitmap);

            }

            /**
             * Besides the null check, nothing is released or recorded.
             */
            @Override
            public void onDestroy(IMobileView mobileView) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
            }

            /**
             * The visibility flag is captured, and the widget is changed only inside the posted
             * runnable.
             */
            @Override
            public void onShow(IMobileView mobileView, boolean value) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                final ImageNativeView nativeView = this;
                nativeViewActivity.runOnUiThread(() -> updateVisibility(nativeView, value));
            }

            /**
             * msg is narrowed to int before it is compared, and other events are ignored.
             */
            @Override
            public void onUpdate(IMobileView mobileView, long msg, long value) throws RemoteException {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                // Only a state change refreshes the image. The bitmap is fetched on the calling
                // thread and only applied inside the posted runnable.
                if ((int)msg == VCLNative.VCLEVENT_STATE_CHANGED) {
                    final Bitmap bitmap = mobileImageView.getBitmap();
                    final ImageNativeView nativeView = this;
                    nativeViewActivity.runOnUiThread(() -> updateBitmap(nativeView, bitmap));
                }
            }
        }
        /**
         * Deferred binding step: once the layout is inflated, it finds the ImageView by tag and
         * attaches it, which replays the stored state.
         */
        static final class ImageTagBinder extends Lambda implements Function2 {
            final ImageNativeView nativeView;
            final int id;

            ImageTagBinder(ImageNativeView nativeView, int id) {
                super(2);
                this.nativeView = nativeView;
                this.id = id;
            }

            /**
             * The fragment argument is used only for the null check.
             */
            public final void bindImageView(LayoutFragment fragment, View view) {
                Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "view");
                this.nativeView.setImageView((ImageView)view.findViewWithTag(String.valueOf(this.id)));
            }

            @Override
            public Object invoke(Object fragment, Object view) {
                bindImageView((LayoutFragment)fragment, (View)view);
                return Unit.INSTANCE;

            }
        }
    }
}
