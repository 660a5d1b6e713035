package org.apache.openoffice.android.svtools;

/**
 * Java side of one native character attribute of a multi-line edit paragraph.
 */
public final class TextCharAttrib {

    /**
     * Font weights in the engine's order; the attribute sends the ordinal.
     */
    public enum FontWeight {
        WEIGHT_DONTKNOW, WEIGHT_THIN, WEIGHT_ULTRALIGHT, WEIGHT_LIGHT, WEIGHT_SEMILIGHT,
        WEIGHT_NORMAL, WEIGHT_MEDIUM, WEIGHT_SEMIBOLD, WEIGHT_BOLD, WEIGHT_ULTRABOLD, WEIGHT_BLACK
    }

    private final long peer;

    public TextCharAttrib(long peer) {
        this.peer = peer;
    }

    public int which() {
        return which(peer);
    }

    public int getStart() {
        return getStart(peer);
    }

    public int getEnd() {
        return getEnd(peer);
    }

    public int getColor() {
        return getColor(peer);
    }

    public int getFontWeight() {
        return getFontWeight(peer);
    }

    private native int which(long peer);
    private native int getStart(long peer);
    private native int getEnd(long peer);
    private native int getColor(long peer);
    private native int getFontWeight(long peer);
}
