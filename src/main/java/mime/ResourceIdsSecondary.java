/*
 * Holds two int compile-time constants, which callers inline at compile time.
 */
package mime;

public abstract class ResourceIdsSecondary {
    public static final int firstId = 2131558401;
    public static final int secondId = 2131558404;
}
