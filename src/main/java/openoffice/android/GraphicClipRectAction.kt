/*
 * Shows the selection popup around selected graphics, on the main-thread API. It does nothing when
 * the handler's last peer no longer equals this selection's peer. Otherwise it computes graphic
 * bounds from the stored rect and shows the popup on the UI thread.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class GraphicClipRectAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val rect: Rect,
    private val view: SelectionView
) : (IMainThreadApi) -> Unit {

    override fun invoke(api: IMainThreadApi) {
        applyGraphicClipRect(api)
    }

    fun applyGraphicClipRect(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) {
            return
        }
        // The graphic popup appears only when there is neither a text selection nor a text cursor
        // and at least one graphic is selected.
        if (!mobileSelection.hasTextSelection() &&
            !mobileSelection.hasTextCursor() &&
            mobileSelection.getGraphicSelectionCount() > 0) {
            val rect = activity.getGraphicSelectionBounds(mobileSelection, rect)
            activity.runOnUiThread {
                updateViewRect(activity, view, rect)
            }
        }
    }

    private fun updateViewRect(activity: AndroidSalActivity, view: SelectionView, rect: Rect) {
        activity.showPopup(view, rect)
    }

}
