/*
 * Checks the editor surface with the engine played through shadows: EditorHost starts the editor
 * and makes the focused document frame (peer 2), and the test then creates toolbox views and a
 * view frame as the engine would. EnginePeers holds that shared static state, filled per peer
 * before each up-call, while it also records what reaches the engine: key, text and touch events,
 * and dispatched commands. The test reads the outcome from the fragment's binding views and from
 * those records. The engine process ends after each test, so every test starts its own.
 */
package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import aoo.android.fragment.XServerFragment;

import app.input.OfficeInputView;

import binding.FragmentBinding;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowAndroidSalInstance;
import engine.shadows.ShadowMobileToolBox;
import engine.shadows.ShadowMobileView;
import engine.shadows.ShadowOpenOfficeService;
import engine.shadows.ShadowWindow;

import java.time.Duration;

import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.sfx.ISfxViewFrame;
import org.apache.openoffice.android.vcl.AIDLFactory;
import org.apache.openoffice.android.vcl.AndroidSalFrame;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.MobileView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import xserver.shadows.ShadowXServerNative;

/**
 * J5: the editor surface. The toolbar shows, the engine's toolbars show as tabs and its find bar
 * as the search bar; a typed key, a committed IME text and a tap reach the engine's focus frame;
 * the surface draws the X display; a read-only document offers the edit-document button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {ShadowOpenOfficeService.class, ShadowAndroidSalFrame.class, ShadowAndroidSalInstance.class,
        ShadowMobileView.class, ShadowMobileToolBox.class, ShadowWindow.class})
public class EditorSurfaceTest {

    @After
    public void endEngine() throws Exception {
        // Ends the engine process so the next test starts a new one.
        ShadowOpenOfficeService.endProcess();
    }

    /** The engine makes a toolbox view of the frame and shows it. */
    private static void showToolBox(AndroidSalFrame frame, long peer, String title, String resourceUrl) {
        // The peer's view type, frame, title and resource URL are put in place before
        // createNativeView, so they are ready when the view is created and shown.
        EnginePeers.viewTypes.put(peer, MobileView.ViewType.MOBILE_TOOLBOX.ordinal());
        EnginePeers.frames.put(peer, frame);
        EnginePeers.windowTexts.put(peer, title);
        EnginePeers.resourceUrls.put(peer, resourceUrl);
        frame.createNativeView(0L, peer);
        frame.showNativeView(peer, true);
        // Lets the main looper run the UI changes posted by the show.
        Host.idle();
    }

    @Test
    public void surfaceShowsBarsAndSendsInputToTheEngineFrame() throws Exception {
        X11Activity activity = EditorHost.startEditor();
        AndroidSalFrame frame = EditorHost.focusDocumentFrame();
        XServerFragment fragment = (XServerFragment) activity.getMainFragment();
        FragmentBinding binding = fragment.getBinding();
        assertEquals(View.VISIBLE, binding.toolbar.getVisibility());

        // Peer 5 is a standard toolbar: its window text becomes the first tab's title.
        showToolBox(frame, 5L, "Standard", "private:resource/toolbar/standardbar");
        assertEquals(View.VISIBLE, binding.tabLayoutView.getVisibility());
        assertEquals("Standard", binding.tabLayoutView.getTabAt(0).getText().toString());
        // A toolbox whose resource URL names the find bar shows as the search toolbar, not as a
        // tab.
        showToolBox(frame, 6L, "Find", "private:resource/toolbar/findbar");
        assertEquals(View.VISIBLE, binding.toolbarBinding.getRoot().getVisibility());

        OfficeInputView surface = fragment.getKeyHandler();
        surface.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        surface.onCreateInputConnection(new EditorInfo()).commitText("Hello", 1);
        // The recorded events are strings; the assertion message prints them all if the expected
        // one is missing.
        assertTrue(EnginePeers.events.toString(), EnginePeers.events.contains("key 793 a"));
        assertTrue(EnginePeers.events.toString(), EnginePeers.events.contains("commit Hello"));

        // Cleared so that only the touch events are left to compare.
        EnginePeers.events.clear();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point (40, 40), 50 ms apart, make a tap; advancing the
        // looper by a second lets any delayed tap handling run before the exact list [down, up] is
        // checked.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[down, up]", EnginePeers.events.toString());

        // No real surface exists under the test, so surfaceCreated is called by hand before
        // drawing onto a 10 by 10 bitmap.
        surface.surfaceCreated(surface.getHolder());
        surface.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(ShadowXServerNative.surfaceDraws > 0);

        // The engine opened the document read-only in the frame, which has a menu bar: the
        // read-only bar offers the edit-document button, which asks the engine to edit it.
        EnginePeers.frames.put(2L, frame);
        // A text document opened read-only in the window of peer 2, the frame registered just
        // above.
        OpenOfficeService.getInstance().setViewFrame(new ISfxViewFrame.Stub() {
            public String getDocumentServiceName() { return "com.sun.star.text.TextDocument"; }
            public IWindow getWindow() { return AIDLFactory.createIWindow(2L); }
            public boolean isReadOnlyMedium() { return true; }
        });
        // Giving the frame a menu bar is part of what brings up the read-only bar.
        frame.setMenu(1L);
        Host.idle();
        assertEquals(View.VISIBLE, binding.searchBar.getVisibility());
        binding.editDocButton.performClick();
        // The exact list also shows that nothing else was dispatched earlier in this test.
        assertEquals("[.uno:EditDoc]", EnginePeers.commands.toString());
    }
}
