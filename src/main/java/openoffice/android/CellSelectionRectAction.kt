/*
 * Reads the cell selection's corner points, orders them horizontally, clips the rectangle to the
 * given bounds and shows a popup for the gesture view at that area. It does nothing when the
 * selection belongs to another peer, has no cell selection, or getCellSelection returns 0.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.GestureView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

class CellSelectionRectAction(
    private val menuHandler: AndroidSalActivity.SelectionMenuHandler,
    private val selection: IMobileSelection,
    private val bounds: Rect,
    private val activity: AndroidSalActivity,
    private val view: GestureView
) : Function1<IMainThreadApi, Unit> {

    private fun applyRect(activity: AndroidSalActivity, view: GestureView, rect: Rect) {
        activity.showPopup(view, rect)
    }

    override fun invoke(api: IMainThreadApi) {
        // Ignore requests that belong to a selection of another peer
        if (menuHandler.lastPeer != selection.getPeer()) {
            return
        }
        if (selection.hasCellSelection()) {
            val start = IntArray(2)
            val end = IntArray(2)
            // getCellSelection fills start and end as x,y pairs; a result of 0 leaves no rectangle
            // to show.
            if (selection.getCellSelection(start, end) == 0) {
                return
            }
            // Only x is put in order; y is used as returned. Example: start (120,40), end (30,90)
            // gives Rect(30,40,120,90).
            if (end[0] < start[0]) {
                val endX = end[0]
                end[0] = start[0]
                start[0] = endX
            }
            val rect = Rect(start[0], start[1], end[0], end[1])
            // If the rectangle does not overlap bounds, intersect leaves it unchanged and the
            // popup uses the unclipped area.
            rect.intersect(bounds)
            activity.runOnUiThread { applyRect(activity, view, rect) }
        }
    }
}
