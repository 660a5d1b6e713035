/*
 * Immutable value pairing a width and a height, with equality, hashing and text form all based on
 * both values; only the height has a getter.
 */
package app.dialog;

public final class DisplaySize {

    private final int width;

    private final int height;

    public DisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DisplaySize)) {
            return false;
        } else {
            DisplaySize otherSize = (DisplaySize) other;
            if (this.width != otherSize.width) {
                return false;
            } else {
                return this.height == otherSize.height;
            }
        }
    }

    /**
     * Combines both fields as width*31+height, so (2, 3) hashes to 65; equal sizes always hash
     * alike, and very large widths wrap in int arithmetic.
     */
    public int hashCode() {
        return this.width * 31 + this.height;
    }

    public String toString() {
        return "DisplaySize(width=" + this.width + ", height=" + this.height + ")";
    }
}
