/*
 * Publishes a newly set office view frame to the view model on the UI thread: the frame, its
 * window frame id and its read-only flag. onSetViewFrame reads the id and the flag beforehand, so
 * this task makes no remote calls.
 */
package aoo.android;

import org.apache.openoffice.android.sfx.ISfxViewFrame;

class ViewFrameTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    final ISfxViewFrame frame;
    final int id;
    final boolean readOnly;
    
    ViewFrameTask(
        final X11ActivityCallbacks callbacks,
        final ISfxViewFrame frame,
        final int id,
        final boolean readOnly) {
        this.callbacks = callbacks;
        this.frame = frame;
        this.id = id;
        this.readOnly = readOnly;
    }

    @Override
    public void run() {
        callbacks.activity.viewModel.getViewFrame().n(this.frame);
        callbacks.activity.viewModel.getFrameId().n(id);
        callbacks.activity.viewModel.getReadOnly().n(readOnly);
    }

}
