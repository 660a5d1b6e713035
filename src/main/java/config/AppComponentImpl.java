/*
 * Serves the app's version name, the network state and one shared AppConfig to code that holds an
 * AppComponent. Each query reads the system through the stored Context when it is called, so
 * results follow the device state.
 */
package config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.dialog.AppComponent;

/**
 * The AppComponent of the running application, built lazily by AppController.
 */
public final class AppComponentImpl implements AppComponent {
    private final Context context;
    /**
     * One AppConfig is created with the component, and every call to getConfig returns the same
     * instance.
     */
    private final AppConfig config = new AppConfig();

    public AppComponentImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getVersion() {
        try {
            // This reads versionName for this app's own package. If the package lookup fails, an
            // empty string is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public boolean isOnline() {
        // A null manager counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when no network is up. In that case isOnline returns
        // false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }
}
