/*
 * Keeps the state of a native file picker dialog in a FilePickerController that the native side
 * reads and writes through this class. Setters that affect visible controls broadcast the whole
 * controller to the UI via notifyControlChanged. They only do so while execute is running, because
 * only then is receiver non-null. execute registers a receiver that adopts the UI's copy of the
 * controller and forwards the changed control id to native code on the main thread. It then blocks
 * on the UI, unregisters the receiver, and keeps the returned clone on OK. A queued open URI skips
 * the dialog entirely.
 */
package com.sun.star.ui.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import aoo.android.AppServices;
import aoo.android.ExtensionManager;

import filepicker.FilePickerController;

import java.util.List;
import java.util.Objects;

import org.apache.openoffice.android.OpenOfficeService;

@Keep
public final class SalAndroidFilePicker {

    /**
     * Native handle passed back in controlStateChanged.
     */
    private final long peer;
    /**
     * Non-null only between registration and unregistration inside execute. notifyControlChanged
     * uses it as the "dialog is showing" flag.
     */
    private BroadcastReceiver receiver;
    /**
     * Replaced wholesale by onReceive and by the clone from execute, so getters called after
     * execute read the UI's final state.
     */
    private FilePickerController controller;

    public static final String FILE_PICKER_PERMISSION = "com.cyletix.permission.FILE_PICKER";
    public static final String FILE_PICKER_UI_CHANGED = "aoo.android.FILE_PICKER_UI_CHANGED";
    public static final String FILE_PICKER_NATIVE_CHANGED = "aoo.android.FILE_PICKER_NATIVE_CHANGED";
    public static final String FILE_PICKER_KEY_DATA = "aoo.android.FILE_PICKER_KEY_DATA";
    public static final String FILE_PICKER_KEY_CONTROL_ID = "aoo.android.FILE_PICKER_KEY_CONTROL_ID";

    public SalAndroidFilePicker(long nativePeer) {
        peer = nativePeer;
        controller = new FilePickerController();
    }


    /** JNI method to notify the native side that a control changed in the UI. */
    private native void controlStateChanged(long peer, short controlId);


    /** Send intent to UI to notify a state change of a control. */
    private void notifyControlChanged(short controlId) {
        // Outside execute, changes stay in the controller and reach the UI only when execute hands
        // it over.
        if (receiver != null) {
            Intent intent = new Intent(FILE_PICKER_NATIVE_CHANGED);
            ExtensionManager.Companion companion = ExtensionManager.Companion;
            // The broadcast is limited to this package and to receivers holding
            // FILE_PICKER_PERMISSION.
            intent.setPackage(companion.getInstance().getPackageName());
            intent.putExtra(FILE_PICKER_KEY_DATA, controller);
            intent.putExtra(FILE_PICKER_KEY_CONTROL_ID, controlId);
            companion.getInstance().sendBroadcast(intent, FILE_PICKER_PERMISSION);
        }
    }


    /** Add a custom control to the file picker dialog. */
    public void addCustomControl(short controlId, String label) {
        FilePickerController currentController = this.controller;
        currentController.getControl(controlId).setLabel(label);
        notifyControlChanged(controlId);
    }

     /** Append a filter title and the associated filter to the filter list. */
    public void appendFilter(String title, String filter) {
        // Title and filter are appended together so the two lists stay index-aligned; the
        // notification uses the fixed id 3.
        this.controller.getFilterTitles().add(title);
        this.controller.getFilters().add(filter);
        notifyControlChanged((short) 3);
    }

    /** Called by AOO to cancel the dialog. */
    public void cancel() {
        // not used
    }

    /** Enable or disable a control. */
    public void enableControl(short controlId, boolean enable) {
        this.controller.getControl(controlId).setEnabled(enable);
        notifyControlChanged(controlId);
    }

