/*
 * Holds one fixed integer resource id, assigned in a static initializer.
 */
package files;

public abstract class TitleResources {
    public static final int resId;

    static {
        resId = 2131230884;
    }
}
