/*
 * Turns SelectionView touch events into actions queued through activity.onResult. Touch down, drag
 * and release become mouse down, move and up actions, and a release also queues a popup refresh.
 * The sequence counter lets each move action check whether it is still the latest.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import aoo.android.fragment.XServerFragment
import org.apache.openoffice.android.vcl.IMobileSelection

class SelectionTracker2(
    private val activity: AndroidSalActivity,
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
    private val index: Int,
    private val coords: IntArray
) : SelectionView.SelectionListener() {
    /**
     * Volatile so that a MouseMoveAction sees the latest value that onDrag wrote.
     */
    @Volatile
    var sequence = 0

    override fun getWindowLocation(outLocation: IntArray) {
        val fragment = activity.mainFragment
        if (fragment is XServerFragment) {
            val keyHandler = fragment.keyHandler
            // outLocation stays untouched when the fragment is not an XServerFragment or has no
            // keyHandler.
            keyHandler?.getLocationOnScreen(outLocation)
        }
    }

    override fun onTouchDown(x: Int, y: Int) {
        activity.onResult(MouseDownAction(handler, mobileSelection, index, coords))
    }

    override fun onDrag(x: Int, y: Int) {
        // each drag step gets a sequence number so stale moves are skipped
        val current = ++sequence
        activity.onResult(MouseMoveAction(handler, mobileSelection, this, current, x, y))
    }

    override fun onRelease(view: SelectionView, x: Int, y: Int) {
        activity.onResult(MouseUpAction(handler, mobileSelection, x, y))
        // The popup is refreshed only when cacheState holds a Rect, which then serves as the clip.
        val rect = activity.viewModel.cacheState.value as Rect?
        if (rect != null) {
            activity.onResult(GraphicSelectionRectAction(handler, mobileSelection, activity, rect, view))
        }
    }
}
