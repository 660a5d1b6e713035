/*
 * Asks the API to dispatch the .uno:Cut command.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

object CutDispatchAction : Function1<IMainThreadApi, Unit> {
    override fun invoke(api: IMainThreadApi) {
        api.queryDispatch(".uno:Cut")
    }
}
