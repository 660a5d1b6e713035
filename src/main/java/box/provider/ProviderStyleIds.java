/*
 * Holds two fixed integer constants, styleRes and themeRes, assigned in a static initializer.
 */
package box.provider;

public abstract class ProviderStyleIds {
    public static final int themeRes;
    public static final int styleRes;

    static {
        styleRes = 2131820566;
        themeRes = 2131820799;
    }
}
