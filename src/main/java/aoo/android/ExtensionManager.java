package aoo.android;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import config.AppConfig;

/**
 * The application's add-on, store and purchase state under the older line's names, as the start
 * screen (StartModuleFragment) asks for it. The running application (com.cyletix.AppController)
 * implements it.
 */
public interface ExtensionManager {
    boolean isPurchased();

    boolean isSubscribed();

    /** The install status the home screen reads: 0 with Google Play, -1 for Amazon, another value when Play services are missing. */
    int getStoreType(Activity activity);

    boolean isExtensionInstalled(String extensionId);

    /** Both bounds inclusive. */
    boolean isExtensionVersionInRange(String extensionId, int minVersion, int maxVersion);

    FragmentStatePagerAdapter createPagerAdapter(FragmentManager fm);

    AppConfig getConfig();

    void startPurchase(FragmentActivity activity, String campaign, int index);
}
