/*
 * Runs engine dialogs under Robolectric shadows of the engine classes and checks the Android
 * controls built for them. Each test starts an Engine, declares a modal dialog and its views with
 * the values the engine should answer, builds the layout with modal, and finds each control by its
 * view id used as a tag. Engine.calls is called before the first tap, and each list checked with
 * Engine.sent holds just the calls of the tap before it. endEngine ends the shadowed service after
 * every test.
 */
package app.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;

import engine.shadows.ControlShadows;
import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowMobileBaseCheckBox;
import engine.shadows.ShadowMobileButton;
import engine.shadows.ShadowMobileLayout;
import engine.shadows.ShadowMobileRadioButton;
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

/**
 * J8: a push button, a check box and a radio button of an engine dialog show the engine's text and
 * state, and a tap goes back to the engine (mouse click at the button's centre; check and click);
 * so do the more, image and menu buttons (focus and click; a touch on the menu button's icon a key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileButton.class,
        ShadowMobileBaseCheckBox.class, ShadowMobileRadioButton.class, ControlShadows.MoreButton.class,
        ControlShadows.ImageButton.class, ControlShadows.MenuButton.class})
public class ButtonsTest {

    @After
    public void endEngine() throws Exception {
        // Runs after every test, failed ones included, so no engine process carries into the next
        // test.
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void buttonsShowTheEngineStateAndSendTaps() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Format");
        // The button is 100 by 40 pixels, so its centre, where the tap lands, is at 50,20.
        engine.view(100, 2, ViewType.MOBILE_BUTTON, "getDisplayText", "Apply",
                "getWidthPixel", 100, "getHeightPixel", 40);
        engine.view(100, 3, ViewType.MOBILE_CHECKBOX, "getDisplayText", "Bold", "isChecked", true);
        engine.view(100, 4, ViewType.MOBILE_RADIO_BUTTON, "getDisplayText", "Left", "isEnabled", false);
        View layout = engine.modal(100);

        Button button = layout.findViewWithTag("2");
        Switch check = layout.findViewWithTag("3");
        Switch radio = layout.findViewWithTag("4");
        assertEquals("Apply", button.getText().toString());
        assertEquals("Bold", check.getText().toString());
        assertTrue(check.isChecked());
        assertEquals("Left", radio.getText().toString());
        assertFalse(radio.isChecked());
        assertFalse(radio.isEnabled());
        Engine.calls();

        button.performClick();
        // Half of 100 and half of 40 give the 50,20 in both the mouse down and the mouse up sent
        // to the frame.
        assertEquals(Arrays.asList(Engine.FRAME + ".mouseDown 50,20,1,0", Engine.FRAME + ".mouseUp 50,20,1,0"),
                Engine.sent());
        // The box starts checked, so a tap sends check false between grabFocus and click; the
        // unchecked radio below sends check true.
        check.performClick();
        assertEquals(Arrays.asList("3.grabFocus", "3.check false", "3.click"), Engine.sent());
        // Enabled before the tap; the disabled state checked above came from the engine's
        // isEnabled false.
        radio.setEnabled(true);
        radio.performClick();
        assertEquals(Arrays.asList("4.grabFocus", "4.check true", "4.click"), Engine.sent());
    }

    @Test
    public void moreImageAndMenuButtonsSendTaps() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Bullets");
        engine.view(100, 15, ViewType.MOBILE_MORE_BUTTON, "getDisplayText", "More");
        engine.view(100, 14, ViewType.MOBILE_IMAGE_BUTTON);
        engine.view(100, 16, ViewType.MOBILE_MENU_BUTTON, "getDisplayText", "Options");
        View layout = engine.modal(100);

        Button more = layout.findViewWithTag("15");
        ImageButton image = layout.findViewWithTag("14");
        Button menu = layout.findViewWithTag("16");
        assertEquals("More", more.getText().toString());
        assertEquals("Options", menu.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, the icon that the touch
        // below hits.
        assertNotNull(menu.getCompoundDrawables()[2]);
        Engine.calls();

        more.performClick();
        assertEquals(Arrays.asList("15.grabFocus", "15.click"), Engine.sent());
        image.performClick();
        assertEquals(Arrays.asList("14.grabFocus", "14.click"), Engine.sent());
        menu.performClick();
        assertEquals(Arrays.asList("16.grabFocus", "16.click"), Engine.sent());
        // A touch on the icon at the right end goes to the frame as key 17408, not as a click.
        Engine.layout(menu, 300, 60);
        // With the button laid out 300 wide, x 299 lies at its right end on the icon, and y 30 is
        // the middle of the 60 height.
        long now = SystemClock.uptimeMillis();
        assertTrue(menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 299, 30, 0)));
        // grabFocus still comes first, before the frame gets the key.
        assertEquals(Arrays.asList("16.grabFocus", Engine.FRAME + ".key 17408 0"), Engine.sent());
    }

    @Test
    public void moreButtonHiddenByTheEngineStartsHidden() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Bullets");
        // The engine reports isVisible false, which must give GONE rather than INVISIBLE, so the
        // hidden button takes no space.
        engine.view(100, 15, ViewType.MOBILE_MORE_BUTTON, "getDisplayText", "More", "isVisible", false);
        View layout = engine.modal(100);

        assertEquals(View.GONE, layout.findViewWithTag("15").getVisibility());
    }
}
