/*
 * Stateless singleton action that dispatches the Cut command when invoked with the main-thread
 * API.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

internal object CutAction : (IMainThreadApi) -> Unit {

    override fun invoke(api: IMainThreadApi) {
        cutSelection(api)
    }

    /**
     * Dispatches the Cut command.
     */
    private fun cutSelection(api: IMainThreadApi) {
        api.queryDispatch(".uno:Cut")
    }
}
