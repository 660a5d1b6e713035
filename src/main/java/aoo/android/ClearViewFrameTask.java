/*
 * Runs on the UI thread after the office drops its view frame, setting the view model's frame to
 * null, its id to 0 and read-only to false.
 */
package aoo.android;

class ClearViewFrameTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    
    ClearViewFrameTask(final X11ActivityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.activity.viewModel.getViewFrame().n(null);
        callbacks.activity.viewModel.getFrameId().n(0);
        callbacks.activity.viewModel.getReadOnly().n(Boolean.FALSE);
    }

}
