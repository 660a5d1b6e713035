/*
 * Receives a GET body chunk by chunk. Each chunk is appended to the local file, its length is
 * added to the counter shared with the caller, and progress is reported against the expected
 * length. It returns 0 after a chunk is stored.
 */
package com.cyletix.webdav;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import mime.SchemeProgressListener;

import java.io.FileOutputStream;
import java.io.IOException;

public final class DownloadWriter implements GetListener {
    final FileOutputStream stream;
    final Ref.LongRef count;
    final SchemeProgressListener listener;
    final long contentLength;

    DownloadWriter(FileOutputStream stream, Ref.LongRef count, SchemeProgressListener listener, long contentLength) {
        this.stream = stream;
        this.count = count;
        this.listener = listener;
        this.contentLength = contentLength;
    }

    @Override
    public int write(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // a failed write is reported as -1
        int result = -1;
        try {
            this.stream.write(data);
            long written = this.count.element += (long) data.length;
            // Math.max sends at least 1 as the total, so an expected length of 0 or -1 is reported
            // as 1.
            this.listener.onProgress(written, Math.max(this.contentLength, 1L));
            result = 0;
        } catch (IOException e) {
        }

        return result;
    }
}
