package openoffice.android;

import java.util.concurrent.ExecutorService;

/**
 * Runs work off the UI thread on the application's single background thread.
 */
public final class BackgroundExecutor {

    public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    public ExecutorService getExecutor() {
        return BaseApplication.instance.getExecutor();
    }

    public void execute(Runnable command) {
        getExecutor().execute(command);
    }
}
