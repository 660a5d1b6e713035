/*
 * Sends a key event to the focused frame while a cell selection exists, and marks the view as in
 * its more menu while that happens. The two UI-thread posts come before and after the send, so the
 * flag is cleared again even when no key is sent.
 */
package openoffice.android

import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class CellSelectionKeyAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val view: SelectionView
) : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) return
        activity.runOnUiThread {
            view.isInMoreMenu = true
        }
        if (mobileSelection.hasCellSelection()) {
            val salFrame = api.instance.focusFrame
            if (salFrame != null) {
                // raw VCL key code sent to the focused frame
                salFrame.sendKeyEvent(1305, '\u0000')
            }
        }
        activity.runOnUiThread {
            view.isInMoreMenu = false
        }
    }
}
