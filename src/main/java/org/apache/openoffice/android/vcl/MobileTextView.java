/*
 * Java handle for a native text view: getId and the native-view getter and setter each pass the
 * handle from getPeer() to a private native method of the same name. No state is kept here beyond
 * the base class.
 */
package org.apache.openoffice.android.vcl;

public final class MobileTextView extends BaseMobileView {
    public final int getId() {
        return this.getId(this.getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return this.getNativeView(this.getPeer());
    }

    @Override
    public void setNativeView(INativeView view) {
        this.setNativeView(this.getPeer(), view);
    }

    public MobileTextView(long peer) {
        super(peer);
    }

    private final native int getId(long peer);

    private final native INativeView getNativeView(long peer);

    private final native void setNativeView(long peer, INativeView view);
}
