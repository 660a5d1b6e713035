/*
 * Every method is a static native declaration with no Java body, so each call goes to native code
 * through JNI. A call throws UnsatisfiedLinkError if no matching native implementation is loaded.
 */
package aoo.android;

public class NativeAPI {
    public static native int startModule();

    public static native int init(String ip, String[] args);

    public static native int load(String json);

    public static native int export(String url, String templateUrl);

    /**
     * export is overloaded, so under JNI each variant must be bound by its full signature rather
     * than by its name alone.
     */
    public static native int export(String url, String templateUrl, int keepAlive);

    public static native int yield();

    public static native int execute();

    public static native void quit();

    public static native int queryDispatch(String command);

    public static native int setPosSize(int x, int y, int width, int height);

    public static native int setPageSize(int width, int height);

    public static native int setScaleTo(int scaleTo);

    public static native int setDrawPage(int page, int doScroll);

    public static native int setOrientation(int orientation);

    public static native void deinit();

    public static native void keyEvent(int key, boolean pressed, int state);

    public static native void buttonEvent(int button, boolean pressed, int state);

    public static native void motionEvent(int x, int y, int state);

    public static native int setProperty(String propName, String value1, String value2);
}
