/*
 * Button handler for the resolve failure dialog: it clears the file slot and notifies the lock
 * again, although ResolveFileTask has already released the caller.
 */
package aoo.android;

import android.content.DialogInterface;

class ResolveErrorListener implements DialogInterface.OnClickListener {
    final ResolveFileTask task;
    
    ResolveErrorListener(ResolveFileTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        task.files[0] = null;
        synchronized (task.lock) {
            task.lock.notify();
        }
    }
    
}
