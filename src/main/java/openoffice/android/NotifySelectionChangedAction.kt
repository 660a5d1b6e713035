/*
 * Asks the API to notify that the selection has changed.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

object NotifySelectionChangedAction : Function1<IMainThreadApi, Unit> {
    override fun invoke(api: IMainThreadApi) {
        api.notifySelectionChanged()
    }
}
