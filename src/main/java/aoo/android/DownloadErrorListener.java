/*
 * Button handler for the upload error dialog: it reports -2 to the DownloadTask's waiting caller
 * through result[0] and wakes it.
 */
package aoo.android;

import android.content.DialogInterface;

class DownloadErrorListener implements DialogInterface.OnClickListener {
    final DownloadTask task;
    
    DownloadErrorListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int p) {
        task.result[0] = -2;
        synchronized (task.lock) {
            task.lock.notify();
        }
    }
}
