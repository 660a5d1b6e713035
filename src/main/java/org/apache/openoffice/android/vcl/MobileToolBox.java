/*
 * Wraps a native toolbox so Java code can read its items and act on them; each public method hands
 * the handle from getPeer() to a private native method. Items are addressed in two ways: by
 * position (getItemId, getItemType) and by item id (most other methods). A loop over positions 0
 * to getItemCount()-1 can map each position to an id with getItemId, then query text, state, bits
 * and image by that id. getItemPos maps an id back to its position.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;

public final class MobileToolBox extends BaseMobileView {
    public final boolean close() {
        return this.close(this.getPeer());
    }

    public final void dropDown(int xy) {
        this.dropDown(this.getPeer(), xy);
    }

    public final int getId() {
        return this.getId(this.getPeer());
    }

    public final int getItemBits(int id) {
        return this.getItemBits(this.getPeer(), id);
    }

    public final int getItemCount() {
        return this.getItemCount(this.getPeer());
    }

    public final int getItemId(int nPos) {
        return this.getItemId(this.getPeer(), nPos);
    }

    /**
     * Builds the image in three steps: it asks native code whether the item has an image,
     * allocates a Bitmap of the native width and height, then lets native code fill it. It returns
     * null when there is no image, so callers must check. Example: a 24x24 item with bit count 32
     * gets a 24x24 ARGB_8888 bitmap. Bitmap.createBitmap throws IllegalArgumentException if the
     * reported width or height is 0 or less.
     */
    public final Bitmap getItemImage(int nItemId) {
        Bitmap image;
        if (this.hasItemImage(this.getPeer(), nItemId)) {
            // 16-bit images are stored as RGB_565, everything else as ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(this.getItemImageWidth(this.getPeer(), nItemId),
                    this.getItemImageHeight(this.getPeer(), nItemId),
                    this.getItemImageBitCount(this.getPeer(), nItemId) == 16 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            // The bitmap must exist before this call, because the native method returns nothing
            // and is handed the Bitmap to write into.
            this.getItemImage(this.getPeer(), nItemId, bitmap);
            image = bitmap;
        } else {
            image = null;
        }

        return image;
    }

    public final int getItemPos(int nItemId) {
        return this.getItemPos(this.getPeer(), nItemId);
    }

    public final String getItemText(int nItemId) {
        return this.getItemText(this.getPeer(), nItemId);
    }

    public final int getItemType(int nPos) {
        return this.getItemType(this.getPeer(), nPos);
    }

    /**
     * Returns the item's window as a raw long handle, not as a Java wrapper object.
     */
    public final long getItemWindow(int nItemId) {
        return this.getItemWindow(this.getPeer(), nItemId);
    }

    @Override
    public INativeView getNativeView() {
        return this.getNativeView(this.getPeer());
    }

    /**
     * Returns the parent as a raw long handle, not as a MobileToolBox.
     */
    public final long getParentToolBox() {
        return this.getParentToolBox(this.getPeer());
    }

    public final String getResourceURL() {
        return this.getResourceURL(this.getPeer());
    }

    public final boolean isChecked(int nItemId) {
        return this.isChecked(this.getPeer(), nItemId);
    }

    public final boolean isItemEnabled(int id) {
        return this.isItemEnabled(this.getPeer(), id);
    }

    public final boolean isItemVisible(int id) {
        return this.isItemVisible(this.getPeer(), id);
    }

    @Override
    public void setNativeView(INativeView view) {
        this.setNativeView(this.getPeer(), view);
    }

    /**
     * The id goes straight to native code; no lookup or validation happens on the Java side.
     */
    public final void triggerItem(int id) {
        this.triggerItem(this.getPeer(), id);
    }

    public MobileToolBox(long peer) {
        super(peer);
    }

    private final native boolean close(long peer);

    private final native void dropDown(long peer, int xy);

    private final native int getId(long peer);

    private final native int getItemBits(long peer, int id);

    private final native int getItemCount(long peer);

    private final native int getItemId(long peer, int id);

    private final native void getItemImage(long peer, int id, Bitmap bitmap);

    private final native int getItemImageBitCount(long peer, int id);

    private final native int getItemImageHeight(long peer, int id);

    private final native int getItemImageWidth(long peer, int id);

    private final native int getItemPos(long peer, int id);

    private final native String getItemText(long peer, int id);

    private final native int getItemType(long peer, int pos);

    private final native long getItemWindow(long peer, int id);

    private final native INativeView getNativeView(long peer);

    private final native long getParentToolBox(long peer);

    private final native String getResourceURL(long peer);

    private final native boolean hasItemImage(long peer, int id);

    private final native boolean isChecked(long peer, int id);

    private final native boolean isItemEnabled(long peer, int id);

    private final native boolean isItemVisible(long peer, int id);

    private final native void setNativeView(long peer, INativeView view);

    private final native void triggerItem(long peer, int id);
}
