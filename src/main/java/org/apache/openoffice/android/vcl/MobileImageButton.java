/*
 * Wraps a native image button, with each public method forwarding to a private native method that
 * takes the handle from getHandle(). Image and bitmap data come as two parallel sets of calls: a
 * width and height, an availability check, and a copy into a Bitmap the caller supplies. click
 * sends the press to the native object, and getView and setView read and write its attached
 * NativeView, so all state lives on the native side.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;

/**
 * An image button backed by a native object.
 */
public final class MobileImageButton extends MobilePeer {

    public MobileImageButton(final long handle) {
        super(handle);
    }

    public final int bitmapHeight() {
        return getBitmapHeight(getHandle());
    }

    public final int viewId() {
        return getId(getHandle());
    }

    public final int imageHeight() {
        return getImageHeight(getHandle());
    }

    public final int imageWidth() {
        return getImageWidth(getHandle());
    }

    public final int bitmapWidth() {
        return getBitmapWidth(getHandle());
    }

    /**
     * The Bitmap is filled in place; this method neither allocates it nor checks its size against
     * imageWidth and imageHeight.
     */
    public final void copyImage(final Bitmap bitmap) {
        getImage(getHandle(), bitmap);
    }

    public final void copyBitmap(final Bitmap bitmap) {
        getBitmap(getHandle(), bitmap);
    }

    public final void click() {
        click(getHandle());
    }

    public final boolean imageAvailable() {
        return hasImage(getHandle());
    }

    public final boolean bitmapAvailable() {
        return hasBitmap(getHandle());
    }

    @Override
    public NativeView getView() {
        return getNativeView(getHandle());
    }

    @Override
    public void setView(final NativeView nativeView) {
        setNativeView(getHandle(), nativeView);
    }

    private native int getId(final long handle);
    private native void click(final long handle);
    private native void getBitmap(final long handle, final Bitmap bitmap);
    private native int getBitmapHeight(final long handle);
    private native int getBitmapWidth(final long handle);
    private native void getImage(final long handle, final Bitmap bitmap);
    private native boolean hasImage(final long handle);
    private native int getImageHeight(final long handle);
    private native int getImageWidth(final long handle);
    private native boolean hasBitmap(final long handle);
    private native NativeView getNativeView(final long handle);
    private native void setNativeView(final long handle, final NativeView object);
}
