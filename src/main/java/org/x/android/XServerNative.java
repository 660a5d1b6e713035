/*
 * Static bridge to native code: file helpers, X server start, drawing into a Surface or Bitmap,
 * pointer and key input, and environment access. @Keep stops code shrinking from removing or
 * renaming the class and its methods, whose JNI bindings depend on those names.
 */
package org.x.android;

import android.graphics.Bitmap;
import android.view.Surface;

import androidx.annotation.Keep;

@Keep
public class XServerNative {
    public static native int chmod(String path, int mode);
    public static native int symlink(String path1, String path2);
    public static native int startXServer(XServer instance, String[] args, String[] environ);
    public static native int drawSurfaceView(Surface surface, int x, int y, int width, int height);
    public static native int drawBitmap(Bitmap bitmap, int x, int y, int width, int height);
    public static native void motionEvent(int x, int y);
    public static native void buttonEvent(int button, boolean down, int action);
    public static native void keyEvent(int key, boolean down, int action);
    public static native String getenv(String envname);
    public static native int setenv(String envname, String envvalue);
}
