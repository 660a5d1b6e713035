/*
 * Wraps a native tool box window. Its public toggleMenu calls the native toggleDropDown, and
 * getView and setView read and write the NativeView it holds, always passing the handle from
 * getHandle().
 */
package org.apache.openoffice.android.vcl;

/**
 * A tool box window backed by a native object.
 */
public final class MobileToolBoxWindow extends MobilePeer {

    public MobileToolBoxWindow(final long handle) {
        super(handle);
    }

    public final void toggleMenu() {
        toggleDropDown(getHandle());
    }

    @Override
    public NativeView getView() {
        return getNativeView(getHandle());
    }

    @Override
    public void setView(final NativeView nativeView) {
        setNativeView(getHandle(), nativeView);
    }

    private native NativeView getNativeView(final long handle);
    private native void setNativeView(final long handle, final NativeView object);
    private native void toggleDropDown(final long handle);
}
