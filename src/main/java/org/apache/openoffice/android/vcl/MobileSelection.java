/*
 * Queries and sets the current selection of a native object identified by a long handle, and does
 * not extend BaseMobileView. Results come back through int arrays that native code fills. Cell
 * corners arrive in two caller arrays and graphic rectangles by index. Text cursors arrive as five
 * ints each, which MobileTextCursor.read unpacks. The has* methods and getGraphicSelectionCount
 * let a caller test what exists, but nothing here enforces calling them first.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Rect;

public final class MobileSelection {

    /**
     * The native handle is set once in the constructor and passed as the first argument of every
     * native call.
     */
    private final long peer;

    public MobileSelection(long peer) {
        this.peer = peer;
    }

    /**
     * xy1 and xy2 are caller-owned arrays filled natively, so their length must match what the
     * native side writes. The int result is returned unchanged.
     */
    public int getCellSelection(int[] xy1, int[] xy2) {
        return getCellSelection(peer, xy1, xy2);
    }

    /**
     * index is not checked here against getGraphicSelectionCount, and xywh is a caller-owned array
     * that native code fills.
     */
    public void getGraphicSelection(int index, int[] xywh) {
        getGraphicSelection(peer, index, xywh);
    }

    public int getGraphicSelectionCount() {
        return getGraphicSelectionCount(peer);
    }

    public void getTextCursor(MobileTextCursor cursor) {
        // filled on the native side, then read back
        int[] intCursor = new int[5];
        // Five ints are allocated fresh on each call and handed over whole, so read must expect
        // that five-element layout.
        getTextCursor(peer, intCursor);
        cursor.read(intCursor);
    }

    public void getTextSelection(MobileTextCursor start, MobileTextCursor end, Rect rect) {
        // filled on the native side, then read back
        int[] intStart = new int[5];
        int[] intEnd = new int[5];
        int[] intRect = new int[4];
        getTextSelection(peer, intStart, intEnd, intRect);
        start.read(intStart);
        end.read(intEnd);
        // Rect.set takes left, top, right, bottom in that order, so the four native ints must be
        // corners, not a width and height.
        rect.set(intRect[0], intRect[1], intRect[2], intRect[3]);
    }

    public boolean hasCellSelection() {
        return hasCellSelection(peer);
    }

    public boolean hasTextCursor() {
        return hasTextCursor(peer);
    }

    public boolean hasTextSelection() {
        return hasTextSelection(peer);
    }

    /**
     * type is forwarded as a raw int, and x and y go through unchanged.
     */
    public void setSelection(int type, int x, int y) {
        setSelection(peer, type, x, y);
    }

    public void setTextCursor(int x, int y) {
        setTextCursor(peer, x, y);
    }

    /**
     * Ordinals follow declaration order: TEXT_START 0, TEXT_END 1, CELL_START 2 and CELL_END 3.
     * Reordering the constants changes every ordinal.
     */
    public enum MobileSelectionType {
        MOBILE_SELECTION_TYPE_TEXT_START,
        MOBILE_SELECTION_TYPE_TEXT_END,
        MOBILE_SELECTION_TYPE_CELL_START,
        MOBILE_SELECTION_TYPE_CELL_END
    }

    private native int getCellSelection(long peer, int[] xy1, int[] xy2);
    private native void getGraphicSelection(long peer, int index, int[] xywh);
    private native int getGraphicSelectionCount(long peer);
    private native void getTextCursor(long peer, int[] cursor);
    private native void getTextSelection(long peer, int[] start, int[] end, int[] rect);
    private native boolean hasCellSelection(long peer);
    private native boolean hasTextCursor(long peer);
    private native boolean hasTextSelection(long peer);
    private native void setSelection(long peer, int type, int x, int y);
    private native void setTextCursor(long peer, int x, int y);

    /**
     * Returns the handle stored at construction, which never changes because the field is final.
     */
    public long getPeer() {
        return peer;
    }
}
