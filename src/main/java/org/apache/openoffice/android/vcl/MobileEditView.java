/*
 * Wraps a native edit field through its peer handle, forwarding text, selection range, password
 * flag and modify notifications. setText sends the new text and both selection bounds in one
 * native call. getSelectionMin and getSelectionMax read the bounds back separately.
 */
package org.apache.openoffice.android.vcl;

public final class MobileEditView extends BaseMobileView {

    public MobileEditView(long peer) {
        super(peer);
    }

    /**
     * The native value comes back as a raw long, not a Java wrapper, and is passed back untouched.
     */
    public long castNumericFormatter() {
        return castNumericFormatter(getPeer());
    }

    public int getId() {
        return getId(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public int getSelectionMax() {
        return getSelectionMax(getPeer());
    }

    public int getSelectionMin() {
        return getSelectionMin(getPeer());
    }

    public boolean isPassword() {
        return isPassword(getPeer());
    }

    public void modify() {
        modify(getPeer());
    }

    public void setModifyFlag() {
        setModifyFlag(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    /**
     * minSel and maxSel are forwarded in that order as the native selMin and midMax parameters.
     * Nothing here checks that minSel <= maxSel or that either lies within the text.
     */
    public void setText(String text, int minSel, int maxSel) {
        setText(getPeer(), text, minSel, maxSel);
    }

    private native long castNumericFormatter(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native int getSelectionMax(long peer);
    private native int getSelectionMin(long peer);
    private native boolean isPassword(long peer);
    private native void modify(long peer);
    private native void setModifyFlag(long peer);
    private native void setNativeView(long peer, INativeView ref);
    private native void setText(long peer, String text, int selMin, int midMax);
}
