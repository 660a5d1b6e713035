package aoo.android;

import android.content.Context;

import com.cyletix.AppController;

/** The application as the older screens call it; the running com.cyletix.AppController implements it. */
public interface App {
    static App getInstance() {
        return AppController.Companion.getInstance();
    }

    int getLicenseState(Context context);

    boolean isPro();

    boolean hasLanguagePack(String lang);

    boolean isFeedbackHidden();
}
