/*
 * Builds a modal dialog with a tab control (peer 9), a slider (peer 10) and a picker (peer 11).
 * The first test checks that each shows the engine's state and sends the user's change back. The
 * second changes the tab pages and picker entries through updateNativeView after the dialog is
 * laid out. It checks that the widgets follow those changes, and that tab clicks still map to the
 * right page ids afterwards. Engine.calls clears the recorded calls before the interactions, so
 * each Engine.sent assertion sees only that action's calls.
 */
package app.nativeview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;

import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowMobileBaseTabControl;
import engine.shadows.ShadowMobileLayout;
import engine.shadows.ShadowMobilePickerView;
import engine.shadows.ShadowMobileSlider;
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
 * J8: a tab control, a slider and a picker of an engine dialog show the engine's pages, range,
 * thumb and entries; selecting a tab, letting go of the thumb and turning the picker go back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileBaseTabControl.class,
        ShadowMobileSlider.class, ShadowMobilePickerView.class})
public class TabsSliderPickerTest {

    // Ends the engine process after each test, whatever its outcome.
    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void tabsSliderAndPickerShowTheEngineStateAndSendTheChoice() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Character");
        // getCurPageId 2 selects tab position 1, "Effects": page ids are the tab position plus
        // one.
        engine.view(100, 9, ViewType.MOBILE_TAB_CONTROL, "entries", new String[] {"Font", "Effects", "Position"},
                "getCurPageId", 2);
        // The slider answers are Long values; the bar runs from 0 to max − min and is offset by
        // min.
        engine.view(100, 10, ViewType.MOBILE_SLIDER, "getRangeMin", 10L, "getRangeMax", 110L, "getThumbPos", 60L);
        engine.view(100, 11, ViewType.MOBILE_PICKER_VIEW, "entries", new String[] {"50%", "100%", "200%"}, "selected", 1);
        View layout = engine.modal(100);

        TabLayout tabs = layout.findViewWithTag("9");
        assertEquals(3, tabs.getTabCount());
        assertEquals("Effects", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        SeekBar slider = layout.findViewWithTag("10");
        // The maximum is 110 − 10 = 100, and the thumb at 60 is progress 60 − 10 = 50.
        assertEquals(100, slider.getMax());
        assertEquals(50, slider.getProgress());
        NumberPicker picker = layout.findViewWithTag("11");
        assertEquals(Arrays.asList("50%", "100%", "200%"), Arrays.asList(picker.getDisplayedValues()));
        assertEquals(1, picker.getValue());
        Engine.calls();

        // Tab position 2 ("Position") is sent as page 3.
        tabs.getTabAt(2).select();
        assertEquals(Arrays.asList("9.selectTabPage 3"), Engine.sent());

        // The listener is read through the Robolectric SeekBar shadow, so the drag can be replayed
        // without touch events.
        SeekBar.OnSeekBarChangeListener thumb = shadowOf(slider).getOnSeekBarChangeListener();
        thumb.onStartTrackingTouch(slider);
        // Progress 80 is sent as thumb position 80 + 10 = 90; the start, change and stop of the
        // drag together give setThumbPos, slide and endSlide in that order.
        slider.setProgress(80);
        thumb.onStopTrackingTouch(slider);
        assertEquals(Arrays.asList("10.setThumbPos 90", "10.slide", "10.endSlide"), Engine.sent());

        // Turning to value 2 sends the entry position unchanged, with the true flag, then select.
        Engine.turn(picker, 2);
        assertEquals(Arrays.asList("11.selectEntryPos 2 true", "11.select"), Engine.sent());
    }

    @Test
    public void pagesAndEntriesChangedAfterLayoutTakeTheirPlaces() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Character");
        // No getCurPageId answer is given here; the tab checks below rely only on the page
        // changes.
        engine.view(100, 9, ViewType.MOBILE_TAB_CONTROL, "entries", new String[] {"Font", "Effects", "Position"});
        engine.view(100, 11, ViewType.MOBILE_PICKER_VIEW, "entries", new String[] {"50%", "100%", "200%"}, "selected", 1);
        View layout = engine.modal(100);
        TabLayout tabs = layout.findViewWithTag("9");
        NumberPicker picker = layout.findViewWithTag("11");
        Engine.calls();

        // A page inserted at position 1 (id 2) takes that place in the strip; the last tab is page 4.
        engine.engineAnswers(9, "entries", new String[] {"Font", "Borders", "Effects", "Position"});
        // The third argument, 2, matches the id of the page inserted at position 1 that the
        // comment above names.
        engine.frame.updateNativeView(9, 1150, 2);
        Host.idle();
        assertEquals("Borders", tabs.getTabAt(1).getText().toString());
        // After the insertion, tab position 3 maps to page 4.
        tabs.getTabAt(3).select();
        assertEquals(Arrays.asList("9.selectTabPage 4"), Engine.sent());
        // Removing it again moves the later tabs up: "Effects" is page 2 again.
        engine.engineAnswers(9, "entries", new String[] {"Font", "Effects", "Position"});
        engine.frame.updateNativeView(9, 1151, 2);
        Host.idle();
        // Tab position 1 is sent as page 2 once more, after the removal.
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("9.selectTabPage 2"), Engine.sent());

        // Entries inserted (1153) or removed (1154) after layout show at once.
        engine.engineAnswers(11, "entries", new String[] {"50%", "100%", "150%", "200%"});
        // Here the third argument, 2, is the position at which "150%" appears in the new entries.
        engine.frame.updateNativeView(11, 1153, 2);
        Host.idle();
        assertEquals(Arrays.asList("50%", "100%", "150%", "200%"), Arrays.asList(picker.getDisplayedValues()));
        // The entries answer still lists four items, yet the picker drops "50%" at position 0, so
        // the removal is applied to the shown values by its position.
        engine.frame.updateNativeView(11, 1154, 0);
        Host.idle();
        assertEquals(Arrays.asList("100%", "150%", "200%"), Arrays.asList(picker.getDisplayedValues()));
    }
}
