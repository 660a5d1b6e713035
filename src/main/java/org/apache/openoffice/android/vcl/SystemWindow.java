/*
 * Wraps a native system window so its menu bar mode can be set to MENUBAR_MODE_NORMAL or
 * MENUBAR_MODE_HIDE.
 */
package org.apache.openoffice.android.vcl;

public class SystemWindow {
    private final long peer;
    public static final int MENUBAR_MODE_NORMAL = 0;
    public static final int MENUBAR_MODE_HIDE = 1;

    public void setMenuBarMode(int nMode) {
        this.setMenuBarMode(this.peer, nMode);
    }

    public SystemWindow(long peer) {
        this.peer = peer;
    }

    /**
     * Asks native code for a system-window handle derived from the given handle. A result of 0
     * means there is none, and this returns null rather than a wrapper around 0, so callers must
     * check for null.
     */
    public static SystemWindow queryInterface(long peer) {
        long systemWindow = querySystemWindow(peer);
        SystemWindow result;
        if (systemWindow != 0L) {
            result = new SystemWindow(systemWindow);
        } else {
            result = null;
        }

        return result;
    }

    private static native long querySystemWindow(long peer);

    private native void setMenuBarMode(long peer, int nMode);
}
