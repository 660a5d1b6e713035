/*
 * Background job that copies a remote original into a local file for
 * X11ActivityCallbacks.onUnqFromUrl, which waits on lock until this task or its error dialog
 * notifies it. On success the local file is mapped to the target URI so later lookups find it.
 */
package aoo.android;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

class CopyFileTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    final File[] files;
    final storage.UriHandler handler;
    final Uri source;
    final Uri target;
    final Object lock;
    
    CopyFileTask(final X11ActivityCallbacks callbacks,
        final File[] files,
        final storage.UriHandler handler,
        final Uri source,
        final Uri target,
        final Object lock) {
        this.callbacks = callbacks;
        this.files = files;
        this.handler = handler;
        this.source = source;
        this.target = target;
        this.lock = lock;
    }
    
    @Override
    public void run() {
        try {
            // A file the caller has already set (restored from saved state) is reused without
            // downloading.
            if (files[0] == null) {
                files[0] = handler.download(source, handler.getDirectory(), callbacks.activity);
            }
            callbacks.activity.fileMapper.mapCopy(target, files[0], handler, source);
            synchronized(lock) {
                lock.notify();
            }
        } catch (IOException ex) {
            String msg = ex.getLocalizedMessage();
            Utils
                .showErrorDialog(callbacks.activity, msg, new CopyErrorListener(this));
        }
    }

}
