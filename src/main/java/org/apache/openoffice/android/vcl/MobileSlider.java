/*
 * Wraps a native slider via its peer handle, with range bounds and thumb position carried as long
 * values. setThumbPos, slide and endSlide are separate native calls. This class does not tie them
 * together, so any order between them is left to the caller.
 */
package org.apache.openoffice.android.vcl;

public final class MobileSlider extends BaseMobileView {

    public MobileSlider(long peer) {
        super(peer);
    }

    public void endSlide() {
        endSlide(getPeer());
    }

    public int getId() {
        return getId(getPeer());
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    /**
     * The value is read natively as a long on each call. getRangeMin and getThumbPos below behave
     * the same way.
     */
    public long getRangeMax() {
        return getRangeMax(getPeer());
    }

    public long getRangeMin() {
        return getRangeMin(getPeer());
    }

    public long getThumbPos() {
        return getThumbPos(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    /**
     * The value is not clamped to getRangeMin..getRangeMax here. For example, 150 with a range of
     * 0 to 100 is passed through as 150.
     */
    public void setThumbPos(long thumbPos) {
        setThumbPos(getPeer(), thumbPos);
    }

    /**
     * Forwarded with no arguments, so the native side works from whatever thumb position it
     * already holds.
     */
    public void slide() {
        slide(getPeer());
    }

    private native void endSlide(long peer);
    private native int getId(long peer);
    private native INativeView getNativeView(long peer);
    private native long getRangeMax(long peer);
    private native long getRangeMin(long peer);
    private native long getThumbPos(long peer);
    private native void setNativeView(long peer, INativeView ref);
    private native void setThumbPos(long peer, long thumbPos);
    private native void slide(long peer);
}
