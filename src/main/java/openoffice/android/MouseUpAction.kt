/*
 * Releases the button at the raw release position on the selection's frame, and skips this when
 * the handler has moved to another peer.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class MouseUpAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val x: Int,
    private val y: Int
) : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) return
        mobileSelection.salFrame.sendMouseButtonUp(x.toLong(), y.toLong(), 1, 0)
    }
}
