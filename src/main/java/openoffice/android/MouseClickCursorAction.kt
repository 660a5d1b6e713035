/*
 * Simulates a double click on the text cursor of a still-current selection. It sends two button-1
 * down/up pairs to the focused frame, all at one point.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection
import org.apache.openoffice.android.vcl.MobileTextCursor

internal class MouseClickCursorAction(
    private val handler: AndroidSalActivity.SelectionMenuHandler,
    private val mobileSelection: IMobileSelection) : (IMainThreadApi) -> Unit {

    override fun invoke(api: IMainThreadApi) {
        clickCursor(api)
    }

    /**
     * Sends a double click at the middle of the text cursor.
     */
    fun clickCursor(api: IMainThreadApi) {
        if (handler.lastPeer != mobileSelection.peer) {
            return
        }
        if (mobileSelection.hasTextCursor()) {
            val cursor = MobileTextCursor()
            mobileSelection.getTextCursor(cursor)
            // The point moves half the cursor height along the cursor. For example, a
            // horizontal-text cursor at (100, 40) with height 20 is clicked at (100, 50), while a
            // vertical cursor shifts x instead.
            if (cursor.isVertical) {
                cursor.x = cursor.x + cursor.height / 2
            } else {
                cursor.y = cursor.y + cursor.height / 2
            }
            // With no focused frame, no mouse events are sent.
            api.getInstance().focusFrame?.run {
                sendMouseButtonDown(
                    cursor.x.toLong(),
                    cursor.y.toLong(),
                    1,
                    0
                )
                sendMouseButtonUp(
                    cursor.x.toLong(),
                    cursor.y.toLong(),
                    1,
                    0
                )
                sendMouseButtonDown(
                    cursor.x.toLong(),
                    cursor.y.toLong(),
                    1,
                    0
                )
                sendMouseButtonUp(
                    cursor.x.toLong(),
                    cursor.y.toLong(),
                    1,
                    0
                )
            }
        }
    }
}
