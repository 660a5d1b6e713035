/*
 * Same flow as for the gesture view, but the popup is anchored to a SelectionView. The popup
 * covers the cell selection's area clipped to bounds, which SelectionTracker passes in from the
 * view model's cached rectangle.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

class CellSelectionViewAction(
    private val menuHandler: AndroidSalActivity.SelectionMenuHandler,
    private val selection: IMobileSelection,
    private val bounds: Rect,
    private val activity: AndroidSalActivity,
    private val view: SelectionView
) : Function1<IMainThreadApi, Unit> {

    private fun applyRect(activity: AndroidSalActivity, selection: SelectionView, rect: Rect) {
        activity.showPopup(selection, rect)
    }

    override fun invoke(api: IMainThreadApi) {
        // Ignore requests that belong to a selection of another peer
        if (menuHandler.lastPeer != selection.getPeer()) {
            return
        }
        if (selection.hasCellSelection()) {
            val start = IntArray(2)
            val end = IntArray(2)
            // A zero result from getCellSelection means no usable corners, so no popup is shown.
            if (selection.getCellSelection(start, end) == 0) {
                return
            }
            // Swaps only the x values so left is not greater than right. Example: start (200,10),
            // end (50,60) becomes Rect(50,10,200,60).
            if (end[0] < start[0]) {
                val endX = end[0]
                end[0] = start[0]
                start[0] = endX
            }
            val rect = Rect(start[0], start[1], end[0], end[1])
            rect.intersect(bounds)
            // rect is built before posting and not changed afterwards, so the UI thread reads the
            // finished value.
            activity.runOnUiThread { applyRect(activity, view, rect) }
        }
    }
}
