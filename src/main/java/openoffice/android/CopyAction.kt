/*
 * Stateless singleton action that dispatches the Copy command when invoked with the main-thread
 * API.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

internal object CopyAction : (IMainThreadApi) -> Unit {

    override fun invoke(api: IMainThreadApi) {
        copySelection(api)
    }

    /**
     * Dispatches the Copy command.
     */
    private fun copySelection(api: IMainThreadApi) {
        api.queryDispatch(".uno:Copy")
    }
}
