package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

internal class CutAction : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        // Queries the dispatch for the cut command by its UNO URL.
        api.queryDispatch(".uno:Cut")
    }
}
