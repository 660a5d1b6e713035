/*
 * Shows the selection popup around the current text selection, on the main-thread API. It does
 * nothing unless the handler's last peer still equals this selection's peer. Otherwise it computes
 * the bounds from the stored rect and passes them to the UI thread for showPopup.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class ClipRectSelectionAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val rect: Rect,
    private val view: SelectionView
    ) : (IMainThreadApi) -> Unit {

    override fun invoke(api: IMainThreadApi) {
        applyClipRectSelection(api)
    }

    fun applyClipRectSelection(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) {
            return
        }
        if (mobileSelection.hasTextSelection()) {
            // This local rect shadows the constructor field. The bounds are computed here, off the
            // UI thread, and the posted lambda captures them.
            val rect = activity.getTextSelectionBounds(mobileSelection, rect)
            activity.runOnUiThread {
                repaintRect(activity, view, rect)
            }
        }
    }

    private fun repaintRect(activity: AndroidSalActivity, view: SelectionView, rect: Rect) {
        activity.showPopup(view, rect)
    }
}
