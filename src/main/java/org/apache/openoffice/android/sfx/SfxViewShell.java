package org.apache.openoffice.android.sfx;

/**
 * Java peer of a native view shell.
 */
public final class SfxViewShell {

    private final long handle;

    public SfxViewShell(final long handle) {
        this.handle = handle;
    }

    /**
     * Returns a native window pointer, not a Java peer object.
     */
    public final long window() {
        return getWindow(handle);
    }

    private native long getWindow(final long handle);
}
