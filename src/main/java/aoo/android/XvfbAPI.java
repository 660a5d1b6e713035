/*
 * Native bindings for starting Xvfb, setenv, chmod and drawing the frame buffer into a Bitmap.
 */
package aoo.android;

import android.graphics.Bitmap;

public class XvfbAPI {

	public static native int startXvfb(String[] cmd, String[] env);
	
	public static native int chmod(String path);
	
	public static native int setenv(String name, String value);

	public static native int drawFrameBuffer(Bitmap bitmap);

}
