/*
 * Exposes a native list box through a long peer handle, with entries addressed by position. Each
 * public method passes getPeer() to a native method and returns its result. The exception is
 * getEntryImage, which combines several native queries to build a Bitmap and then has native code
 * fill it.
 */
package org.apache.openoffice.android.svx;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import org.apache.openoffice.android.vcl.BaseMobileView;
import org.apache.openoffice.android.vcl.INativeView;

public final class MobileListBoxWindow extends BaseMobileView {
    private native String getEntry(long cppObject, int pos);
    private native int getEntryColor(long cppObject, int pos);
    private native void getEntryImage(long cppObject, int pos, Bitmap bitmap);
    private native int getEntryImageBitCount(long cppObject, int pos);
    private native int getEntryImageHeight(long cppObject, int pos);
    private native int getEntryImageWidth(long cppObject, int pos);
    private native int getId(long cppObject);
    private native INativeView getNativeView(long cppObject);
    private native int getSelectEntryPos(long cppObject);
    private native boolean hasEntryColor(long cppObject);
    private native boolean hasEntryImage(long cppObject, int pos);
    private native void setNativeView(long cppObject, INativeView view);
    private native void toggleDropDown(long cppObject);
    public final String getEntry(int pos) {
        return getEntry(getPeer(), pos);
    }
    public final int getEntryColor(int pos) {
        return getEntryColor(getPeer(), pos);
    }
    /**
     * Returns null when the entry has no image; 16-bit images use RGB_565, all others ARGB_8888.
    */
    public final Bitmap getEntryImage(int pos) {
        Bitmap bitmap = null;
        // The native getEntryImage receives a bitmap rather than returning one, so width, height
        // and bit count are read first to allocate it. For example, a 16-bit 32 by 32 entry gets a
        // 32 by 32 RGB_565 bitmap, while a 24-bit one gets ARGB_8888.
        if (hasEntryImage(getPeer(), pos)) {
            int width = getEntryImageWidth(getPeer(), pos);
            int height = getEntryImageHeight(getPeer(), pos);
            int bitCount = getEntryImageBitCount(getPeer(), pos);
            if (bitCount == 16) {
                bitmap = Bitmap.createBitmap(width,  height, Bitmap.Config.RGB_565);
            } else {
                bitmap = Bitmap.createBitmap(width,  height, Bitmap.Config.ARGB_8888);
            }
            // Throws with this message if createBitmap produced null; the text is only diagnostic.
            Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(getEntryIma\u2026B_8888\n                })");
            // Hands the newly allocated bitmap to native code together with the same position; the
            // result is returned as filled.
            getEntryImage(getPeer(), pos, bitmap);
        }
        return bitmap;
    }
    public final int getId() {
        return getId(getPeer());
    }
    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }
    public final int getSelectEntryPos() {
        return getSelectEntryPos(getPeer());
    }
    public final boolean hasEntryColor() {
        return hasEntryColor(getPeer());
    }
    @Override
    public void setNativeView(INativeView view) {
        setNativeView(getPeer(), view);
    }
    public final void toggleDropDown() {
        toggleDropDown(getPeer());
    }


    /**
     * The peer handle goes to BaseMobileView, and getPeer() passes it to every native call here.
     */
    public MobileListBoxWindow(long peer) {
        super(peer);
    }
}
