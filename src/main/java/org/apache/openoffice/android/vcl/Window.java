/*
 * Java handle for a native window identified by a long peer value. Each public method passes that
 * peer to a private native method of the same name and returns its result unchanged, so the object
 * holds no state beyond the peer and every query reads the native side at call time. The peer is
 * fixed at construction and never checked here, so its validity across calls rests on the native
 * side.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Point;

public final class Window {
	private final long peer;

	public Window(long peer) {
		this.peer = peer;
	}

	public long getPeer() { return peer; }

	public boolean isVisible() { return isVisible(peer); }
	public boolean isReallyVisible() { return isReallyVisible(peer); }
	public boolean isEnabled() { return isEnabled(peer); }

	/**
	 * Both conversions hand the caller's long to native code together with the peer; its meaning
	 * is decided there.
	 */
	public long convertToMobileLayout(long l) { return convertToMobileLayout(peer, l); }
	public String convertToString(long l) { return convertToString(peer, l); }

	public int getWidthPixel() { return getWidthPixel(peer); }
	public int getHeightPixel() { return getHeightPixel(peer); }
	public int getOutputWidthPixel() { return getOutputWidthPixel(peer); }
	public int getOutputHeightPixel() { return getOutputHeightPixel(peer); }
	public int getOutOffXPixel() { return getOutOffXPixel(peer); }
	public int getOutOffYPixel() { return getOutOffYPixel(peer); }

	public Point outputToScreenPixel(Point pos) {
		// The native call cannot return two ints, so it writes x into res[0] and y into res[1],
		// which are copied into a new Point; pos itself is not changed.
		int[] res = new int[2];
		outputToScreenPixel(peer, pos.x, pos.y, res);
	    return new Point(res[0], res[1]);
	}

    private native void outputToScreenPixel(long p, int x, int y, int[] arr);

	public int getType() { return getType(peer); }

	public int getPointerStyle() { return getPointerStyle(peer); }

	public AndroidSalFrame getFrame() { return getFrame(peer); }

	public int getLastPointerPosX() { return getLastPointerPosX(peer); }
	public int getLastPointerPosY() { return getLastPointerPosY(peer); }
	public void grabFocus(){ grabFocus(peer); }

    private native void setText(long p, String s);
	
	public void setText(String kS) {
		setText(peer, kS);
	}

	private native String getText(long p);
	
	public String getText() {
		return getText(peer);
	}

	public String getDisplayText() { return getDisplayText(peer); }

	private native long convertToMobileLayout(long p, long l);
	private native String convertToString(long p, long l);
	private native String getDisplayText(long p);
	private native AndroidSalFrame getFrame(long p);
	private native int getHeightPixel(long p);
	private native int getLastPointerPosX(long p);
	private native int getLastPointerPosY(long p);
	private native int getOutOffXPixel(long p);
	private native int getOutOffYPixel(long p);
	private native int getOutputHeightPixel(long p);
	private native int getOutputWidthPixel(long p);
	private native int getPointerStyle(long p);
	private native int getType(long p);
	private native int getWidthPixel(long p);
	private native void grabFocus(long p);
	private native boolean isEnabled(long p);
	private native boolean isReallyVisible(long p);
	private native boolean isVisible(long p);
}
