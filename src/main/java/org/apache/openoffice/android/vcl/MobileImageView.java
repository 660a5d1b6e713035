/*
 * Wraps a native image control via its peer handle and copies its picture into an Android Bitmap
 * on demand. The id and native view are forwarded unchanged.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;

public final class MobileImageView extends BaseMobileView {

    public MobileImageView(long peer) {
        super(peer);
    }

    public int getId() {
        return getId(getPeer());
    }

    public Bitmap getImage() {
        // Returns null when hasImage reports no image. Otherwise a new Bitmap is allocated on
        // every call.
        Bitmap bmp = null;
        if (hasImage(getPeer())) {
            // Only a bit count of 16 selects RGB_565, and other counts such as 8, 24 or 32 use
            // ARGB_8888. A width or height of zero makes createBitmap throw.
            bmp = Bitmap.createBitmap(
                        getImageWidth(getPeer()),
                        getImageHeight(getPeer()),
                        getImageBitCount(getPeer()) == 16 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            getImage(getPeer(), bmp);
        }
        return bmp;
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native int getId(long peer);
    private native void getImage(long peer, Bitmap bmp);
    private native int getImageBitCount(long peer);
    private native int getImageHeight(long peer);
    private native int getImageWidth(long peer);
    private native INativeView getNativeView(long peer);
    private native boolean hasImage(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
