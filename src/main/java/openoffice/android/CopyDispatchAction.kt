/*
 * Asks the API to dispatch the .uno:Copy command.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

object CopyDispatchAction : Function1<IMainThreadApi, Unit> {
    override fun invoke(api: IMainThreadApi) {
        api.queryDispatch(".uno:Copy")
    }
}
