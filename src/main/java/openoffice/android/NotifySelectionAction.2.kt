package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

internal class NotifySelectionAction : (IMainThreadApi) -> Unit {
    override fun invoke(api: IMainThreadApi) {
        // Queued after a focus refresh so the selection change is reported.
        api.notifySelectionChanged()
    }
}
