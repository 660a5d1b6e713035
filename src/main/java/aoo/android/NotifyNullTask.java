/*
 * UI-thread job that tells the office a file-picker request ended with no result, by passing null.
 * Nothing is sent while no office is running, and remote failures are only logged.
 */
package aoo.android;

import android.os.RemoteException;

class NotifyNullTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    

    NotifyNullTask(final X11ActivityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        if (callbacks.activity.office != null) {
            try {
                callbacks.activity.office.notifyExecuteResult(null);
            } catch (final RemoteException ex) {
                Utils.logError(ex);
            }
        }
    }

}
