package org.apache.openoffice.android.vcl;

/**
 * Binds a mobile formula window to its native handler.
 */
public final class MobileFormulaHandler extends NativePeer {

    // a native method to get the native view of mobile elements
    private final native NativeView getNativeView(long objectHandle);

    // a native method to associate a native view with a given MobileFormulaHandler instance
    private final native void setNativeView(long objectHandle, NativeView NativeView);

    // a native method to get the pointer to the MobileLayout
    private final native long castMobileLayout(long objectHandle);

    // a native method to query window mode (ok/cancel available or not )
    private final native boolean isOkCancelMode(long objectHandle);

    /**
     * The handle goes to NativePeer, and every native call below reads it back through
     * getHandle(), so all of them act on the same native object.
     */
    public MobileFormulaHandler(long handle) {
        // Bind the related native peer handle
        super(handle);
    }

    /**
     * Returns the formula window's native view.
     *
     * @return                  the related formula view element
     */
    @Override
    public NativeView getView() {
        // The view is kept only on the native side, with no Java field, so each call crosses into
        // native code.
        return getNativeView(getHandle());
    }

    /**
     * Stores the formula window's native view.
     */
    @Override
    public void setView(NativeView view) {
        // Stores the view natively; a later getView() reads it back from there.
        setNativeView(getHandle(), view);
    }

    /**
     * Returns the pointer to the native MobileLayout.
     *
     * @return              the native MobileLayout pointer
     */
    public final long getMobileLayout() {
        // get the pointer to the MobileLayout
        return castMobileLayout(getHandle());
    }

    /**
     * Returns if this is a formula dialog reduced to ok/cancel buttons.
     *
     * @return
     *          whether the formula dialog is limited to ok/cancel buttons
     */
    public final boolean isOkCancel() {
        // Queried anew on each call, not cached in Java.
        return isOkCancelMode(getHandle());
    }

}
