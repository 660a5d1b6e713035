/*
 * Forwards one drag position as a mouse move to the selection's frame, unless the peer changed or
 * a newer drag has replaced it.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class MouseMoveAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val tracker: SelectionTracker2,
    private val sequence: Int,
    private val x: Int,
    private val y: Int
) : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) return
        // only the most recent drag position is forwarded
        if (tracker.sequence == sequence) {
            mobileSelection.salFrame.sendMouseMove(x.toLong(), y.toLong(), 1)
        }
    }
}
