/*
 * Shows a popup at the text cursor's position as a thin bar as tall as the cursor, anchored to the
 * text-cursor view. Nothing happens when the selection belongs to another peer or has no text
 * cursor.
 */
package openoffice.android

import android.graphics.Rect
import app.android.view.SelectionView
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileSelection
import org.apache.openoffice.android.vcl.MobileTextCursor

class TextCursorRectAction(
    private val menuHandler: AndroidSalActivity.SelectionMenuHandler,
    private val selection: IMobileSelection,
    private val activity: AndroidSalActivity,
    private val textCursorView: SelectionView,
    private val view: SelectionView
) : Function1<IMainThreadApi, Unit> {

    /**
     * The view argument is only used to read the display density.
     */
    private fun applyCursorRect(
        activity: AndroidSalActivity,
        textCursor: SelectionView,
        mobileTextCursor: MobileTextCursor,
        view: SelectionView
    ) {
        activity.showPopup(
            textCursor,
            Rect(
                mobileTextCursor.x,
                mobileTextCursor.y,
                (mobileTextCursor.x + view.getResources().getDisplayMetrics().density * 2.0f).toInt(),
                mobileTextCursor.y + mobileTextCursor.height
            )
        )
    }

    override fun invoke(api: IMainThreadApi) {
        // Ignore requests that belong to a selection of another peer
        if (menuHandler.lastPeer != selection.getPeer()) {
            return
        }
        if (selection.hasTextCursor()) {
            val mobileTextCursor = MobileTextCursor()
            // getTextCursor fills the new MobileTextCursor on this thread; the UI-thread post then
            // reads its x, y and height.
            selection.getTextCursor(mobileTextCursor)
            activity.runOnUiThread { applyCursorRect(activity, textCursorView, mobileTextCursor, view) }
        }
    }
}
