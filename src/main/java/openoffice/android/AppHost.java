/*
 * An abstract application base that makes itself reachable process-wide. Each constructed instance
 * stores itself through the companion, so getInstance returns the most recently constructed one.
 * getInstance throws UninitializedPropertyAccessException if no instance exists yet. Subclasses
 * supply the activity-facing operations declared below.
 */
package openoffice.android;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;
import java.util.List;

import app.input.XServerApp;
import config.AppConfig;

public abstract class AppHost extends XServerApp {

    public static AppHost instance;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final AppHost getInstance() {
            AppHost appHost = AppHost.instance;
            if (appHost != null) {
                return appHost;
            }
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }

        public final void setInstance(AppHost appHost) {
            Intrinsics.checkNotNullParameter(appHost, "<set-?>");
            AppHost.instance = appHost;
        }
    }

    /**
     * getListeners returns this set directly, so callers add and remove entries on the shared set
     * itself.
     */
    private HashSet listeners = new HashSet<>();

    public final HashSet getListeners() {
        return this.listeners;
    }

    public AppHost() {
        // Registration runs before subclass constructor bodies, so getInstance can already return
        // this object while a subclass's fields are still unset.
        companion.setInstance(this);
    }

    /**
     * Calls createAppComponent on every access rather than keeping the component here.
     */
    public final AppConfig getConfig() {
        return createAppComponent().getConfig();
    }

    public abstract boolean canHandle(PermissionActivity permissionActivity);

    public abstract void close2(FragmentActivity activity);

    public abstract void display(FragmentActivity activity, String placement, int index);

    public abstract void logMessage(String message);

    public abstract void open(FragmentActivity activity);

    public abstract void prepare(FragmentActivity activity);

    public abstract void reportError(Throwable error);

    public abstract List queryItems(FragmentActivity activity);

    public abstract boolean waitForState(int state) throws InterruptedException;
}
