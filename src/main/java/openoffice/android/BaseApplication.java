/*
 * Gives the application one background thread through a single-thread executor created at
 * construction, and publishes the instance in a static field that the companion reads and writes.
 * Commands passed to executeCommand or execute run one at a time in submission order, so they
 * never overlap.
 */
package openoffice.android;

import android.app.Application;

import app.dialog.AppComponent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

/**
 * Base application that runs commands on a single background thread.
 */
public abstract class BaseApplication extends Application {

    public static BaseApplication instance;

    private final ExecutorService executor;

    public static final BaseApplicationCompanion companion = new BaseApplicationCompanion();


    public BaseApplication() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        executor = service;
        // Published from the constructor, so getInstance returns null until the application object
        // has been built.
        companion.setInstance(this);
    }


    public final ExecutorService getExecutor() {
        return executor;
    }


    /**
     * The Kotlin function's return value is discarded.
     */
    public final void executeCommand(final Function0<?> command) {
        executor.execute(new Runnable() {
            public final void run() {
                command.invoke();
            }
        });
    }


    public final void execute(Runnable command) {
        executor.execute(command);
    }


    public abstract AppComponent createAppComponent();


    public static final class BaseApplicationCompanion {
        private BaseApplicationCompanion() {
        }


        public final BaseApplication getInstance() {
            return BaseApplication.instance;
        }


        public final void setInstance(BaseApplication baseApplication) {
            BaseApplication.instance = baseApplication;
        }
    }
}
