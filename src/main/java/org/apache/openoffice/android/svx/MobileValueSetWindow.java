/*
 * Java side of a native value set window, built like the list window: public methods pass getPeer
 * to private native methods and return their results. A static cast entry point, reachable both as
 * a static method and through the Companion singleton, passes a MobileView's peer to native code
 * and returns the long it gives back. getItemImage builds a Bitmap from several native queries.
 */
package org.apache.openoffice.android.svx;

import android.graphics.Bitmap;

import org.apache.openoffice.android.vcl.BaseMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.MobileView;

public final class MobileValueSetWindow extends BaseMobileView {

    /**
     * Companion offers the static cast as an instance method reached through the Companion field;
     * its private constructor makes that field its only instance.
     */
    public final static class Companion {
        private Companion() {
        }

        private final long castMobileValueSetWindow(long peer) {
            // The call names the outer class because an unqualified name would resolve to this
            // Companion's own overload and recurse. With the class named, the long argument
            // selects the static native method.
            return MobileValueSetWindow.castMobileValueSetWindow(peer);
        }

        public final long castMobileValueSetWindow(MobileView
                                                           mobileView) {
            return castMobileValueSetWindow(mobileView.getPeer());
        }
    }

    public final static Companion Companion = new Companion();

    /**
     * Delegates to the Companion, which reads the view's peer and hands it to the native cast.
     */
    public static final long castMobileValueSetWindow(MobileView view) {
        return Companion.castMobileValueSetWindow(view);
    }

    private static native long castMobileValueSetWindow(long peer);

    private native INativeView getNativeView(long peer);
    private native void setNativeView(long peer, INativeView nativeView);
    private native int getItemCount(long peer);
    private native int getItemId(long peer, int item);
    private native void selectItem(long peer, int item);
    private native String getItemText(long peer, int item);
    private native boolean hasItemImage(long peer, int item);
    private native boolean isItemSelected(long peer, int item);
    private native int getItemImageBitCount(long peer, int item);
    private native int getItemImageWidth(long peer, int item);
    private native int getItemImageHeight(long peer, int item);

    private native void getItemImage(long peer, int item, Bitmap map);

    public MobileValueSetWindow(long peer) {
        super(peer);
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    @Override
    public void setNativeView(INativeView nativeView) {
        setNativeView(getPeer(), nativeView);
    }

    public final int getItemCount() {
        return getItemCount(getPeer());
    }

    public final int getItemId(int item) {
        return getItemId(getPeer(), item);
    }

    public final void selectItem(int item) {
        selectItem(getPeer(), item);
    }

    public final String getItemText(int item) {
        return getItemText(getPeer(), item);
    }

    public final boolean isItemSelected(int item) {
        return isItemSelected(getPeer(), item);
    }

    /**
     * Yields null when the item has no image. Otherwise it allocates a bitmap sized from the
     * native width and height, RGB_565 for a bit count of 16 and ARGB_8888 for any other count
     * such as 32, and then the native getItemImage fills it.
     */
    public final Bitmap getItemImage(int item) {
        Bitmap bitmap = null;
        if (hasItemImage(getPeer(), item)) {
            int bitCount = getItemImageBitCount(getPeer(), item);
            bitmap = Bitmap.createBitmap(getItemImageWidth(getPeer(), item),
                    getItemImageHeight(getPeer(), item),
                    (bitCount == 16) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            getItemImage(getPeer(), item, bitmap);
            return bitmap;
        }
        return null;
    }
}
