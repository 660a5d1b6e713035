package aoo.android;

import com.cyletix.AppController;

/** Gives the older line's screens the running application as their ExtensionManager. */
public final class AppServices {
    private AppServices() {
    }

    public static ExtensionManager getInstance() {
        return AppController.Companion.getInstance();
    }
}
