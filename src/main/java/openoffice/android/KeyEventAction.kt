/*
 * Sends key code 1305 to the focused frame, if any frame has focus.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

object KeyEventAction : Function1<IMainThreadApi, Unit> {
    override fun invoke(api: IMainThreadApi) {
        api.instance.getFocusFrame()?.sendKeyEvent(1305, '\u0000')
    }
}
