package openoffice.android

import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection
import org.apache.openoffice.android.vcl.MobileSelection

/**
 * Holds one drag point and the serial the tracker issued when that drag happened.
 */
class SetSelectionAction(
    private val menuHandler: AndroidSalActivity.SelectionMenuHandler,
    private val selection: IMobileSelection,
    private val serial: Int,
    private val tracker: SelectionTracker,
    private val type: MobileSelection.MobileSelectionType,
    private val x: Int,
    private val y: Int
) : Function1<IMainThreadApi, Unit> {

    override fun invoke(api: IMainThreadApi) {
        // Ignore requests that belong to a selection of another peer
        if (menuHandler.lastPeer != selection.getPeer()) {
            return
        }
        // Only the latest drag update is applied
        if (serial == tracker.selectionSerial) {
            // The type is sent by its enum ordinal, so reordering MobileSelectionType changes the
            // value passed.
            selection.setSelection(type.ordinal, x, y)
        }
    }
}
