/*
 * Holds one fixed integer, assigned statically, that BoxDocumentProvider returns from
 * getIconResId.
 */
package box.provider;

public abstract class ProviderIconIds {
    public static final int iconId;

    static {
        iconId = 2131230867;
    }
}
