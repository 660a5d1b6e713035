package app.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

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
 * state, and a tap goes back to the engine (mouse click at the button's centre; check and click).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileButton.class,
        ShadowMobileBaseCheckBox.class, ShadowMobileRadioButton.class})
public class ButtonsTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void buttonsShowTheEngineStateAndSendTaps() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Format");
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
        assertEquals(Arrays.asList(Engine.FRAME + ".mouseDown 50,20,1,0", Engine.FRAME + ".mouseUp 50,20,1,0"),
                Engine.sent());
        check.performClick();
        assertEquals(Arrays.asList("3.grabFocus", "3.check false", "3.click"), Engine.sent());
        radio.setEnabled(true);
        radio.performClick();
        assertEquals(Arrays.asList("4.grabFocus", "4.check true", "4.click"), Engine.sent());
    }
}
