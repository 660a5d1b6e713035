/*
 * Listens to a SelectionView's drag and release events. Each drag is turned into a
 * SetSelectionAction, and release queues a popup update and a selection-changed notification
 * through the activity. The serial counter is shared with SetSelectionAction so that only the
 * newest queued drag takes effect.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import aoo.android.fragment.XServerFragment
import org.apache.openoffice.android.vcl.IMobileSelection
import org.apache.openoffice.android.vcl.MobileSelection
import kotlin.jvm.Volatile

class SelectionTracker(
    private val activity: AndroidSalActivity,
    private val menuHandler: AndroidSalActivity.SelectionMenuHandler,
    private val selection: IMobileSelection,
    private val type: MobileSelection.MobileSelectionType
) : SelectionView.SelectionListener() {

    /**
     * Incremented on each drag and compared by SetSelectionAction. Example: drags queue serials 1,
     * 2 and 3; when 1 and 2 run, the counter already reads 3, so only 3 is applied.
     */
    @Volatile
    var selectionSerial: Int = 0

    override fun getWindowLocation(outLocation: IntArray) {
        val mainFragment = activity.mainFragment as? XServerFragment
        // Leaves outLocation untouched when the main fragment is not an XServerFragment or has no
        // key handler.
        mainFragment?.keyHandler?.getLocationOnScreen(outLocation)
    }

    override fun onDrag(x: Int, y: Int) {
        selectionSerial++
        val serial = selectionSerial
        activity.onResult(SetSelectionAction(menuHandler, selection, serial, this, type, x, y))
    }

    override fun onRelease(selection: SelectionView, x: Int, y: Int) {
        // A cached rectangle is needed as clipping bounds for the cell popup; without one, only
        // the notification is queued.
        val rect = activity.viewModel.getCacheState().getValue() as Rect?
        rect?.let { cellRect ->
            activity.onResult(CellSelectionViewAction(menuHandler, this.selection, cellRect, activity, selection))
        }
        activity.onResult(NotifySelectionAction)
    }
}
