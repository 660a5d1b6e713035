/*
 * Keeps one raw HashMap alongside the two inherited states; the getter hands out the live map, so
 * every caller shares and mutates the same instance.
 */
package app.toolbar;

import java.util.HashMap;

public final class MapViewModel extends BaseViewModel {
    private final HashMap entries = new HashMap();

    //----------------------------------------------------------------------------------------------

    public MapViewModel() {
        // Nothing
    }

    public final HashMap getEntries() {
        return this.entries;
    }
}
