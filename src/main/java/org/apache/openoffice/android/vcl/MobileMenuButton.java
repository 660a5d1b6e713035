/*
 * Wraps a native menu button through its peer handle. click, getId and native-view get/set each
 * pass the handle to a private native method and return its result unchanged.
 */
package org.apache.openoffice.android.vcl;

public final class MobileMenuButton extends BaseMobileView {

    public MobileMenuButton(long peer) {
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

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native void click(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
