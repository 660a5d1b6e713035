package app.dropbox;

import com.dropbox.core.util.IOUtil;

import mime.SchemeProgressListener;

/**
 * Passes the SDK's running byte count on with the total, so chunks of 4096 and 1000 report 4096 and
 * then 5096.
 */
public final class ProgressForwarder implements IOUtil.ProgressListener {

    final SchemeProgressListener listener;
    final long total;

    private long received;

    ProgressForwarder(SchemeProgressListener listener, long total) {
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void onProgress(long bytes) {
        received = bytes;
        listener.onProgress(received, total);
    }

}
