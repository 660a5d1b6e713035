package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

internal class CopyAction : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        // Queries the dispatch for the copy command by its UNO URL.
        api.queryDispatch(".uno:Copy")
    }
}
