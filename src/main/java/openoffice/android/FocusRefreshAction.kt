/*
 * Sends a key event to the focused frame and then, on the UI thread, may toggle the fragment's
 * menu flag before queuing NotifySelectionAction. Without a focused frame nothing happens.
 */
package openoffice.android

import aoo.android.fragment.XServerFragment
import org.apache.openoffice.android.IMainThreadApi

internal class FocusRefreshAction(
    private val activity: AndroidSalActivity
) : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        val salFrame = api.instance.focusFrame
        if (salFrame != null) {
            // raw VCL key code sent to the focused frame
            salFrame.sendKeyEvent(769, '\u0000')
            activity.runOnUiThread {
                refreshAfterFocus(activity)
            }
        }
    }

    private fun refreshAfterFocus(activity: AndroidSalActivity) {
        val inHeaderMenu = activity.viewModel.listState.value
        val inDocument = activity.viewModel.headerState.value
        // Both states must hold false; a null value skips the toggle.
        if (inHeaderMenu == false && inDocument == false) {
            val fragment = activity.mainFragment
            if (fragment is XServerFragment) {
                fragment.toggleMenuFlag()
                val inHeaderMenuAfter = activity.viewModel.listState.value
                // While listState stays false after the first toggle, the flag is toggled back 100
                // ms later; if the fragment has no view, that second toggle never runs.
                if (inHeaderMenuAfter == false) {
                    val view = fragment.view
                    view?.postDelayed({
                        fragment.toggleMenuFlag()
                    }, 100)
                }
            }
        }
        activity.onResult(NotifySelectionAction)
    }
}
