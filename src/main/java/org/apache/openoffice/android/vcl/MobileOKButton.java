/*
 * Wraps a native OK button. viewId and click forward to private native methods with the handle
 * from getHandle(), and getView and setView read and write the NativeView the native side holds,
 * so nothing is stored in Java.
 */
package org.apache.openoffice.android.vcl;

/**
 * An OK button backed by a native object.
 */
public final class MobileOKButton extends MobilePeer {

    public MobileOKButton(final long handle) {
        super(handle);
    }

    public final int viewId() {
        return getId(getHandle());
    }

    public final void click() {
        click(getHandle());
    }

    @Override
    public NativeView getView() {
        return getNativeView(getHandle());
    }

    @Override
    public void setView(final NativeView nativeView) {
        setNativeView(getHandle(), nativeView);
    }

    private native int getId(final long handle);
    private native void click(final long handle);
    private native NativeView getNativeView(final long handle);
    private native void setNativeView(final long handle, final NativeView object);
}
