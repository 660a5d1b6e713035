package org.apache.openoffice.android.formula;

import org.apache.openoffice.android.vcl.MobilePeer;
import org.apache.openoffice.android.vcl.MobileView;
import org.apache.openoffice.android.vcl.NativeView;

/**
 * A reference edit field backed by a native object.
 */
public final class MobileRefEdit extends MobilePeer {

    /**
     * The handle is the native pointer used by every call. Companion.castView produces one from a
     * generic view.
     */
    public MobileRefEdit(final long handle) {
        super(handle);
    }

    public final int viewId() {
        return getId(getHandle());
    }

    /**
     * Asks the native field whether its text is masked.
     */
    public final boolean isPassword() {
        return isPassword(getHandle());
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
    private native boolean isPassword(final long handle);
    private native NativeView getNativeView(final long handle);
    private native void setNativeView(final long handle, final NativeView object);

    public static final class Companion {

        /**
         * Casts the native object of a mobile view to a reference edit.
         * @return the native pointer of the reference edit
         */
        public final long castView(final MobileView mobileView) {
            // Turns the pointer of a generic mobile view into a reference edit pointer.
            return castMobileRefEdit(mobileView.getPointer());
        }

        private native long castMobileRefEdit(final long handle);

        private Companion() {
        }
    }

    public static final Companion COMPANION = new Companion();
}
