/*
 * Holds three int compile-time constants, which callers inline at compile time.
 */
package mime;

public abstract class ResourceIds {
    public static final int firstId = 2131492933;
    public static final int secondId = 2131492944;
    public static final int thirdId = 2131493071;
}
