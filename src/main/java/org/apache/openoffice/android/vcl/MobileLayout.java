/*
 * Wraps a native layout container through its peer handle and has no numeric id. It exposes the
 * layout name and a type id string, both as returned natively, plus native-view get/set.
 */
package org.apache.openoffice.android.vcl;

public final class MobileLayout extends BaseMobileView {

    public MobileLayout(long peer) {
        super(peer);
    }

    public String getLayoutName() {
        return getLayoutName(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    /**
     * The type id comes back as a String, unlike the int getId of the control wrappers.
     */
    public String getTypeId() {
        return getTypeId(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native String getLayoutName(long peer);
    private native INativeView getNativeView(long peer);
    private native String getTypeId(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
