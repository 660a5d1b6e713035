/*
 * Runs on the UI thread after the office export returns, starting an AsyncTask that copies the
 * exported cache file to the print descriptor.
 */
package app.dialog;

class ExportDoneRunnable implements Runnable {

    final ExportRunnable outer;

    ExportDoneRunnable(ExportRunnable outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        PdfPrintAdapter adapter = outer.adapter;
        adapter.new PdfWriteTask(outer.ranges, outer.descriptor, outer.signal, outer.callback, adapter.cacheFile)
            .execute();
    }
}
