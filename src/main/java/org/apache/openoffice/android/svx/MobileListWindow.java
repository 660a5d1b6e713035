/*
 * Java side of a native list window: each public method passes the handle from getPeer to a
 * private native method of the same name and returns its result unchanged, so the list's entries
 * and selection are read from and changed on the native side. Only getEntryImage does more,
 * building an Android Bitmap from several native queries before native code fills it.
 */
package org.apache.openoffice.android.svx;

import android.graphics.Bitmap;

import org.apache.openoffice.android.vcl.BaseMobileView;
import org.apache.openoffice.android.vcl.INativeView;

public final class MobileListWindow extends BaseMobileView {

    /**
     * The native methods take the peer handle explicitly; the public overloads of the same names
     * supply it from getPeer.
     */
    private native INativeView getNativeView(long peer);
    private native void setNativeView(long peer, INativeView nativeView);
    private native void toggleDropDown(long peer);
    private native boolean hasEntryColor(long peer);
    private native int getEntryCount(long peer);
    private native void select(long peer);
    private native void selectEntry(long peer, int entry, boolean select);
    private native void setNoSelection(long peer);
    private native String getEntryText(long peer, int entry);
    private native boolean hasEntryImage(long peer, int entry);
    private native int getEntryColor(long peer, int entry);
    private native boolean isEntrySelected(long peer, int entry);
    private native int getEntryImageBitCount(long peer, int entry);
    private native int getEntryImageWidth(long peer, int entry);
    private native int getEntryImageHeight(long peer,int entry);
    private native void getEntryImage(long peer, int entry, Bitmap map);

    public MobileListWindow(long peer) {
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

    public final void toggleDropDown() {
        toggleDropDown(getPeer());
    }

    public final boolean hasEntryColor() {
        return hasEntryColor(getPeer());
    }

    public final int getEntryCount() {
        return getEntryCount(getPeer());
    }

    public final void select() {
        select(getPeer());
    }

    public final void selectEntry(int entry, boolean select) {
        selectEntry(getPeer(), entry, select);
    }

    public final void setNoSelection() {
        setNoSelection(getPeer());
    }

    public final String getEntryText(int entry) {
        return getEntryText(getPeer(), entry);
    }

    /**
     * Returns null when the entry has no image. Otherwise it reads the bit count, width and height
     * first, because the bitmap must be allocated in Java before the native call can fill it.
     */
    public final Bitmap getEntryImage(int entry) {
        Bitmap bitmap = null;
        if (hasEntryImage(getPeer(), entry)) {
            int bitCount = getEntryImageBitCount(getPeer(), entry);
            bitmap = Bitmap.createBitmap(getEntryImageWidth(getPeer(), entry),
                    getEntryImageHeight(getPeer(), entry),
                    (bitCount == 16) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            getEntryImage(getPeer(), entry, bitmap);
        }
        return bitmap;
    }

    public final int getEntryColor(int entry) {
        return getEntryColor(getPeer(), entry);
    }

    public final boolean isEntrySelected(int entry) {
        return isEntrySelected(getPeer(), entry);
    }
}
