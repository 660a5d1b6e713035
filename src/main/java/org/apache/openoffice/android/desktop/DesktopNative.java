package org.apache.openoffice.android.desktop;

import androidx.annotation.Keep;

/**
 * Native access to the Desktop resources.
 */
@Keep
public final class DesktopNative {

    /** name of the Desktop resources ("dkt") */
    public static final String DKT_RESOURCE_NAME = "dkt";
    /** start of IDs defined in Desktop resource file */
    private static final int RID_DESKTOP_DIALOG_START = 2000;
    /** error id for disabled printing */
    public static final int EBX_ERR_PRINTDISABLED = RID_DESKTOP_DIALOG_START + 190;

    /**
     * Single shared accessor instance; the private constructor keeps it the only one. The error id
     * below resolves to 2000 + 190 = 2190.
     */
    public static final Companion Companion = new Companion();

    /**
     * Static accessors for the native methods.
     */
    public final static class Companion {
        private Companion() {
        }

        /**
         * Resolve name from Desktop resource file.
         */
        public final String getNativeString(String name, int id) {
            // Delegates to the static native method, so callers can use either form.
            return DesktopNative.getNativeString(name, id);
        }
    }

    /**
     * Resolve name from Desktop resource file.
     */
    public native static String getNativeString(String name, int id);

}
