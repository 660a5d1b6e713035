/*
 * Wraps a native picker through its peer handle. Entries are read by position up to getEntryCount.
 * They are queried and changed with isEntryPosSelected and selectEntryPos, and select is forwarded
 * separately. It adds isStackSelection and has no drop-down or image calls.
 */
package org.apache.openoffice.android.vcl;

public final class MobilePickerView extends BaseMobileView {

    public MobilePickerView(long peer) {
        super(peer);
    }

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

    public boolean isEntryPosSelected(int pos) {
        return isEntryPosSelected(getPeer(), pos);
    }

    /**
     * A native boolean is returned unchanged on each call.
     */
    public boolean isStackSelection() {
        return isStackSelection(getPeer());
    }

    public void select() {
        select(getPeer());
    }

    /**
     * pos is not range-checked here, and the flag is forwarded unchanged.
     */
    public void selectEntryPos(int pos, boolean select) {
        selectEntryPos(getPeer(), pos, select);
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native String getEntry(long peer, int pos);
    private native int getEntryCount(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native boolean isEntryPosSelected(long peer, int pos);
    private native boolean isStackSelection(long peer);
    private native void select(long peer);
    private native void selectEntryPos(long peer, int pos, boolean select);
    private native void setNativeView(long peer, INativeView ref);
}
