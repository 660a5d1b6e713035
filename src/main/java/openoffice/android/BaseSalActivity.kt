package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

/**
 * Layer between the office host and the selection handling of AndroidSalActivity. Selection
 * listeners queue their work for the office main thread through postMainAction.
 */
abstract class BaseSalActivity : OfficeActivity() {

    /**
     * Runs the action on the office main thread with the api as its argument, as onResult does.
     */
    fun postMainAction(action: (IMainThreadApi) -> Unit) {
        onResult(action)
    }

    /**
     * Listener layer that carries the popup menu and selection callbacks of the office process.
     */
    abstract inner class BaseSalMenuHandler : OpenOfficeListener()
}
