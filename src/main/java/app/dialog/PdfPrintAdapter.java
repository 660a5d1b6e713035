/*
 * Feeds a document to the Android print framework as PDF. onLayout only reports the document name
 * and type. onWrite copies the existing cache file straight to the printer's descriptor when every
 * page is wanted. Otherwise it builds a page spec and posts an ExportRunnable to the office main
 * thread, which re-exports those pages into the same cache file before ExportDoneRunnable starts
 * the copy on the UI thread. Both paths end in PdfWriteTask, which reports finish, failure or
 * cancellation through the write callback.
 */
package app.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import openoffice.android.OfficeApplication;

import org.apache.openoffice.android.IOpenOffice;

public class PdfPrintAdapter extends PrintDocumentAdapter {

    final Activity activity;

    final File cacheFile;

    private final String documentName;

    private final IOpenOffice openOffice;

    public PdfPrintAdapter(File cacheFile, String documentName, IOpenOffice openOffice, Activity activity) {
        super();
        this.cacheFile = cacheFile;
        this.documentName = documentName;
        this.openOffice = openOffice;
        this.activity = activity;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                         LayoutResultCallback callback, Bundle extras) {
        if (signal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(documentName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
        // No page count is set on the info, and the layout is always reported as changed.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] ranges, ParcelFileDescriptor descriptor, CancellationSignal signal,
                        WriteResultCallback callback) {
        if (signal.isCanceled()) {
            callback.onWriteCancelled();
            return;
        }
        try {
            // Takes the export path unless there is exactly one range that is ALL_PAGES or ends at
            // Integer.MAX_VALUE; two ranges, or one range such as pages 0 to 4, trigger a
            // re-export.
            if (ranges.length != 1 || ranges[0] != PageRange.ALL_PAGES && ranges[0].getEnd() != Integer.MAX_VALUE) {
                // Build a 1-based page spec such as "1-3;5" for the PDF export
                StringBuilder buffer = new StringBuilder();
                for (PageRange range : ranges) {
                    if (buffer.length() != 0) {
                        buffer.append(";");
                    }
                    int start = range.getStart();
                    // PageRange is zero-based, so [7,7] becomes "8" and [0,9] becomes "1-10".
                    if (start == range.getEnd()) {
                        buffer.append(start + 1);
                    } else {
                        buffer.append(start + 1);
                        buffer.append("-");
                        buffer.append(range.getEnd() + 1);
                    }
                }
                String pageSpec = buffer.toString();
                ExportRunnable runnable = new ExportRunnable(this, pageSpec, ranges, descriptor, signal, callback);
                // The write callback is answered later by the posted runnable's PdfWriteTask, not
                // here.
                openOffice.postMainThread(runnable);
                return;
            }
            // All pages: copy the cached file as it is
            new PdfWriteTask(ranges, descriptor, signal, callback, cacheFile).execute();
        } catch (Throwable t) {
            // Anything thrown while building the spec, posting the runnable or starting the copy
            // is reported, then the write is failed with a fixed message.
            OfficeInstaller.reportUncaught(OfficeApplication.getInstance(), t);
            callback.onWriteFailed("export error");
        }
    }

    /**
     * This is an inner class, so it needs an adapter instance, which is why ExportDoneRunnable
     * creates it through adapter.new.
     */
    class PdfWriteTask extends AsyncTask<Void, Void, Throwable> {

        private final PageRange[] ranges;
        private final ParcelFileDescriptor descriptor;
        private final CancellationSignal signal;
        private final WriteResultCallback callback;
        private final File file;

        public PdfWriteTask(PageRange[] ranges, ParcelFileDescriptor descriptor, CancellationSignal signal,
                     WriteResultCallback callback, File file) {
            super();
            this.ranges = ranges;
            this.descriptor = descriptor;
            this.signal = signal;
            this.callback = callback;
            this.file = file;
        }

        @Override
        protected Throwable doInBackground(Void... unused) {
            // Streams the file in 10240-byte chunks; errors are returned as the result instead of
            // thrown, so onPostExecute can report them.
            byte[] buffer = new byte[10240];
            try {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    OutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor());
                    try {
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            // Checked after each read and before writing; cancel(false) makes
                            // AsyncTask call onCancelled instead of onPostExecute, so the callback
                            // gets onWriteCancelled.
                            if (signal.isCanceled()) {
                                cancel(false);
                                return null;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
            } catch (Throwable t) {
                OfficeInstaller.reportUncaught(OfficeApplication.getInstance(), t);
                return t;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable error) {
            onResult(error);
        }

        @Override
        protected void onCancelled() {
            callback.onWriteCancelled();
        }

        protected void onResult(Throwable error) {
            if (error != null) {
                callback.onWriteFailed(error.getLocalizedMessage());
            } else {
                // Reports the requested ranges as written, whether the copy came from the full
                // cache file or from a re-export of those pages.
                callback.onWriteFinished(ranges);
            }
        }
    }
}
