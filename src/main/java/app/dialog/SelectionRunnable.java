/*
 * Captures a text selection's type, cursor ends, activity, collapse flag and menu handler so the
 * dispatch can be queued and run later as a Runnable. All fields are public and final and are set
 * once by the constructor.
 */
package app.dialog;

import openoffice.android.AndroidSalActivity;

import org.apache.openoffice.android.vcl.IMobileSelection;
import org.apache.openoffice.android.vcl.MobileSelection;
import org.apache.openoffice.android.vcl.MobileTextCursor;

public final class SelectionRunnable implements Runnable {

    public final MobileSelection.MobileSelectionType type;

    public final MobileTextCursor start;

    public final MobileTextCursor end;

    public final AndroidSalActivity adapter;

    public final boolean collapse;

    public final AndroidSalActivity.SelectionMenuHandler callback;

    public final IMobileSelection selection;

    public SelectionRunnable(
        MobileSelection.MobileSelectionType type,
        MobileTextCursor start,
        MobileTextCursor end,
        AndroidSalActivity adapter,
        boolean collapse,
        AndroidSalActivity.SelectionMenuHandler callback,
        IMobileSelection selection)
    {
        super();
        this.type = type;
        this.start = start;
        this.end = end;
        this.adapter = adapter;
        this.collapse = collapse;
        this.callback = callback;
        this.selection = selection;
    }

    public final void run() {
        // Passes the handler to its own dispatchTextSelection as an argument too, along with every
        // captured value unchanged.
        callback.dispatchTextSelection(type, start, end, adapter, collapse, callback, selection);
    }
}
