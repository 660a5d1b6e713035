package app.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import engine.shadows.ControlShadows;
import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowMobileEditView;
import engine.shadows.ShadowMobileLayout;
import engine.shadows.ShadowMobileMultiLineEdit;
import engine.shadows.ShadowMobileView;
import engine.shadows.ShadowNumericFormatter;
import engine.shadows.ShadowOpenOfficeService;
import engine.shadows.ShadowWindow;

import java.util.Arrays;
import java.util.List;

import org.apache.openoffice.android.vcl.MobileView.ViewType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;

/**
 * J8: an edit field (with its number picker) and a multi-line edit of an engine dialog show the
 * engine's text, and what the user types or picks goes back to the engine; so do a text view (shows
 * only) and the engine's search field (shown in the editor's search bar).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileEditView.class,
        ShadowNumericFormatter.class, ShadowMobileMultiLineEdit.class, ControlShadows.TextView.class,
        ControlShadows.SearchView.class})
public class EditsTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void editsShowTheEngineTextAndSendWhatIsTypedOrPicked() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Paragraph");
        engine.engineAnswers(50, "getValue", 12L, "getMin", 6L, "getMax", 14L, "getSpinSize", 2L, "unit", " pt");
        engine.view(100, 5, ViewType.MOBILE_EDIT_VIEW, "getText", "12 pt", "formatter", 50L);
        engine.view(100, 6, ViewType.MOBILE_MULTILINE_EDIT, "getText", "first line");
        View layout = engine.modal(100);

        EditText edit = layout.findViewWithTag("5");
        EditText multi = layout.findViewWithTag("6");
        assertEquals("12 pt", edit.getText().toString());
        assertEquals("first line", multi.getText().toString());
        Engine.calls();

        edit.setText("14 pt");
        List<String> typed = Engine.sent();
        assertTrue(typed.get(0), typed.get(0).startsWith("5.setText 14 pt "));
        assertEquals(Arrays.asList("5.setModifyFlag", "5.modify"), typed.subList(1, typed.size()));

        // A touch on the spin icon at the right end opens the number picker over the formatter's
        // values (6, 8, ... 14 pt); turning it sets the value.
        DialogFragment sheet = openNumberPicker(engine, edit);
        NumberPicker picker = sheet.getView().findViewById(com.cyletix.R.id.picker);
        assertEquals(Arrays.asList("6 pt", "8 pt", "10 pt", "12 pt", "14 pt"), Arrays.asList(picker.getDisplayedValues()));
        assertEquals(3, picker.getValue());
        Engine.calls();
        Engine.turn(picker, 1);
        assertEquals(Arrays.asList("50.setValue 8", "50.reformat", "5.setModifyFlag", "5.modify"), Engine.sent());

        multi.getText().append("!");
        assertEquals(Arrays.asList("6.setSelection 10,10", Engine.FRAME + ".key 4095 33"), Engine.sent());
    }

    @Test
    public void textViewAndSearchViewShowTheEngineTextAndSendTheQuery() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Paragraph");
        engine.view(100, 1, ViewType.MOBILE_TEXT_VIEW, "getDisplayText", "Spacing");
        TextView label = engine.modal(100).findViewWithTag("1");
        assertEquals("Spacing", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());

        engine.view(0, 70, ViewType.MOBILE_SEARCH_VIEW, "getText", "needle");
        engine.show(70);
        View editor = engine.activity.getSupportFragmentManager().findFragmentById(res.R.id.fragment_container).getView();
        SearchView search = editor.findViewById(com.cyletix.R.id.searchView);
        Engine.until(() -> "needle".equals(search.getQuery().toString()));
        Engine.calls();
        // Typing sends the text; the search key sends it again with Return.
        search.setQuery("pin", true);
        Engine.until(() -> Engine.callsSoFar().contains("70.sendReturn"));
        assertEquals(Arrays.asList("70.setText pin", "70.setModifyFlag", "70.modify",
                "70.setText pin", "70.setModifyFlag", "70.modify", "70.sendReturn"), Engine.calls());
    }

    @Test
    public void numberPickerStepsFromTheMinimumAndSendsNothingWhenClosedUnchosen() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Paragraph");
        engine.engineAnswers(50, "getValue", 7L, "getMin", 5L, "getMax", 11L, "getSpinSize", 2L);
        engine.view(100, 5, ViewType.MOBILE_EDIT_VIEW, "getText", "7", "formatter", 50L);
        EditText edit = engine.modal(100).findViewWithTag("5");
        Engine.calls();

        // The steps count from the minimum 5, not from zero: 5, 7, 9, 11.
        DialogFragment sheet = openNumberPicker(engine, edit);
        NumberPicker picker = sheet.getView().findViewById(com.cyletix.R.id.picker);
        assertEquals(Arrays.asList("5", "7", "9", "11"), Arrays.asList(picker.getDisplayedValues()));
        assertEquals(1, picker.getValue());

        // Closed without a choice: the first thing sent is what is typed next, not the value 7.
        sheet.dismiss();
        Host.idle();
        edit.setText("9");
        List<String> sent = Engine.sent();
        assertTrue(sent.toString(), sent.get(0).startsWith("5.setText 9 "));
    }

    /** Touches the spin icon at the right end of the field and waits for the number picker. */
    private static DialogFragment openNumberPicker(Engine engine, EditText edit) throws InterruptedException {
        Engine.layout(edit, 400, 60);
        long now = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 399, 30, 0));
        Engine.until(() -> engine.activity.getSupportFragmentManager()
                .findFragmentByTag("number_picker_dialog_fragment") != null);
        DialogFragment sheet = (DialogFragment) engine.activity.getSupportFragmentManager()
                .findFragmentByTag("number_picker_dialog_fragment");
        Engine.until(() -> sheet.getView() != null);
        return sheet;
    }
}
