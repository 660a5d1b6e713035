/*
 * Holds two fixed integer constants, labelRes and descriptionRes, assigned in a static
 * initializer.
 */
package box.provider;

public abstract class ProviderStringIds {
    public static final int labelRes;

    public static final int descriptionRes;

    static {
        labelRes = 2131296570;
        descriptionRes = 2131296724;
    }
}
