package app.input;

/**
 * The id must match the raw resource in the built package, or openRawResource fails.
 */
public abstract class ResourceIds {
    // Raw zip resource unpacked into the files directory on first start
    public static final int RESOURCE_ID = 2131755010;
}
