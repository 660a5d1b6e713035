/*
 * Wraps a native tab control via its peer handle. Tabs are addressed in two ways: by position,
 * bounded by getPageCount, and by page id. getPageId turns a position into an id and getPagePos
 * turns an id into a position. Text lookup, selection and getTabPage all take an id.
 */
package org.apache.openoffice.android.vcl;

public final class MobileBaseTabControl extends BaseMobileView {

    public MobileBaseTabControl(long peer) {
        super(peer);
    }

    public int getCurPageId() {
        return getCurPageId(getPeer());
    }

    public int getId() {
        return getId(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    public int getPageCount() {
        return getPageCount(getPeer());
    }

    /**
     * pos is a position, not an id, and it is not range-checked here.
     */
    public int getPageId(int pos) {
        return getPageId(getPeer(), pos);
    }

    /**
     * This takes a page id, as do getPageText, getTabPage and selectTabPage below. Passing a
     * position instead would address the wrong tab whenever ids and positions differ.
     */
    public int getPagePos(int pageId) {
        return getPagePos(getPeer(), pageId);
    }

    public String getPageText(int pageId) {
        return getPageText(getPeer(), pageId);
    }

    /**
     * The native value comes back as a raw long, not as a wrapped Java object.
     */
    public long getTabPage(int pageId) {
        return getTabPage(getPeer(), pageId);
    }

    public void selectTabPage(int pageId) {
        selectTabPage(getPeer(), pageId);
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    private native int getCurPageId(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native int getPageCount(long peer);
    private native int getPageId(long peer, int pos);
    private native int getPagePos(long peer, int pageId);
    private native String getPageText(long peer, int pageId);
    private native long getTabPage(long peer, int pageId);
    private native void selectTabPage(long peer, int pageId);
    private native void setNativeView(long peer, INativeView ref);
}
