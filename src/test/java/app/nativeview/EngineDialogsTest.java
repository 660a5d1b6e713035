/*
 * Drives one editor session through a modal, a modeless and a popup dialog that share the layout
 * name engine_widgets and a button peer 2. The modal dialog is looked up by the fragment tag
 * modal_dialog, the modeless one in the editor's phone container, and the popup by the tag
 * popup_dialog_fragment. Each check finds the button by the string form of its peer and compares
 * its text with the getDisplayText answer registered just before. Last, the popup's primary button
 * is expected to send exactly one key call to the dialog frame.
 */
package app.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import aoo.android.fragment.LayoutFragment;
import aoo.android.fragment.ModalDialogFragment;
import aoo.android.fragment.PopupDialogFragment;

import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowMobileButton;
import engine.shadows.ShadowMobileLayout;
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
 * J8: the engine asks the editor for a modal, a modeless and a popup dialog of a layout name; each
 * shows that layout (inflated by name) with the engine's controls bound to the tagged widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileButton.class})
public class EngineDialogsTest {

    // Runs after each test, whether it passed or failed, so the engine process started through
    // Engine.start is ended.
    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void modalModelessAndPopupDialogsShowTheirLayout() throws Exception {
        Engine engine = Engine.start();

        // Engine.dialog stores the layout-name and title answers under peer 100, then creates the
        // peer at layout 0, as a top-level view of the frame.
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Modal");
        // The button is created inside layout 100, and its tag in the inflated layout is "2",
        // which findViewWithTag uses below.
        engine.view(100, 2, ViewType.MOBILE_BUTTON, "getDisplayText", "Apply");
        engine.show(100);
        // The fragment is only added once the main looper has run, so the test polls for it rather
        // than reading it straight after show.
        Engine.until(() -> engine.activity.getSupportFragmentManager().findFragmentByTag("modal_dialog") != null);
        ModalDialogFragment modal = (ModalDialogFragment) engine.activity.getSupportFragmentManager()
                .findFragmentByTag("modal_dialog");
        // The child LayoutFragment gets its view later than the dialog fragment, so a second wait
        // is needed before any widget lookup.
        Engine.until(() -> layoutIn(modal) != null);
        assertTrue(modal.getDialog().isShowing());
        assertEquals("Apply", ((Button) layoutIn(modal).getView().findViewWithTag("2")).getText().toString());

        // Peer 2 is registered again with the text "Find"; the lookup below searches only the
        // modeless layout, so the modal's "Apply" button is not the one found.
        engine.dialog(101, ViewType.MOBILE_MODELESS_DIALOG, "engine_widgets", "Modeless");
        engine.view(101, 2, ViewType.MOBILE_BUTTON, "getDisplayText", "Find");
        engine.show(101);
        // The modeless dialog is not a dialog fragment; it is placed in the editor fragment's own
        // child fragment manager.
        Fragment editor = engine.activity.getSupportFragmentManager().findFragmentById(res.R.id.fragment_container);
        // A phone-sized screen: the editor's phone container.
        Engine.until(() -> editor.getChildFragmentManager().findFragmentById(com.cyletix.R.id.layoutContainerPhone)
                instanceof LayoutFragment);
        // The container is read again after the wait, because the wait only confirmed that it
        // holds a LayoutFragment.
        Fragment modeless = editor.getChildFragmentManager().findFragmentById(com.cyletix.R.id.layoutContainerPhone);
        assertEquals("Find", ((Button) modeless.getView().findViewWithTag("2")).getText().toString());

        engine.dialog(102, ViewType.MOBILE_POPUP_DIALOG, "engine_widgets", "Popup");
        engine.view(102, 2, ViewType.MOBILE_BUTTON, "getDisplayText", "Insert");
        engine.show(102);
        // The popup follows the same two-step wait as the modal: first the tagged fragment, then
        // its inflated child layout.
        Engine.until(() -> engine.activity.getSupportFragmentManager().findFragmentByTag("popup_dialog_fragment") != null);
        PopupDialogFragment popup = (PopupDialogFragment) engine.activity.getSupportFragmentManager()
                .findFragmentByTag("popup_dialog_fragment");
        Engine.until(() -> layoutIn(popup) != null);
        assertEquals("Insert", ((Button) layoutIn(popup).getView().findViewWithTag("2")).getText().toString());
        // Discards every call recorded so far, so the assertion below sees only what the click
        // sends.
        Engine.calls();
        // OK on the sheet sends Return to the dialog's frame.
        popup.getView().findViewById(com.cyletix.R.id.primaryButton).performClick();
        // The click's call may be recorded after a later looper pass, so the test waits for it
        // before draining the list.
        Engine.until(() -> !Engine.callsSoFar().isEmpty());
        // The key goes to the frame peer, Engine.FRAME (1000), not to the popup's peer 102, so the
        // expected string begins with "1000.".
        assertEquals(Arrays.asList(Engine.FRAME + ".key 1280 10"), Engine.calls());
    }

    // Returns the first child LayoutFragment of the given dialog that already has a view, or null
    // when there is none yet, so it can serve as an until condition.
    private static LayoutFragment layoutIn(DialogFragment dialog) {
        for (Fragment child : dialog.getChildFragmentManager().getFragments()) {
            if (child instanceof LayoutFragment && child.getView() != null) return (LayoutFragment) child;
        }
        return null;
    }
}
