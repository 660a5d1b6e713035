/*
 * Wraps a native image button through its peer handle, forwarding click, id and native-view
 * access. Its one piece of Java logic copies the button's picture into an Android Bitmap. It asks
 * the native side whether an image exists, or failing that a bitmap. It then sizes a Bitmap from
 * the matching width, height and bit count and lets native code fill it.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;

public final class MobileBaseImageButton extends BaseMobileView {

    public MobileBaseImageButton(long peer) {
        super(peer);
    }

    public void click() {
        click(getPeer());
    }

    public int getId() {
        return getId(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public Bitmap getImage() {
        // The result stays null when neither an image nor a bitmap is present, so callers must
        // handle a null return.
        Bitmap bmp = null;
        if (hasImage(getPeer())) {
            // Only a bit count of exactly 16 maps to RGB_565, and any other value, for example 24
            // or 32, gets ARGB_8888. A width or height of zero makes createBitmap throw.
            bmp = Bitmap.createBitmap(
                        getImageWidth(getPeer()),
                        getImageHeight(getPeer()),
                        getImageBitCount(getPeer()) == 16 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            getImage(getPeer(), bmp);
        } else if (hasBitmap(getPeer())) {
            bmp = Bitmap.createBitmap(
                    getBitmapWidth(getPeer()),
                    getBitmapHeight(getPeer()),
                    getBitmapBitCount(getPeer()) == 16 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            getBitmap(getPeer(), bmp);
        }
        return bmp;
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native void click(long peer);
    private native void getBitmap(long peer, Bitmap bmp);
    private native int getBitmapBitCount(long peer);
    private native int getBitmapHeight(long peer);
    private native int getBitmapWidth(long peer);
    private native int getId(long peer);
    private native void getImage(long peer, Bitmap bmp);
    private native int getImageBitCount(long peer);
    private native int getImageHeight(long peer);
    private native int getImageWidth(long peer);
    private native INativeView getNativeView(long peer);
    private native boolean hasBitmap(long peer);
    private native boolean hasImage(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
