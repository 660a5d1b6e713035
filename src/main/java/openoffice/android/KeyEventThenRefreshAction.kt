/*
 * Sends key code 769 to the focused frame, then refreshes menu state on the UI thread and queues a
 * selection-changed notification.
 */
package openoffice.android

import aoo.android.fragment.XServerFragment
import org.apache.openoffice.android.IMainThreadApi

class KeyEventThenRefreshAction(
    private val activity: AndroidSalActivity
) : Function1<IMainThreadApi, Unit> {

    private fun refreshAfterSelection(activity: AndroidSalActivity) {
        // The menu flag is toggled only when both states are exactly false; a null value does not
        // count.
        if (activity.viewModel.getListState().getValue() == false &&
            activity.viewModel.getHeaderState().getValue() == false
        ) {
            val mainFragment = activity.mainFragment
            (mainFragment as? XServerFragment)?.let { fragment ->
                fragment.toggleMenuFlag()
                // The list state is checked again after the first toggle. If it is still false,
                // the flag is toggled back 100 ms later through the fragment's view; with no view,
                // no second toggle happens.
                if (activity.viewModel.getListState().getValue() == false) {
                    fragment.getView()?.postDelayed({
                        fragment.toggleMenuFlag()
                    }, 100L)
                }
            }
        }
        // Runs on every refresh, whether or not the fragment branch ran.
        activity.onResult(NotifySelectionChangedAction)
    }

    override fun invoke(api: IMainThreadApi) {
        val focus = api.instance.getFocusFrame()
        focus?.let { frame ->
            frame.sendKeyEvent(769, '\u0000')
            // No refresh or notification happens when no frame has focus.
            activity.runOnUiThread { refreshAfterSelection(activity) }
        }
    }
}
