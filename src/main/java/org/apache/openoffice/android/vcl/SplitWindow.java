/*
 * Reads a native split window's alignment, fade-in and fade-out points and button visibility
 * through a fixed long handle. @Keep stops code shrinking from removing or renaming the class.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Point;

import androidx.annotation.Keep;

@Keep
public final class SplitWindow {
    private final long peer;

    public final int getAlign() {
        return this.getAlign(this.peer);
    }

    /**
     * Native code fills a two-element int array with x at index 0 and y at index 1, which is then
     * copied into a new Point. getFadeOutPoint works the same way.
     */
    public final Point getFadeInPoint() {
        int[] xy = new int[2];
        this.getFadeIn(this.peer, xy);
        return new Point(xy[0], xy[1]);
    }

    public final Point getFadeOutPoint() {
        int[] xy = new int[2];
        this.getFadeOut(this.peer, xy);
        return new Point(xy[0], xy[1]);
    }

    public final boolean isFadeInButtonVisible() {
        return this.isFadeInButtonVisible(this.peer);
    }

    public final boolean isFadeOutButtonVisible() {
        return this.isFadeOutButtonVisible(this.peer);
    }

    public SplitWindow(long peer) {
        this.peer = peer;
    }

    public final long getPeer() {
        return this.peer;
    }

    private final native int getAlign(long peer);

    private final native void getFadeIn(long peer, int[] xy);

    private final native void getFadeOut(long peer, int[] xy);

    private final native boolean isFadeInButtonVisible(long peer);

    private final native boolean isFadeOutButtonVisible(long peer);
}
