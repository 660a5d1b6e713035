/*
 * Wraps a native view frame address and passes it to native methods for each query.
 */
package org.apache.openoffice.android.sfx;

public final class SfxViewFrame
{
    /**
     * Fixed at construction; zero is not rejected here.
     */
    private final long peer;

    public final String getDocumentServiceName() {
        return getDocumentServiceName(peer);
    }

    private native String getDocumentServiceName(long peer);

    public final long getWindow() {
        return getWindow(peer);
    }

    private native long getWindow(long peer);

    public final boolean isReadOnlyMedium() {
        return isReadOnlyMedium(peer);
    }

    private native boolean isReadOnlyMedium(long peer);

    public SfxViewFrame(long peer)
    {
        this.peer = peer;
    }
}
