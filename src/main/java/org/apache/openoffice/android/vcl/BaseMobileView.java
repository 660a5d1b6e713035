/*
 * Abstract base that holds a fixed native peer handle; subclasses decide how to store and return
 * their INativeView.
 */
package org.apache.openoffice.android.vcl;

public abstract class BaseMobileView {

    private final long peer;

    public BaseMobileView(long peer) {
        this.peer = peer;
    }

    public final long getPeer() {
        return peer;
    }

    public abstract void setNativeView(INativeView view);

    public abstract INativeView getNativeView();

}
