/*
 * Java handle for an engine check box that declares no fields of its own, so its checked state, id
 * and attached native view are read from and written to the native side through the peer each
 * time.
 */
package org.apache.openoffice.android.vcl;

/**
 * Wraps a native check box; every call forwards the peer from BaseMobileView.
 */
public final class MobileBaseCheckBox extends BaseMobileView {

    public MobileBaseCheckBox(long peer) {
        super(peer);
    }

    public void check(boolean isChecked) {
        check(getPeer(), isChecked);
    }

    public void click() {
        click(getPeer());
    }

    public int getId() {
        return getId(getPeer());
    }

    /**
     * The native view comes back from native code, not from a Java field, so it reflects whatever
     * setNativeView last stored there.
     */
    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public boolean isChecked() {
        return isChecked(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native void check(long peer, boolean isChecked);
    private native void click(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native boolean isChecked(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
