/*
 * Wraps a native combo box window by its peer handle and exposes no id. It offers only native-view
 * get/set and drop-down toggling, each forwarded to the matching native method.
 */
package org.apache.openoffice.android.vcl;

public final class MobileComboBoxWindow extends BaseMobileView {

    public MobileComboBoxWindow(long peer) {
        super(peer);
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    public void toggleDropDown() {
        toggleDropDown(getPeer());
    }

    private native INativeView getNativeView(long peer);
    private native void setNativeView(long peer, INativeView ref);
    private native void toggleDropDown(long peer);
}
