/*
 * When the tracked selection has at least one graphic selection, this asks the activity for its
 * bounds against clipRect and shows the popup there on the UI thread. A stale peer or a zero count
 * does nothing.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class GraphicSelectionRectAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val clipRect: Rect,
    private val view: SelectionView
) : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) return
        if (mobileSelection.graphicSelectionCount > 0) {
            val rect = activity.getGraphicSelectionBounds(mobileSelection, clipRect)
            activity.runOnUiThread {
                activity.showPopup(view, rect)
            }
        }
    }
}
