/*
 * Supplies a PUT body in chunks read from the local file. It adds each chunk's size to the shared
 * counter and reports progress against the file length.
 */
package com.cyletix.webdav;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import mime.SchemeProgressListener;

import java.io.FileInputStream;
import java.io.IOException;

public final class UploadReader implements PutListener {
    final FileInputStream stream;
    final Ref.LongRef count;
    final SchemeProgressListener listener;
    /**
     * Used as the progress total; unlike the download side, it is passed unclamped.
     */
    final long length;

    UploadReader(FileInputStream stream, Ref.LongRef count, SchemeProgressListener listener, long length) {
        this.stream = stream;
        this.count = count;
        this.listener = listener;
        this.length = length;
    }

    @Override
    public int read(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // a failed read is reported as -1, the end of the file as 0
        int result = -1;
        try {
            int read = this.stream.read(data);
            if (read == -1) {
                read = 0;
            }

            // At the end of the file 0 is added, so progress is reported once more with an
            // unchanged total.
            long total = this.count.element += (long) read;
            this.listener.onProgress(total, this.length);
            result = read;
        } catch (IOException e) {
        }

        return result;
    }
}
