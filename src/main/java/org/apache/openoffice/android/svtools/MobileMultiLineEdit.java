/*
 * Gives Java code the id, text, selection, paragraph count and per-paragraph character attributes
 * of a native multi-line edit, plus its attached INativeView. An instance should be built from a
 * nonzero peer returned by castMobileMultiLineEdit, and SvtoolsFactory checks this before
 * constructing one. Every call reads live native state; nothing is cached on the Java side.
 */
package org.apache.openoffice.android.svtools;

import org.apache.openoffice.android.vcl.BaseMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.MobileView;

/**
 * Java side of a native multi-line edit. The public methods forward to the natives with getPeer().
 */
public final class MobileMultiLineEdit extends BaseMobileView {

    public MobileMultiLineEdit(long peer) {
        super(peer);
    }

    /**
     * Casts by the view's raw peer; 0 means the view is not a multi-line edit.
     */
    public static long castMobileMultiLineEdit(MobileView view) {
        // The type test is done natively on the generic view's peer. The returned long is the
        // value the constructor expects.
        return castMobileMultiLineEdit(view.getPeer());
    }

    public int getId() {
        return getId(getPeer());
    }

    public String getText() {
        return getText(getPeer());
    }

    public int getSelectionMin() {
        return getSelectionMin(getPeer());
    }

    public int getSelectionMax() {
        return getSelectionMax(getPeer());
    }

    public void setSelection(int start, int end) {
        // The native edit receives start and end unchanged; this wrapper checks neither their
        // order nor their range.
        setSelection(getPeer(), start, end);
    }

    public int getParagraphCount() {
        return getParagraphCount(getPeer());
    }

    public int getCharAttribsCount(int paragraph) {
        return getCharAttribsCount(getPeer(), paragraph);
    }

    /**
     * Native pointer of one character attribute, 0 when there is none.
     */
    public long getCharAttrib(int paragraph, int index) {
        // SvtoolsFactory passes a nonzero result straight to the TextCharAttrib constructor.
        return getCharAttrib(getPeer(), paragraph, index);
    }

    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }

    @Override
    public void setNativeView(INativeView ref) {
        setNativeView(getPeer(), ref);
    }

    /**
     * Static because it works on a peer before any MobileMultiLineEdit exists. The other natives
     * are instance methods that take the peer explicitly.
     */
    private static native long castMobileMultiLineEdit(long peer);
    private native int getId(long peer);
    private native String getText(long peer);
    private native int getSelectionMin(long peer);
    private native int getSelectionMax(long peer);
    private native void setSelection(long peer, int start, int end);
    private native int getParagraphCount(long peer);
    private native int getCharAttribsCount(long peer, int paragraph);
    private native long getCharAttrib(long peer, int paragraph, int index);
    private native INativeView getNativeView(long peer);
    private native void setNativeView(long peer, INativeView ref);
}
