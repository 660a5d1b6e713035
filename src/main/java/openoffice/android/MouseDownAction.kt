/*
 * Presses the button at the graphic selection point fetched for index, not at the touch position.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class MouseDownAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val index: Int,
    private val coords: IntArray
) : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) return
        // Writes coords in place, so the array the caller passed in holds the last point fetched.
        mobileSelection.getGraphicSelection(index, coords)
        val salFrame = mobileSelection.salFrame
        salFrame.sendMouseButtonDown(coords[0].toLong(), coords[1].toLong(), 1, 0)
    }
}
