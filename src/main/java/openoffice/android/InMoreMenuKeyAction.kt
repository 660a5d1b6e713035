/*
 * Sends key code 1305 to the focused frame without checking any selection or peer. The
 * SelectionView's more-menu flag is set on the UI thread before the send and cleared after it.
 */
package openoffice.android

import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IAndroidSalFrame

class InMoreMenuKeyAction(
    private val activity: AndroidSalActivity,
    private val view: SelectionView
) : Function1<IMainThreadApi, Unit> {

    private fun enableMoreMenu(view: SelectionView) {
        view.setInMoreMenu(true)
    }

    private fun disableMoreMenu(view: SelectionView) {
        view.setInMoreMenu(false)
    }

    override fun invoke(api: IMainThreadApi) {
        // Set and clear are posted in this order. Off the UI thread they may run after the key
        // event is sent.
        activity.runOnUiThread { enableMoreMenu(view) }
        val vcl = api.instance
        val focus: IAndroidSalFrame? = vcl.getFocusFrame()
        focus?.sendKeyEvent(1305, '\u0000')
        activity.runOnUiThread { disableMoreMenu(view) }
    }
}
