/*
 * Wraps a native selection list. Its entries are addressed by integer position, and entryCount,
 * entryText, entrySelected and setEntrySelected each forward that position with the handle from
 * getHandle(). select and toggleDropDown act on the list as a whole, and getView and setView read
 * and write the NativeView it holds natively.
 */
package org.apache.openoffice.android.vcl;

/**
 * A window showing a selection list, backed by a native object.
 */
public final class MobileListWindow extends MobilePeer {

    public MobileListWindow(final long handle) {
        super(handle);
    }

    public final void select() {
        select(getHandle());
    }

    public final void toggleDropDown() {
        toggleDropDown(getHandle());
    }

    public final int entryCount() {
        return getEntryCount(getHandle());
    }

    public final String entryText(final int position) {
        return getEntryText(getHandle(), position);
    }

    public final boolean entrySelected(final int position) {
        return isEntrySelected(getHandle(), position);
    }

    /**
     * Forwards to the native selectEntry, where the flag sets or clears the selection; positions
     * are passed on with no range check in Java.
     */
    public final void setEntrySelected(final int position, final boolean select) {
        selectEntry(getHandle(), position, select);
    }

    @Override
    public NativeView getView() {
        return getNativeView(getHandle());
    }

    @Override
    public void setView(final NativeView nativeView) {
        setNativeView(getHandle(), nativeView);
    }

    private native void select(final long handle);
    private native int getEntryCount(final long handle);
    private native String getEntryText(final long handle, final int position);
    private native boolean isEntrySelected(final long handle, final int position);
    private native void selectEntry(final long handle, final int position, final boolean select);
    private native NativeView getNativeView(final long handle);
    private native void setNativeView(final long handle, final NativeView object);
    private native void toggleDropDown(final long handle);
}
