/*
 * Wraps a native search field via its peer handle and exposes no id. Its text can be read and
 * replaced. modify, setModifyFlag and sendReturn are forwarded. The drop-down can be toggled, with
 * isInDropDown read natively.
 */
package org.apache.openoffice.android.vcl;

public final class MobileSearchView extends BaseMobileView {

    public MobileSearchView(long peer) {
        super(peer);
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public String getText() {
        return getText(getPeer());
    }

    /**
     * A native boolean is returned on each call, and no Java copy is kept across toggleDropDown
     * calls.
     */
    public boolean isInDropDown() {
        return isInDropDown(getPeer());
    }

    public void modify() {
        modify(getPeer());
    }

    public void sendReturn() {
        sendReturn(getPeer());
    }

    public void setModifyFlag() {
        setModifyFlag(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    /**
     * The text is forwarded as given. Unlike the edit view wrapper, no selection bounds go with
     * it.
     */
    public void setText(String text) {
        setText(getPeer(), text);
    }

    public void toggleDropDown() {
        toggleDropDown(getPeer());
    }

    private native INativeView getNativeView(long peer);
    private native String getText(long peer);
    private native boolean isInDropDown(long peer);
    private native void modify(long peer);
    private native void sendReturn(long peer);
    private native void setModifyFlag(long peer);
    private native void setNativeView(long peer, INativeView ref);
    private native void setText(long peer, String text);
    private native void toggleDropDown(long peer);
}
