/*
 * Opens the built-in file picker dialog for an office request on the UI thread. The fragment tag
 * is the same one notifyExecuteResult looks up to dismiss the dialog after a result is sent back.
 */
package aoo.android;

import aoo.android.fragment.FilePickerDialogFragment;

import picker.FilePickerController;

class ShowFilePickerTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    final FilePickerController request;
    

    ShowFilePickerTask(final X11ActivityCallbacks callbacks,
        final FilePickerController request) {
        this.callbacks = callbacks;
        this.request = request;
    }

    @Override
    public void run() {
        // Show picker dialog
       FilePickerDialogFragment.Companion.newInstance(request).
           show(callbacks.activity.getSupportFragmentManager(), "file_picker_dialog_fragment");
    }

}