    /**
     * Execute the file picker dialog.
     *
     * @return
     * RET_CANCEL     0
     * RET_OK         1
     */
    public short execute() {
        // An URI is already queued. Don't show dialog in this case.
        Uri uri = OpenOfficeService.getInstance().nextOpenUri;
        // The queued URI is consumed once and cleared. The call returns OK without showing the UI
        // or registering a receiver.
        if (uri != null) {
            controller.getFiles().add(uri.toString());
            OpenOfficeService.getInstance().nextOpenUri = null;
            return 1;
        }

        // listen for control changes made in the UI
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The UI's parceled controller replaces the local one entirely. A missing extra
                // throws NullPointerException.
                controller = (FilePickerController) Objects.requireNonNull(intent.getParcelableExtra(FILE_PICKER_KEY_DATA));
                short s = intent.getShortExtra(FILE_PICKER_KEY_CONTROL_ID, (short) 0);
                // The native callback is posted to the main thread; the control id defaults to 0
                // if the extra is absent.
                OpenOfficeService.getInstance().postMainThread(() -> controlStateChanged(peer, s));
            }
        };

        // API 33+ requires an explicit export flag on registration. The receiver is exported but
        // still guarded by FILE_PICKER_PERMISSION.
        if (Build.VERSION.SDK_INT >= 33) {
            ExtensionManager.Companion.getInstance().registerReceiver(
                receiver,
                new IntentFilter(FILE_PICKER_UI_CHANGED),
                FILE_PICKER_PERMISSION,
                new Handler(Looper.getMainLooper()),
                Context.RECEIVER_EXPORTED);
        }
        else {
            ExtensionManager.Companion.getInstance().registerReceiver(
                receiver,
                new IntentFilter(FILE_PICKER_UI_CHANGED),
                FILE_PICKER_PERMISSION,
                new Handler(Looper.getMainLooper()));
        }

        // blocks until the dialog is closed
        FilePickerController clone = AppServices.getInstance().getFilePickerUi().execute(this.controller);

        // Unregistering and clearing receiver stops further broadcasts from the setters.
        ExtensionManager.Companion.getInstance().unregisterReceiver(receiver);
        this.receiver = null;

        // A null clone means cancel. The controller then keeps whatever state the receiver last
        // adopted during the dialog.
        if (clone != null) {
            this.controller = clone;
            return 1;
        }
        return 0;
    }


    /** Get the current state of a checkbox. */
    public boolean getBooleanValue(short controlId, short action) {
        // action is ignored; only the control's checked state is returned.
        return this.controller.getControl(controlId).isChecked();
    }

    /** Get current filter string. */
    public String getCurrentFilter() {
        return this.controller.getCurrentFilter();
    }

    /**
     * Get the current displayed directory.
     */
    public String getDisplayDirectory() {
        return this.controller.getDisplayDirectory();
    }

    /** Get selected file(s). */
    public String[] getFiles() {
        List<String> files = controller.getFiles();
        // An empty file list yields an empty array.
        return (String[]) files.toArray(new String[0]);
    }

    /** Get the label of a control. */
    public String getLabel(short controlId) {
        return this.controller.getControl(controlId).getLabel();
    }

    /** Setters */
    public void setCurrentFilter(String filter) {
        this.controller.setCurrentFilter(filter);
    }

    public void setDefaultName(String name) {
        this.controller.setDefaultName(name);
        // The only plain setter that notifies the UI, using the fixed id 5.
        notifyControlChanged((short) 5);
    }

    public void setDisplayDirectory(String directory) {
        // Setters without notification only change state that execute later passes to the UI.
        this.controller.setDisplayDirectory(directory);
    }

    public void setImageMode(boolean isImageMode) {
        this.controller.setImageMode(isImageMode);
    }

    public void setLabel(short controlId, String label) {
        this.controller.getControl(controlId).setLabel(label);
        notifyControlChanged(controlId);
    }

    public void setMultiSelectionMode(boolean isMultiSelectionMode) {
        this.controller.setMultiSelectionMode(isMultiSelectionMode);
    }

    public void setSavingMode(boolean isSavingMode) {
        this.controller.setSavingMode(isSavingMode);
    }

    public void setTitle(String title) {
        this.controller.setTitle(title);
    }

    public void setValue(short controlId, short action, boolean newValue) {
        // action is ignored; newValue is stored and the UI is told about the change.
        this.controller.getControl(controlId).setValue(newValue);
        notifyControlChanged(controlId);
    }

    public void setVideoMode(boolean isVideoMode) {
        this.controller.setVideoMode(isVideoMode);
    }
}
