/*
 * Drives the editor's selection views from a fake engine selection and checks that the four popup
 * buttons end in the matching engine commands. The test starts the editor, focuses the document
 * frame and gives it a shell window, then reports a cursor through
 * OpenOfficeService.handleSelection. It opens the cursor's popup by invoking its show-menu
 * callback and clicks two buttons. The same Selection object is then switched to a text selection
 * and reported again, so the start and end handle views appear; the start handle's popup is used
 * once directly and once after a tap. Host.idle runs after each step so posted work settles, and
 * EnginePeers.commands collects the dispatched commands in order.
 */
package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.android.view.SelectionView;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowAndroidSalInstance;
import engine.shadows.ShadowOpenOfficeService;

import java.util.Arrays;

import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.vcl.AndroidSalFrame;
import org.apache.openoffice.android.vcl.IAndroidSalFrame;
import org.apache.openoffice.android.vcl.IMobileSelection;
import org.apache.openoffice.android.vcl.MobileTextCursor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;

/**
 * J6: a text cursor and then a text selection reported by the engine show the cursor, the
 * selection handles and their popup; its select all, paste, cut and copy buttons run their
 * actions, which dispatch .uno:SelectAll, .uno:Paste, .uno:Cut and .uno:Copy on the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp",
        shadows = {ShadowOpenOfficeService.class, ShadowAndroidSalFrame.class, ShadowAndroidSalInstance.class})
public class SelectionPopupTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    /** The engine's selection in the document: a cursor, or a selected line of text. */
    private static class Selection extends IMobileSelection.Stub {
        /**
         * Both hasTextCursor and hasTextSelection read this flag, so exactly one of them is true
         * at a time: false gives a cursor, true gives a text selection.
         */
        volatile boolean text;

        public long getPeer() { return 7; }
        public IAndroidSalFrame getSalFrame() { return null; }
        public void setSelection(int cursor, int start, int end) { }
        public int getCellSelection(int[] cell1, int[] cell2) { return 0; }
        public int getGraphicSelectionCount() { return 0; }
        public void getGraphicSelection(int index, int[] rect) { }
        public boolean hasTextCursor() { return !text; }
        /**
         * Cursor at x 50, y 100, 20 high; the text selection below starts at the same point.
         */
        public void getTextCursor(MobileTextCursor cursor) {
            cursor.setX(50); cursor.setY(100); cursor.setHeight(20);
        }
        public void setTextCursor(int paragraphIndex, int charIndex) { }
        public boolean hasTextSelection() { return text; }
        public void getTextSelection(MobileTextCursor start, MobileTextCursor end, Rect area) {
            start.setX(50); start.setY(100); start.setHeight(20);
            end.setX(200); end.setY(100); end.setHeight(20);
            area.set(50, 100, 200, 120);
        }
        public boolean hasCellSelection() { return false; }
    }

    // Fails first if the button is not visible, so each click also checks that the popup offers
    // that action; idling afterwards lets the action's dispatch finish before the next step.
    private static void click(SelectionView view, int buttonId) {
        View button = view.getPopupWindow().getContentView().findViewById(buttonId);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Host.idle();
    }

    @Test
    public void engineSelectionShowsHandlesAndPopupWhoseButtonsDispatchCommands() throws Exception {
        X11Activity activity = EditorHost.startEditor();
        AndroidSalFrame frame = EditorHost.focusDocumentFrame();
        // Gives the focused frame a shell window with id 2 and a 400 by 600 area before any
        // selection arrives.
        frame.getListener().onSetShellWindow(2L, new Rect(0, 0, 400, 600));
        Selection selection = new Selection();

        // Reports the selection while it is a cursor; the second report below differs in the first
        // and last flags.
        OpenOfficeService.getInstance().handleSelection(selection, false, false, 0, true);
        Host.idle();
        SelectionView cursor = activity.cursor;
        // A parent shows that the cursor view was added to the activity's layout.
        assertNotNull(cursor.getParent());
        // What the engine's tap on the cursor asks for: the cursor's popup.
        cursor.getShowMenu().invoke(selection);
        Host.idle();
        // Select all is the first command expected in EnginePeers.commands.
        click(cursor, res.R.id.selectAllButton);
        // Each of the cursor's buttons is reached through a newly shown popup.
        cursor.getShowMenu().invoke(selection);
        Host.idle();
        click(cursor, res.R.id.pasteButton);

        // From here hasTextCursor answers false and hasTextSelection answers true.
        selection.text = true;
        OpenOfficeService.getInstance().handleSelection(selection, true, false, 0, false);
        Host.idle();
        SelectionView start = (SelectionView) activity.getSelectionView(
                org.apache.openoffice.android.vcl.MobileSelection.MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START);
        assertNotNull(start.getParent());
        assertNotNull(activity.getSelectionView(
                org.apache.openoffice.android.vcl.MobileSelection.MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_END).getParent());
        // No tap comes first, so the cut button must already be visible in the start handle's
        // popup right after the report.
        click(start, res.R.id.cutButton);
        // A tap on the handle shows the popup again.
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at 5,5 inside the handle make a tap, which must bring the
        // popup back for the copy button.
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle();
        click(start, res.R.id.copyButton);

        // The order matches the four clicks: the cursor's two buttons, then the start handle's
        // two.
        assertEquals(Arrays.asList(".uno:SelectAll", ".uno:Paste", ".uno:Cut", ".uno:Copy"), EnginePeers.commands);
    }
}
