package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

/**
 * Layer between the office host and the selection handling of AndroidSalActivity. It answers the
 * editor fragment's undo, redo and toolbar buttons, and selection listeners queue their work for
 * the office main thread through postMainAction.
 */
abstract class BaseSalActivity : OfficeActivity() {

    /**
     * Runs the action on the office main thread with the api as its argument, as onResult does.
     */
    fun postMainAction(action: (IMainThreadApi) -> Unit) {
        onResult(action)
    }

    override fun onUndo() {
        onResult { queryDispatch(".uno:Undo") }
    }

    override fun onRedo() {
        onResult { queryDispatch(".uno:Redo") }
    }

    /**
     * Flips the flag that hides the office menu bar; the editor fragment observes it.
     */
    override fun onToggleToolbar() {
        viewModel.getItemState().value = viewModel.getItemState().value != true
    }

    /**
     * Listener layer that carries the popup menu and selection callbacks of the office process.
     */
    abstract inner class BaseSalMenuHandler : OpenOfficeListener()
}
