/*
 * Wraps a native numeric formatter through a fixed long handle; each method passes the handle and
 * its arguments to a native method of the same name. The value, limits and spin size are all
 * longs, and createFieldText returns the text for a given value.
 */
package org.apache.openoffice.android.vcl;

public final class NumericFormatter {
    private final long peer;

    public final String createFieldText(long value) {
        return this.createFieldText(this.peer, value);
    }

    public final long getMax() {
        return this.getMax(this.peer);
    }

    public final long getMin() {
        return this.getMin(this.peer);
    }

    public final long getSpinSize() {
        return this.getSpinSize(this.peer);
    }

    public final long getValue() {
        return this.getValue(this.peer);
    }

    public final void reformat() {
        this.reformat(this.peer);
    }

    /**
     * The value goes to native code as given; no clamping to getMin()..getMax() happens on the
     * Java side.
     */
    public final void setValue(long value) {
        this.setValue(this.peer, value);
    }

    public NumericFormatter(long peer) {
        this.peer = peer;
    }

    private final native String createFieldText(long peer, long value);

    private final native long getMax(long peer);

    private final native long getMin(long peer);

    private final native long getSpinSize(long peer);

    private final native long getValue(long peer);

    private final native void reformat(long peer);

    private final native void setValue(long peer, long value);
}
