/*
 * Background job for X11ActivityCallbacks.onUnqFromUrl on non-cloud schemes. It resolves the URI
 * through the scheme's handler into a cached, mapped local file via resolveFile and then wakes the
 * waiting caller; files[0] holds the file, or null on failure.
 */
package aoo.android;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

class ResolveFileTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    final File[] files;
    final Uri uri;
    final Object lock;
    final String scheme;
    
    ResolveFileTask(
        final X11ActivityCallbacks callbacks,
        final String scheme,
        final File[] files,
        final Uri uri,
        final Object lock) {
        this.callbacks = callbacks;
        this.scheme = scheme;
        this.files = files;
        this.uri = uri;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            storage.UriHandler handler = callbacks.activity.getUriHandler(scheme);
            files[0] = callbacks.activity.resolveFile(uri, handler, false);
        } catch (IOException ex) {
            String msg = ex.getLocalizedMessage();
            // Unlike CopyFileTask, the caller is released at once with null while the dialog is
            // still showing.
            Utils.showErrorDialog(callbacks.activity, msg, new ResolveErrorListener(this));
            files[0] = null;
        }
        synchronized (lock) {
            lock.notify();
        }
    }
    
}
