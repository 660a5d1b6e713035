/*
 * On the main-thread API, sends key code 1305 to the focused frame when a still-current selection
 * has selected graphics. The SelectionView's more-menu flag is set and cleared around the send.
 * Both flag posts run even when no graphic is selected, so the view then sees only a brief true
 * followed by false.
 */
package openoffice.android

import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

internal class MoreMenuKeyAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val view: SelectionView
    ) : (IMainThreadApi) -> Unit {

    override fun invoke(api: IMainThreadApi) {
        applyMoreMenu(api)
    }

    fun applyMoreMenu(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) {
            return
        }
        activity.runOnUiThread { enterMoreMenu(view) }
        // The flag is set by a UI post queued before the key event and cleared by one after it.
        if (mobileSelection.getGraphicSelectionCount() > 0) {
            api.getInstance().focusFrame?.sendKeyEvent(1305, '\u0000')
        }
        activity.runOnUiThread { leaveMoreMenu(view) }
    }

    private fun enterMoreMenu(view: SelectionView) {
        view.setInMoreMenu(true)
    }

    private fun leaveMoreMenu(view: SelectionView) {
        view.setInMoreMenu(false)
    }
}
