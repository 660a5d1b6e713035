package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

internal class PasteAction : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        // Queries the dispatch for the paste command by its UNO URL.
        api.queryDispatch(".uno:Paste")
    }
}
