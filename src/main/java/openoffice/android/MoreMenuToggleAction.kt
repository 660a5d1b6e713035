/*
 * On the main-thread API, sends key code 1305 to the focused frame when a still-current selection
 * has a text selection. It does nothing when the handler's last peer no longer equals this
 * selection's peer.
 */
package openoffice.android

import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class MoreMenuToggleAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val view: SelectionView
    ) : (IMainThreadApi) -> Unit {

    override fun invoke(api: IMainThreadApi) {
        applyMoreMenuToggle(api)
    }

    fun applyMoreMenuToggle(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) {
            return
        }
        // A UI post queued before the key event sets the more-menu flag, and one queued after
        // clears it. Both posts run even without a text selection.
        activity.runOnUiThread { enterMoreMenu(view) }
        if (mobileSelection.hasTextSelection()) {
            api.getInstance().focusFrame?.sendKeyEvent(1305, '\u0000')
        }
        activity.runOnUiThread { exitMoreMenu(view) }
    }

    private fun enterMoreMenu(view: SelectionView) {
        view.setInMoreMenu(true)
    }

    private fun exitMoreMenu(view: SelectionView) {
        view.setInMoreMenu(false)
    }
}
