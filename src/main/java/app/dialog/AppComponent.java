package app.dialog;

import config.AppConfig;

/**
 * Application-wide services the app hands out through BaseApplication.createAppComponent():
 * the product version, the network state and the deployment configuration.
 */
public interface AppComponent {

    String getVersion();

    boolean isOnline();

    AppConfig getConfig();
}
