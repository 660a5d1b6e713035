/*
 * Creates a toolbox view through the engine test harness and finds the toolbar strip built for it.
 * It checks that both entry labels are shown, then taps one entry and checks the one message sent
 * back to the engine.
 */
package app.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import engine.shadows.ShadowAndroidSalFrame;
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
 * J8: an engine toolbox of a known toolbar renders as the editor's toolbar strip with its items,
 * and a tapped item is triggered in the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileToolBox.class})
public class ToolboxTest {

    // The shadowed engine process is ended after each test, so the next test's Engine.start begins
    // a new one.
    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void toolboxRendersAsToolbarStripAndTriggersItems() throws Exception {
        Engine engine = Engine.start();
        // The value 40 is the same id that toolbarStrip and the expected "40.triggerItem 2"
        // message use. The trailing arguments come in name/value pairs: the toolbar resource URL,
        // its title, two entries and the selected index.
        engine.view(0, 40, ViewType.MOBILE_TOOLBOX, "getResourceURL", "private:resource/toolbar/textobjectbar",
                "getText", "Formatting", "entries", new String[] {"Bold", "Italic"}, "selected", 0);
        View strip = engine.toolbarStrip(40);
        Engine.layout(strip, 1000, 100);
        assertTrue(Host.texts(strip).toString(), Host.texts(strip).containsAll(Arrays.asList("Bold", "Italic")));
        Engine.calls();

        // The label may carry no click listener itself, so the walk climbs from the matching
        // TextView through its parents to the first view that has one, and taps that view.
        View italic = textView(strip, "Italic");
        while (!italic.hasOnClickListeners()) italic = (View) italic.getParent();
        italic.performClick();
        // Italic is the second of the two entries and is sent as item 2.
        assertEquals(Arrays.asList("40.triggerItem 2"), Engine.sent());
    }

    // Depth-first search in child order: it returns the first TextView whose text equals the given
    // string, or null when nothing under root matches.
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
