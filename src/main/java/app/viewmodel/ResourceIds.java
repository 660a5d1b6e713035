/*
 * Holds a single resource ID constant, set in the static initializer.
 */
package app.viewmodel;

public abstract class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2131296870;
    }
}
