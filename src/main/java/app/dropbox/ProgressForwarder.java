package app.dropbox;

import mime.SchemeProgressListener;

/**
 * Turns per-chunk byte counts into running totals, so chunks of 4096 and 1000 report 4096 and then
 * 5096.
 */
public final class ProgressForwarder implements t2.c_2.c_3 {

    final SchemeProgressListener listener;
    final long total;

    private long received;

    ProgressForwarder(SchemeProgressListener listener, long total) {
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void a(long bytes) {
        received += bytes;
        listener.onProgress(received, total);
    }

}
