/*
 * Wraps a native drawing buffer view through its peer handle. It exposes the buffer's contents as
 * an Android Bitmap, along with its id, wheel flag and native view.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;

public final class MobileBufferView extends BaseMobileView {

    public MobileBufferView(long peer) {
        super(peer);
    }

    public Bitmap getBitmap(int width, int height) {
        // The caller picks the size and the format is always RGB_565, so nothing is read from the
        // native side to choose it. A new bitmap is allocated on every call, and an 800x600 one
        // takes 800*600*2 = 960000 bytes.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        getBitmap(getPeer(), bmp);
        return bmp;
    }

    public int getId() {
        return getId(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public boolean isWheelDisabled() {
        return isWheelDisabled(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native void getBitmap(long peer, Bitmap bmp);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native boolean isWheelDisabled(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
