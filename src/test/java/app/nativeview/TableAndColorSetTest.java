/*
 * Holds two tests. The first covers the table-size sheet, whose two pickers send the column and
 * row counts and whose OK sends a key to the dialog frame. It then covers a colour set in an
 * engine popup, checking the palette grid, a palette pick and a custom colour posted through a
 * view model. The second covers a value set in a modal dialog: showing it selects the first item,
 * and a tap selects another. Engine.calls clears the recorded calls before each checked action, so
 * each Engine.sent assertion sees only that action's calls.
 */
package app.nativeview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import engine.shadows.ControlShadows;
import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowMobileColorSet;
import engine.shadows.ShadowMobileLayout;
import engine.shadows.ShadowMobileTableView;
import engine.shadows.ShadowMobileView;
import engine.shadows.ShadowOpenOfficeService;
import engine.shadows.ShadowWindow;

import androidx.lifecycle.ViewModelProviders;

import app.toolbar.LoaderViewModel;
import app.toolbar.MenuViewModel;

import java.util.Arrays;
import java.util.List;

import org.apache.openoffice.android.vcl.MobileView.ViewType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J8: the table-size picker sends the chosen columns and rows and OK as Return; a colour set in an
 * engine popup shows the engine's palette and returns the chosen colour, or a custom one in its own
 * slot; a value set in an engine dialog shows the engine's items and returns the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileTableView.class,
        ShadowMobileColorSet.class, ControlShadows.ValueSet.class})
public class TableAndColorSetTest {

    // Ends the engine process after each test, whatever its outcome.
    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void tableSizeAndColourSetReturnTheChoice() throws Exception {
        Engine engine = Engine.start();
        // The table view is created at layout 0, outside any dialog; showing it opens the sheet
        // tagged table_view_fragment.
        engine.view(0, 60, ViewType.MOBILE_TABLE_VIEW);
        engine.show(60);
        DialogFragment sheet = shown(engine, "table_view_fragment");
        NumberPicker columns = sheet.getView().findViewById(com.cyletix.R.id.firstPicker);
        NumberPicker rows = sheet.getView().findViewById(com.cyletix.R.id.secondPicker);
        Engine.calls();
        // Engine.turn sets the value and calls the picker's listener by hand; with the rows picker
        // not yet turned, the call carries 3 columns and 0 rows.
        Engine.turn(columns, 3);
        assertEquals(Arrays.asList("60.updateColAndRow 3,0"), Engine.sent());
        // The rows call repeats the column count chosen before, so "3,2" shows that the sheet
        // keeps both values between turns.
        Engine.turn(rows, 2);
        assertEquals(Arrays.asList("60.updateColAndRow 3,2"), Engine.sent());
        sheet.getView().findViewById(com.cyletix.R.id.primaryButton).performClick();
        // As with the popup OK in the dialogs test, the key goes to the frame peer, Engine.FRAME,
        // not to peer 60.
        assertEquals(Arrays.asList(Engine.FRAME + ".key 1280 10"), Engine.sent());

        engine.dialog(110, ViewType.MOBILE_POPUP_DIALOG, "engine_palette", "Font Color");
        // The colours are given as 0xRRGGBB ints, one for each entry, in the same order as the
        // entry names.
        engine.view(110, 50, ViewType.MOBILE_COLOR_SET, "entries", new String[] {"Red", "Blue"},
                "colors", new int[] {0xFF0000, 0x0000FF}, "getDisplayText", "Font Color");
        engine.show(110);
        // The colour set is shown only after the popup's layout exists, and its grid is looked for
        // only after that show.
        Engine.until(() -> engine.layoutIn("popup_dialog_fragment") != null);
        engine.show(50);
        View popup = engine.layoutIn("popup_dialog_fragment").getView();
        Engine.until(() -> popup.findViewById(com.cyletix.R.id.colorGrid) != null);
        GridView palette = popup.findViewById(com.cyletix.R.id.colorGrid);
        // The engine's two colours and the slot for a custom colour.
        Engine.until(() -> palette.getAdapter() != null && palette.getAdapter().getCount() == 3);
        assertEquals("Font Color", ((Button) popup.findViewById(com.cyletix.R.id.colorButton)).getText().toString());
        Engine.calls();
        // Grid position 1 (Blue) sends selectItem 2: the item ids in the call are the grid
        // position plus one.
        palette.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("50.selectItem 2", "50.select"), Engine.sent());

        // A custom colour (as the RGB picker posts it) fills the custom slot; the engine's colours stay.
        ViewModelProviders.of(engine.activity).get(LoaderViewModel.class).getLoaderState().setValue(0x3366CC);
        assertEquals(Arrays.asList("50.selectItem 65535", "50.setItemColor 65535 51,102,204"), Engine.sent());
        // The cast is unchecked; the palette is read back from MenuViewModel's first state, where
        // the custom slot's label is the colour in upper-case hex without a prefix.
        List<MenuViewModel.MenuItem2> palette2 = (List<MenuViewModel.MenuItem2>) ViewModelProviders.of(engine.activity)
                .get(MenuViewModel.class).getFirstState().getValue();
        assertEquals(Arrays.asList("Red", "Blue", "3366CC"),
                Arrays.asList(palette2.get(0).getLabel(), palette2.get(1).getLabel(), palette2.get(2).getLabel()));
    }

    @Test
    public void valueSetShowsTheEngineItemsAndReturnsTheChoice() throws Exception {
        Engine engine = Engine.start();
        // This dialog uses the layout name "list", and the layout view returned by modal below is
        // itself the value set's list.
        engine.dialog(120, ViewType.MOBILE_MODAL_DIALOG, "list", "Bullets");
        engine.view(120, 80, ViewType.MOBILE_VALUE_SET, "entries", new String[] {"Circle", "Square"});
        // The calls are cleared before the value set is shown, because showing it is what sends
        // the first selection.
        Engine.calls();
        engine.show(80);
        // None is selected in the engine, so the first item is.
        assertEquals(Arrays.asList("80.selectItem 1"), Engine.sent());
        // Engine.modal returns the root view of the inflated layout, which is cast straight to
        // AbsListView here.
        AbsListView items = (AbsListView) engine.modal(120);
        Engine.layout(items, 400, 600);
        assertEquals(Arrays.asList("Circle", "Square"), start.Host.texts(items));
        // Position 1 ("Square") sends selectItem 2, the same position-plus-one id as the first
        // item chosen on show.
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("80.selectItem 2"), Engine.sent());
    }

    // Waits until the fragment with this tag exists and has its view, then returns it; the cast
    // assumes it is a DialogFragment.
    private static DialogFragment shown(Engine engine, String tag) throws InterruptedException {
        Engine.until(() -> engine.activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && engine.activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) engine.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
