/*
 * Reads the current cell selection's corners, puts the horizontal edges in order, clips the
 * rectangle to clipRect and shows the selection popup over it on the UI thread. Nothing happens
 * when the handler now tracks a different peer or when there is no cell selection.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class CellRectUpdater(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val clipRect: Rect,
    private val activity: AndroidSalActivity,
    private val view: SelectionView
) : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) return
        if (mobileSelection.hasCellSelection()) {
            val topLeft = IntArray(2)
            val bottomRight = IntArray(2)
            val result = mobileSelection.getCellSelection(topLeft, bottomRight)
            // A zero result from getCellSelection ends the action here, so no popup is shown.
            if (result == 0) return
            // keep the left edge first when the selection runs right to left
            if (bottomRight[0] < topLeft[0]) {
                val swapX = topLeft[0]
                topLeft[0] = bottomRight[0]
                bottomRight[0] = swapX
            }
            val rect = Rect(topLeft[0], topLeft[1], bottomRight[0], bottomRight[1])
            rect.intersect(clipRect)
            activity.runOnUiThread {
                activity.showPopup(view, rect)
            }
        }
    }
}
