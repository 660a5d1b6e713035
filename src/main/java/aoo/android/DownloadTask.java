/*
 * Background job behind X11ActivityCallbacks.onTransfer: it passes the file named by target to the
 * file mapper's upload, stores an outcome code in result[0] and notifies lock. The codes are 0 on
 * success, -1 when the failure has no message, and -2 after the user confirms the error dialog.
 */
package aoo.android;

import java.io.File;
import java.io.IOException;
import java.net.URI;

class DownloadTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    final String target;
    final int[] result;
    final Object lock;
    
    DownloadTask(final X11ActivityCallbacks callbacks,
        final String target,
        final int[] result,
        final Object lock) {
        this.callbacks = callbacks;
        this.target = target;
        this.result = result;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            // target must be an absolute URI string that java.net.URI and File accept, such as a
            // file: URI; otherwise IllegalArgumentException escapes.
            callbacks.activity.fileMapper.upload(new File(URI.create(target)), callbacks.activity);
            result[0] = 0; // ok
            synchronized(lock) {
                lock.notify();
            }
        } catch (IOException ex) {
            // With a message, the caller stays blocked until the dialog is confirmed.
            if (ex.getLocalizedMessage() != null) {
                Utils.showErrorDialog(callbacks.activity,
                    ex.getLocalizedMessage(),
                    new DownloadErrorListener(this));
            }
            else {
                result[0] = -1;
                synchronized (lock) {
                    lock.notify();
                }

            }
        }
    }
}
