/*
 * Wraps a native line view, exposing only its id and its attached NativeView; each call forwards
 * to a native method with the handle from getHandle().
 */
package org.apache.openoffice.android.vcl;

/**
 * A line view backed by a native object.
 */
public final class MobileLineView extends MobilePeer {

    public MobileLineView(final long handle) {
        super(handle);
    }

    public final int viewId() {
        return getId(getHandle());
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
    private native NativeView getNativeView(final long handle);
    private native void setNativeView(final long handle, final NativeView object);
}
