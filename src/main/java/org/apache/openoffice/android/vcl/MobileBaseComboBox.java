/*
 * Wraps a native combo box identified by a long peer handle. Each public method reads the handle
 * through getPeer() and passes it, with any arguments, to a private native method of the same
 * name. The native result comes back unchanged. No entry text, count or selection is cached in
 * Java, so every call reads the current native state.
 */
package org.apache.openoffice.android.vcl;

public final class MobileBaseComboBox extends BaseMobileView {

    public MobileBaseComboBox(long peer) {
        super(peer);
    }

    /**
     * No bounds check is made here, so any range rule on pos and the result for a bad pos are left
     * to the native side.
     */
    public String getEntry(int pos) {
        return getEntry(getPeer(), pos);
    }

    public int getEntryCount() {
        return getEntryCount(getPeer());
    }

    public int getId() {
        return getId(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public String getText() {
        return getText(getPeer());
    }

    public boolean isDropDownBox() {
        return isDropDownBox(getPeer());
    }

    /**
     * Like getEntry, this takes a raw position and forwards it unchecked.
     */
    public boolean isEntryPosSelected(int pos) {
        return isEntryPosSelected(getPeer(), pos);
    }

    public void modify() {
        modify(getPeer());
    }

    public void select() {
        select(getPeer());
    }

    /**
     * The select flag decides whether the entry at pos is selected or deselected, and it is
     * forwarded as given.
     */
    public void selectEntryPos(int pos, boolean select) {
        selectEntryPos(getPeer(), pos, select);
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

    public void setText(String text) {
        setText(getPeer(), text);
    }

    public void toggleDropDown() {
        toggleDropDown(getPeer());
    }

    /**
     * Each native method takes the peer handle as an extra first parameter. That keeps its
     * signature distinct from the public method of the same name.
     */
    private native String getEntry(long peer, int pos);
    private native int getEntryCount(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native String getText(long peer);
    private native boolean isDropDownBox(long peer);
    private native boolean isEntryPosSelected(long peer, int pos);
    private native void modify(long peer);
    private native void select(long peer);
    private native void selectEntryPos(long peer, int pos, boolean select);
    private native void sendReturn(long peer);
    private native void setModifyFlag(long peer);
    private native void setNativeView(long peer, INativeView ref);
    private native void setText(long peer, String text);
    private native void toggleDropDown(long peer);
}
