/*
 * Wraps a native colour-set object identified by a long peer handle. Each public instance method
 * fetches the handle with getPeer() and passes it, with its other arguments unchanged, to a
 * matching native method, then returns the native result as is. The static castMobileColorSet,
 * reached through Companion, hands a MobileView's peer to native code and returns the long it
 * produces.
 */
package org.apache.openoffice.android.svx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.apache.openoffice.android.vcl.BaseMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.MobileView;

public final class MobileColorSet extends BaseMobileView {
    /**
     * Companion holds the static entry point; its DefaultConstructorMarker constructor only
     * delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);
    
    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
        private long castMobileColorSet(long cppObject) {
            return MobileColorSet.castMobileColorSet(cppObject);
        }
        public final long castMobileColorSet(MobileView mobileView) {
            // A null view makes this check throw before any native call; otherwise the view's peer
            // goes to the native cast.
            Intrinsics.checkNotNullParameter(mobileView, "mobileView");
            return castMobileColorSet(mobileView.getPeer());
        }
    }
    public static long castMobileColorSet(MobileView mobileView) {
        return Companion.castMobileColorSet(mobileView);
    }

    private static native long castMobileColorSet(long peer);
    private native int getItemColor(long peer, int itemPosition);
    private native int getItemCount(long cppObject);
    private native int getItemId(long peer, int itemPosition);
    private native String getItemText(long peer, int itemId);
    private native INativeView getNativeView(long cppObject);
    private native void insertItem(long peer, int id, int pos, int color, int bits, String text);
    private native void select(long peer);
    private native void selectItem(long peer, int pos);
    private native void setItemColor(long peer, int itemId, int colorSet, int eColorType, int tColor);
    private native void setNativeView(long cppObject, INativeView view);
    private native void setNoSelection(long peer);
    public final int getItemColor(int itemPosition) {
        return getItemColor(getPeer(), itemPosition);
    }
    public final int getItemCount() {
        return getItemCount(getPeer());
    }
    public final int getItemId(int itemPosition) {
        return getItemId(getPeer(), itemPosition);
    }
    public final String getItemText(int itemId) {
        return getItemText(getPeer(), itemId);
    }
    @Override
    public INativeView getNativeView() {
        return getNativeView(getPeer());
    }
    public final void insertItem(int id, int pos, int color, int bits, String text) {
        // A null text is rejected here, so the native insert never receives null.
        Intrinsics.checkNotNullParameter(text, "text");
        insertItem(getPeer(), id, pos, color, bits, text);
    }
    public final void select() {
        select(getPeer());
    }
    public final void selectItem(int pos) {
        selectItem(getPeer(), pos);
    }
    public final void setItemColor(int itemId, int colorSet, int eColorType, int tColor) {
        setItemColor(getPeer(), itemId, colorSet, eColorType, tColor);
    }
    @Override
    public void setNativeView(INativeView overlay) {
        setNativeView(getPeer(), overlay);
    }
    public final void setNoSelection() {
        setNoSelection(getPeer());
    }
    /**
     * The peer handle goes to BaseMobileView, whose getPeer() supplies it to every native call in
     * this class.
     */
    public MobileColorSet(long peer) {
        super(peer);
    }
}
