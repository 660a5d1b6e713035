package org.apache.openoffice.android.sfx;

import androidx.annotation.Keep;

/**
 * Native access to the SFX library.
 */
@Keep
public final class SFXNative {

    /** name of the SFX resources ("sfx") */
    public static final String SFX_RESOURCE_NAME = "sfx";
    /** start of ID's defined in SFX resource file */
    private static final int RID_SFX_START = 260;
    /** start of ID's defined in SFX item file */
    private static final int SID_SFX_START = 5000;
    /** SFX item Id for "cut" */
    public static final int SID_CUT = SID_SFX_START + 710;
    /** SFX item Id for "copy" */
    public static final int SID_COPY = SID_SFX_START + 711;
    /** SFX item Id for "paste" */
    public static final int SID_PASTE = SID_SFX_START + 712;
    /** start of ID's defined in SFX resource file */
    private static final int RID_SFX_VIEW_START = RID_SFX_START + 4096;
    /** error string id for printing */
    public static final int STR_ERROR_PRINT = RID_SFX_VIEW_START + 21;

    /**
     * Shared accessor instance. The ids above resolve to SID_CUT 5710, SID_COPY 5711, SID_PASTE
     * 5712, and STR_ERROR_PRINT 260 + 4096 + 21 = 4377.
     */
    public static final Companion Companion = new Companion();

    /**
     * Static accessors for the native methods.
     */
    public final static class Companion {

        private Companion() {
        }

        /**
         * Resolve name from SFX resource file.
         */
        public final String getNativeString(String name, int id) {
            return SFXNative.getNativeString(name, id);
        }

        public void notifySelectionChanged() {
            SFXNative.notifySelectionChanged();
        }

        public void postSelectionChanged() {
            SFXNative.postSelectionChanged();
        }
    }

    /**
     * Resolve name from SFX resource file.
     */
    public native static String getNativeString(String Name, int ID);

    /**
     * Called directly after a ref mode change.
     */
    public static native void notifySelectionChanged();

    /**
     * Called after shell window resize and mouse up events.
     */
    public static native void postSelectionChanged();

}
