/*
 * UI-thread job that returns a completed FilePickerController to the office; onExecute uses it
 * when it fills the request from a pending URI without showing a picker. Nothing is sent while no
 * office is running, and remote failures are only logged.
 */
package aoo.android;

import android.os.RemoteException;

import picker.FilePickerController;

class NotifyResultTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    final FilePickerController request;
    

    NotifyResultTask(final X11ActivityCallbacks callbacks,
        final FilePickerController request) {
        this.callbacks = callbacks;
        this.request = request;
    }

    @Override
    public void run() {
        if (callbacks.activity.office != null) {
            try {
                callbacks.activity.office.notifyExecuteResult(request);
            } catch (final RemoteException ex) {
                Utils.logError(ex);
            }
        }
    }

}
