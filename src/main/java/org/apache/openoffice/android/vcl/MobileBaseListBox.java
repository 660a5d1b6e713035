/*
 * Wraps a native list box through its peer handle, forwarding entry text, count, selection state,
 * drop-down toggling and native-view access. The only Java logic is getEntryImage. It checks per
 * position whether an entry has an image and builds an Android Bitmap of the native width, height
 * and colour depth. Native code then fills that Bitmap. Nothing is cached, so each call reads the
 * current native state.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;

public final class MobileBaseListBox extends BaseMobileView {

    public MobileBaseListBox(long peer) {
        super(peer);
    }

    public String getEntry(int pos) {
        return getEntry(getPeer(), pos);
    }

    public int getEntryCount() {
        return getEntryCount(getPeer());
    }

    /**
     * Returns null for an entry without an image. The same pos goes to all five native calls, so
     * it must name one entry throughout.
     */
    public Bitmap getEntryImage(int pos) {
        Bitmap bmp = null;
        if (hasEntryImage(getPeer(), pos)) {
            // A depth of 16 bits gives RGB_565 and any other depth ARGB_8888. For example, a
            // 32-bit 20x20 image yields a 20x20 ARGB_8888 bitmap. A zero width or height makes
            // createBitmap throw.
            bmp = Bitmap.createBitmap(
                    getEntryImageWidth(getPeer(), pos),
                    getEntryImageHeight(getPeer(), pos),
                    getEntryImageBitCount(getPeer(), pos) == 16 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            getEntryImage(getPeer(), pos, bmp);
        }
        return bmp;
    }

    public int getId() {
        return getId(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public boolean isDropDownBox() {
        return isDropDownBox(getPeer());
    }

    public boolean isEntryPosSelected(int pos) {
        return isEntryPosSelected(getPeer(), pos);
    }

    public void select() {
        select(getPeer());
    }

    /**
     * The flag is forwarded unchanged, and pos is not range-checked here.
     */
    public void selectEntryPos(int pos, boolean select) {
        selectEntryPos(getPeer(), pos, select);
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    public void toggleDropDown() {
        toggleDropDown(getPeer());
    }

    /**
     * The native peer handle is always the first argument, which keeps these signatures apart from
     * the public methods of the same name.
     */
    private native String getEntry(long peer, int pos);
    private native int getEntryCount(long peer);
    private native void getEntryImage(long peer, int pos, Bitmap bmp);
    private native int getEntryImageBitCount(long peer, int pos);
    private native int getEntryImageHeight(long peer, int pos);
    private native int getEntryImageWidth(long peer, int pos);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native boolean hasEntryImage(long peer, int pos);
    private native boolean isDropDownBox(long peer);
    private native boolean isEntryPosSelected(long peer, int pos);
    private native void select(long peer);
    private native void selectEntryPos(long peer, int pos, boolean select);
    private native void setNativeView(long peer, INativeView ref);
    private native void toggleDropDown(long peer);
}
