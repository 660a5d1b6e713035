package aoo.android;

import android.app.Application;

import app.dialog.OfficeInstaller;
import openoffice.android.AppHost;

/** Helpers of the older screens, joined to the main line's error reporting and language code. */
public final class AppUtils {
    private AppUtils() {
    }

    public static void reportException(Application application, Throwable throwable) {
        ((AppHost) application).reportError(throwable);
    }

    public static String getLanguage() {
        return OfficeInstaller.getLanguage();
    }
}
