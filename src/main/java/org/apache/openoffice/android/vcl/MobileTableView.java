/*
 * Wraps a native table view handle: each public method passes the handle from getPeer() to a
 * private native method of the same name, which does the work. It reads or attaches the native
 * view, returns the native isColumnsOnly flag and pushes a column and row update.
 */
package org.apache.openoffice.android.vcl;

public final class MobileTableView extends BaseMobileView {
    @Override
    public INativeView getNativeView() {
        return this.getNativeView(this.getPeer());
    }

    public final boolean isColumnsOnly() {
        return this.isColumnsOnly(this.getPeer());
    }

    @Override
    public void setNativeView(INativeView view) {
        this.setNativeView(this.getPeer(), view);
    }

    /**
     * col and row go to native code exactly as given; nothing on the Java side checks them.
     */
    public final void updateColAndRow(int col, int row) {
        this.updateColAndRow(this.getPeer(), col, row);
    }

    public MobileTableView(long peer) {
        super(peer);
    }

    private final native INativeView getNativeView(long peer);

    private final native boolean isColumnsOnly(long peer);

    private final native void setNativeView(long peer, INativeView view);

    private final native void updateColAndRow(long peer, int col, int row);
}
