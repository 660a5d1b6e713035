/*
 * Button handler for the copy failure dialog: it clears the shared file slot so the waiting
 * onUnqFromUrl returns null, then wakes that caller.
 */
package aoo.android;

import android.content.DialogInterface;

class CopyErrorListener implements DialogInterface.OnClickListener {
    final CopyFileTask task;
    
    CopyErrorListener(final CopyFileTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        task.files[0] = null;
        synchronized (task.lock) {
            task.lock.notify();
        }
    }
    
}
