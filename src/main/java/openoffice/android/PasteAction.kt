/*
 * Asks the API to dispatch the .uno:Paste command.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

object PasteAction : Function1<IMainThreadApi, Unit> {
    override fun invoke(api: IMainThreadApi) {
        api.queryDispatch(".uno:Paste")
    }
}
