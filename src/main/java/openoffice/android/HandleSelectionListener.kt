/*
 * Forwards drags of one selection handle, chosen by the given type, through the main-thread API to
 * move that end of the text selection. A volatile sequence counter drops drag updates that newer
 * ones have overtaken. Each posted step checks the handler's last peer against this selection's
 * peer. On release it reopens the popup from a cached rect and reports the selection change.
 */
package openoffice.android

import android.graphics.Rect
import aoo.android.fragment.XServerFragment
import app.android.view.SelectionView
import org.apache.openoffice.android.vcl.IMobileSelection
import org.apache.openoffice.android.vcl.MobileSelection

internal class HandleSelectionListener(
    private val activity: AndroidSalActivity,
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val type: MobileSelection.MobileSelectionType
) : SelectionView.SelectionListener() {

    // Only the latest drag update is applied.
    @Volatile
    private var sequence = 0

    override fun getWindowLocation(outLocation: IntArray) {
        val fragment = activity.mainFragment
        if (fragment is XServerFragment) {
            fragment.keyHandler?.getLocationOnScreen(outLocation)
        }
    }

    /**
     * Select by dragging a handle with sequence check.
     */
    override fun onDrag(x: Int, y: Int) {
        val current = ++sequence
        activity.postMainAction { api ->
            if (handler.lastPeer != mobileSelection.peer) {
                return@postMainAction
            }
            if (current == sequence) {
                // The ordinal of the handle type tells setSelection which handle to move.
                mobileSelection.setSelection(type.ordinal, x, y)
            }
        }
    }

    /**
     * Shows the popup for the text selection and notifies that the selection changed.
     */
    override fun onRelease(view: SelectionView, x: Int, y: Int) {
        // With no cached rect the popup step is skipped, but the selection-changed notice is still
        // posted below.
        val rect = activity.viewModel.getCacheState().value as Rect?
        if (rect != null) {
            activity.postMainAction { api ->
                if (handler.lastPeer != mobileSelection.peer) {
                    return@postMainAction
                }
                if (mobileSelection.hasTextSelection()) {
                    val rect = activity.getTextSelectionBounds(mobileSelection, rect)
                    activity.runOnUiThread {
                        activity.showPopup(view, rect)
                    }
                }
            }
        }
        activity.postMainAction { api ->
            api.notifySelectionChanged()
        }
    }
}
