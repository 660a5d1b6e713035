/*
 * Binder-callable task posted to the office main thread that exports the chosen pages as PDF into
 * the adapter's cache file, then hands the copy step to the UI thread. The copy starts only after
 * exportPDF returns, so the cache file is written before it is read.
 */
package app.dialog;

import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IRunnable;

class ExportRunnable extends IRunnable.Stub {

    final PdfPrintAdapter adapter;

    /**
     * Semicolon-separated 1-based pages, for instance "2;4-6", passed unchanged to exportPDF.
     */
    final String pageSpec;

    final PageRange[] ranges;

    final ParcelFileDescriptor descriptor;

    final CancellationSignal signal;

    final PrintDocumentAdapter.WriteResultCallback callback;

    ExportRunnable(PdfPrintAdapter adapter, String pageSpec, PageRange[] ranges, ParcelFileDescriptor descriptor,
                   CancellationSignal signal, PrintDocumentAdapter.WriteResultCallback callback) {
        super();
        this.adapter = adapter;
        this.pageSpec = pageSpec;
        this.ranges = ranges;
        this.descriptor = descriptor;
        this.signal = signal;
        this.callback = callback;
    }

    @Override
    public void run(IMainThreadApi api) throws RemoteException {
        api.exportPDF(Uri.fromFile(adapter.cacheFile).toString(), pageSpec);
        adapter.activity.runOnUiThread(new ExportDoneRunnable(this));
    }
}
