/*
 * Covers list controls in two tests. The first builds a modal dialog with a list box (peer 7) and
 * a drop-down combo box (peer 8) and checks their rows, check marks and text. It then checks the
 * calls the user's click, typing, Enter and arrow touch send. It also shows a list window (peer
 * 30) on its own as a sheet and picks a row. The second registers a combo box window and a list
 * box window as item windows of a toolbox, and checks that each drops down from the toolbar strip.
 * Engine.calls clears the recorded calls before each action, so every Engine.sent assertion sees
 * only that action's calls.
 */
package app.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import engine.shadows.ControlShadows;
import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowMobileBaseComboBox;
import engine.shadows.ShadowMobileBaseListBox;
import engine.shadows.ShadowMobileLayout;
import engine.shadows.ShadowMobileListWindow;
import engine.shadows.ShadowMobileToolBox;
import engine.shadows.ShadowMobileView;
import engine.shadows.ShadowOpenOfficeService;
import engine.shadows.ShadowWindow;

import java.util.Arrays;

import org.apache.openoffice.android.vcl.MobileView.ViewType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;

/**
 * J8: a list box and a combo box of an engine dialog show the engine's entries and selection, and
 * the user's choice, typing and drop-down go back to the engine; a list window (a toolbar box's
 * drop-down) shows its entries in a sheet and returns the choice; a toolbar's combo box and list box
 * windows show in the toolbar strip and drop their lists down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileBaseListBox.class,
        ShadowMobileBaseComboBox.class, ShadowMobileListWindow.class, ShadowMobileToolBox.class,
        ControlShadows.ComboBoxWindow.class, ControlShadows.ListBoxWindow.class})
public class ListsTest {

    // Ends the engine process after each test, whatever its outcome.
    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void listsShowTheEngineEntriesAndReturnTheChoice() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Font");
        // With "selected" 1, the second entry, "Centre", is expected to be the checked row.
        engine.view(100, 7, ViewType.MOBILE_LISTBOX, "entries", new String[] {"Left", "Centre", "Right"}, "selected", 1);
        engine.view(100, 8, ViewType.MOBILE_COMBOBOX, "entries", new String[] {"Arial", "Times"}, "isDropDownBox", true);
        View layout = engine.modal(100);

        ListView list = layout.findViewWithTag("7");
        // A ListView creates its child rows only when measured and laid out; at 400×600 all three
        // rows must exist for the child count check.
        Engine.layout(list, 400, 600);
        assertEquals(3, list.getChildCount());
        assertEquals("Centre", ((CheckedTextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        CheckedTextView chosen = list.getChildAt(1).findViewById(android.R.id.text1);
        CheckedTextView other = list.getChildAt(2).findViewById(android.R.id.text1);
        // Only the selected row carries both the checked state and a check-mark drawable; the
        // unselected row has neither.
        assertTrue(chosen.isChecked() && chosen.getCheckMarkDrawable() != null);
        assertFalse(other.isChecked() || other.getCheckMarkDrawable() != null);
        Engine.calls();
        // Clicking position 2 ("Right") sends three calls in order: focus, selection of position 2
        // with the true flag, then select.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList("7.grabFocus", "7.selectEntryPos 2 true", "7.select"), Engine.sent());

        EditText combo = layout.findViewWithTag("8");
        // Index 2 of getCompoundDrawables is the end (right-hand) drawable, which is expected to
        // be set because the combo answers true to isDropDownBox.
        assertNotNull(combo.getCompoundDrawables()[2]);
        // Setting the text sends the new text, then the modify flag, then the modify notice, in
        // that order.
        combo.setText("Arial");
        assertEquals(Arrays.asList("8.setText Arial", "8.setModifyFlag", "8.modify"), Engine.sent());
        // Enter in the middle of the text: the line break goes, the text stays and one return is sent.
        combo.setSelection(2);
        combo.getText().insert(2, "\n");
        assertEquals("Arial", combo.getText().toString());
        assertEquals(Arrays.asList("8.sendReturn"), Engine.sent());
        // The combo is laid out 400 wide so that x = 399, at its right edge over the end drawable,
        // is a point inside it.
        Engine.layout(combo, 400, 60);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the right edge is enough to send toggleDropDown; no up event is
        // dispatched.
        combo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 399, 30, 0));
        assertEquals(Arrays.asList("8.toggleDropDown"), Engine.sent());

        // The list window is created at layout 0, outside any dialog, and is shown in the sheet
        // tagged item_window_fragment.
        engine.view(0, 30, ViewType.MOBILE_LIST_WINDOW, "entries", new String[] {"Arial", "Times"}, "selected", 0);
        engine.show(30);
        Engine.until(() -> engine.activity.getSupportFragmentManager().findFragmentByTag("item_window_fragment") != null);
        DialogFragment sheet = (DialogFragment) engine.activity.getSupportFragmentManager()
                .findFragmentByTag("item_window_fragment");
        Engine.until(() -> sheet.getView() != null);
        View rows = sheet.getView().findViewById(com.cyletix.R.id.recyclerView);
        // The rows are laid out at 400×600 so they are bound before their texts are read.
        Engine.layout(rows, 400, 600);
        // containsAll is used so that any other text in the sheet does not break the check.
        assertTrue(Host.texts(rows).containsAll(Arrays.asList("Arial", "Times")));
        Engine.calls();
        // Choosing "Times", position 1, sends selectEntry with the index as is, not the
        // selectEntryPos the list box sends.
        clickable(rows, "Times").performClick();
        assertEquals(Arrays.asList("30.selectEntry 1 true", "30.select"), Engine.sent());
    }

    @Test
    public void toolbarComboAndListBoxWindowsDropDown() throws Exception {
        Engine engine = Engine.start();
        // The two item windows are created before toolbox 40, whose getItemWindow answers link
        // item 1 to peer 41 and item 2 to peer 42; the answers are Long values.
        engine.view(0, 41, ViewType.MOBILE_COMBOBOX_WINDOW, "getText", "Arial");
        engine.view(0, 42, ViewType.MOBILE_LISTBOX_WINDOW);
        engine.view(0, 40, ViewType.MOBILE_TOOLBOX, "getResourceURL", "private:resource/toolbar/textobjectbar",
                "entries", new String[] {"Font", "Colour"}, "getItemWindow 1", 41L, "getItemWindow 2", 42L);
        // toolbarStrip shows the toolbox and waits for the editor's child fragment tagged "40" to
        // have a view.
        View strip = engine.toolbarStrip(40);
        // A 1000×100 layout gives the strip's item views a size before they are touched.
        Engine.layout(strip, 1000, 100);

        // The combo box window's field shows its getText answer, "Arial".
        EditText font = strip.findViewById(com.cyletix.R.id.itemEditText);
        assertEquals("Arial", font.getText().toString());
        Engine.calls();
        long now = SystemClock.uptimeMillis();
        // Here an ACTION_UP alone at (10, 10) sends toggleDropDown for peer 41.
        font.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(Arrays.asList("41.toggleDropDown"), Engine.sent());
        ((View) strip.findViewById(com.cyletix.R.id.itemImage).getParent()).performClick();
        assertEquals(Arrays.asList("42.toggleDropDown"), Engine.sent());
    }

    /** The clickable row that shows this text. */
    private static View clickable(View root, String text) {
        // Starts at the view showing the text and climbs parents until one has a click listener;
        // textView returns null when no view shows the text, so the text must be on screen.
        View view = textView(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    // Depth-first search in child order; it returns the first TextView whose whole text equals the
    // given string, or null.
    private static View textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
