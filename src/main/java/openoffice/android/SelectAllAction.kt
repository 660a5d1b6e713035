/*
 * Asks the API to dispatch the .uno:SelectAll command.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

object SelectAllAction : Function1<IMainThreadApi, Unit> {
    override fun invoke(api: IMainThreadApi) {
        api.queryDispatch(".uno:SelectAll")
    }
}
