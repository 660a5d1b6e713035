/*
 * Stops the office server on the UI thread once the office reports that it has finished.
 */
package aoo.android;

class FinishTask implements Runnable {
    final X11ActivityCallbacks callbacks;

    FinishTask(X11ActivityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.activity.stopServer();
    }

}
