/*
 * Wraps a native button through its peer handle, forwarding click, id and native-view access. It
 * also exposes a boolean state read natively.
 */
package org.apache.openoffice.android.vcl;

public final class MobileMoreButton extends BaseMobileView {

    public MobileMoreButton(long peer) {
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

    /**
     * The state is read natively on each call, and click keeps no Java-side copy of it.
     */
    public boolean getState() {
        return getState(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native void click(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native boolean getState(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
