/*
 * Holds two fixed integer resource ids, set once in a static initializer.
 */
package files;

public abstract class ActionResources {
    public static final int actionResId;
    public static final int titleResId;

    static {
        titleResId = 2131886158;
        actionResId = 2131821060;
    }
}
