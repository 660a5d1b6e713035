/*
 * When the selection still belongs to the menu handler's last peer and holds a cell selection,
 * sends key code 1305 to the focused frame. The gesture view's more-menu flag is set before the
 * send and cleared after it.
 */
package openoffice.android

import app.android.view.GestureView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection

class CellSelectionMenuAction(
    private val menuHandler: AndroidSalActivity.SelectionMenuHandler,
    private val selection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val view: GestureView
) : Function1<IMainThreadApi, Unit> {

    private fun enableMoreMenu(view: GestureView) {
        view.setInMoreMenu(true)
    }

    private fun disableMoreMenu(view: GestureView) {
        view.setInMoreMenu(false)
    }

    override fun invoke(api: IMainThreadApi) {
        // Ignore requests that belong to a selection of another peer
        if (menuHandler.lastPeer != selection.getPeer()) {
            return
        }
        // Both flag changes go through runOnUiThread. When invoke runs off the UI thread they are
        // only posted, so the key event may be sent before either change runs.
        activity.runOnUiThread { enableMoreMenu(view) }
        if (selection.hasCellSelection()) {
            val focus = api.instance.getFocusFrame()
            // No key event is sent when no frame has focus; the flag is still set and cleared.
            focus?.sendKeyEvent(1305, '\u0000')
        }
        activity.runOnUiThread { disableMoreMenu(view) }
    }
}
