/*
 * Wraps a native reference button. Each public method forwards to a private native method, passing
 * the handle from getHandle() as its first argument, so no button state is kept in Java. Image and
 * bitmap come as two parallel sets of size, availability and copy calls, and the copy calls fill a
 * Bitmap the caller supplies. getView and setView meet the MobilePeer contract through the native
 * side, and the static COMPANION casts a MobileView to a reference-button pointer.
 */
package org.apache.openoffice.android.formula;

import android.graphics.Bitmap;

import org.apache.openoffice.android.vcl.MobilePeer;
import org.apache.openoffice.android.vcl.MobileView;
import org.apache.openoffice.android.vcl.NativeView;

/**
 * A reference button backed by a native object.
 */
public final class MobileRefButton extends MobilePeer {

    public MobileRefButton(final long handle) {
        super(handle);
    }

    public final int bitmapHeight() {
        return getBitmapHeight(getHandle());
    }

    public final int bitmapWidth() {
        return getBitmapWidth(getHandle());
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

    /**
     * Writes into the caller's Bitmap and returns nothing; the Java side does not check that
     * Bitmap's size against imageWidth or imageHeight.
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

    private native void click(final long handle);
    private native void getBitmap(final long handle, final Bitmap bitmap);
    private native int getBitmapHeight(final long handle);
    private native int getBitmapWidth(final long handle);
    private native int getId(final long handle);
    private native void getImage(final long handle, final Bitmap bitmap);
    private native int getImageHeight(final long handle);
    private native int getImageWidth(final long handle);
    private native NativeView getNativeView(final long handle);
    private native boolean hasBitmap(final long handle);
    private native boolean hasImage(final long handle);
    private native void setNativeView(final long handle, final NativeView object);

    /**
     * Holds the native cast; its private constructor leaves COMPANION as its only instance.
     */
    public static final class Companion {

        /**
         * Casts the native object of a mobile view to a reference button.
         * @return the native pointer of the reference button
         */
        public final long castView(final MobileView mobileView) {
            // A null mobileView throws NullPointerException here, before any native call.
            return castMobileRefButton(mobileView.getPointer());
        }

        private native long castMobileRefButton(final long handle);

        private Companion() {
        }
    }

    public static final Companion COMPANION = new Companion();
}
