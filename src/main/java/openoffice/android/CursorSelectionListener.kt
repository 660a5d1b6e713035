/*
 * Turns gestures on the text cursor's SelectionView into work posted to the main-thread API or run
 * on the UI thread. Each drag increments a volatile sequence counter, so only the newest queued
 * cursor move is applied. Each posted step first checks that the handler's last peer still equals
 * this selection's peer, which makes steps for a replaced selection do nothing. In list or hint
 * mode a tap toggles the cursor popup; otherwise it toggles the fragment menu.
 */
package openoffice.android

import android.graphics.Rect
import aoo.android.fragment.XServerFragment
import app.android.view.SelectionView
import org.apache.openoffice.android.vcl.IMobileSelection
import org.apache.openoffice.android.vcl.MobileTextCursor

internal class CursorSelectionListener(
    private val activity: AndroidSalActivity,
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection,
) : SelectionView.SelectionListener() {

    // Only the latest drag update is applied.
    @Volatile
    private var sequence = 0

    /**
     * Fills outLocation with the key handler's screen position. If the main fragment is not an
     * XServerFragment, or has no key handler, the array is left as it was.
     */
    override fun getWindowLocation(outLocation: IntArray) {
        val fragment = activity.mainFragment
        if (fragment is XServerFragment) {
            fragment.keyHandler?.getLocationOnScreen(outLocation)
        }
    }

    /**
     * Sends key code 1305 to the focused frame.
     */
    override fun onLongPress2() {
        activity.postMainAction { api ->
            api.getInstance().focusFrame?.sendKeyEvent(1305, '\u0000')
        }
    }

    /**
     * Select by moving a cursor with sequence check.
     */
    override fun onDrag(x: Int, y: Int) {
        // Example: three drags queued before any of them runs set sequence to 1, 2 and 3. Only the
        // action that captured 3 still equals sequence when it runs, so only that one moves the
        // cursor.
        val current = ++sequence
        activity.postMainAction { api ->
            if (handler.lastPeer != mobileSelection.peer) {
                return@postMainAction
            }
            if (current == sequence) {
                mobileSelection.setTextCursor(x, y)
            }
        }
    }

    /**
     * Restarts the input and notifies that the selection changed.
     */
    override fun onRelease(view: SelectionView, x: Int, y: Int) {
        val fragment = activity.mainFragment
        if (fragment is XServerFragment) {
            fragment.keyHandler?.restartInput2()
        }
        activity.postMainAction { api ->
            api.notifySelectionChanged()
        }
    }

    override fun onTap() {
        if (activity.viewModel.listState.value == true ||
            activity.viewModel.hintState.value == true) {
            val view = activity.getCursor() ?: return
            // Tapping while this cursor's popup is the active selection dismisses it instead of
            // reopening it.
            if (activity.activeSelection == view) {
                activity.dismissPopup(view)
            } else {
                activity.postMainAction { api ->
                    if (handler.lastPeer != mobileSelection.peer) {
                        return@postMainAction
                    }
                    if (mobileSelection.hasTextSelection()) {
                        return@postMainAction
                    }
                    if (mobileSelection.hasTextCursor()) {
                        val cursor = MobileTextCursor()
                        mobileSelection.getTextCursor(cursor)
                        activity.runOnUiThread {
                            // The anchor is a caret-shaped rect at the cursor, two
                            // density-independent pixels wide and as tall as the cursor.
                            activity.showPopup(view, Rect(
                                cursor.x,
                                cursor.y,
                                (cursor.x + activity.resources.displayMetrics.density * 2f).toInt(),
                                cursor.y + cursor.height
                            ))
                        }
                    }
                }
            }
        } else {
            val fragment = activity.mainFragment
            if (fragment is XServerFragment) {
                fragment.toggleMenuFlag()
            }
        }
    }
}
