/*
 * Adds ColorPickerFragment to a bare FragmentActivity and drives it through the activity-scoped
 * MenuViewModel. The first state supplies the list of swatches and the third state the title.
 * After pending main-looper work runs, the grid should hold one cell per entry and the button
 * should show the title. Clicking the cell at position 1 should store 1 in the second state.
 */
package aoo.android.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.toolbar.MenuViewModel;

import com.cyletix.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * J8 colour set: the swatches and title the engine's colour set publishes in the activity's
 * MenuViewModel are shown, and a tapped swatch is handed back as the selected position.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerFragmentTest {

    @Test
    public void swatchTapReturnsItsPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before commitNow inflates the fragment's views.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ColorPickerFragment fragment = ColorPickerFragment.companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // Scoped to the activity, so the test and the fragment observe the same model instance.
        MenuViewModel model = ViewModelProviders.of(activity).get(MenuViewModel.class);
        // Three entries, so the grid's adapter count is expected to be 3.
        model.getFirstState().setValue(Arrays.asList(
                new MenuViewModel.MenuItem2(0xFF0000, "Red", 1),
                new MenuViewModel.MenuItem2(0x00FF00, "Green", 2),
                new MenuViewModel.MenuItem2(0xFFFFFF, "FFFFFF", 0xFFFF)));
        model.getThirdState().setValue("Font Color");
        // Runs pending main-looper work so the fragment has handled the new values before the
        // views are read.
        ShadowLooper.idleMainLooper();

        GridView grid = fragment.requireView().findViewById(R.id.colorGrid);
        Button title = fragment.requireView().findViewById(R.id.colorButton);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Font Color", title.getText().toString());

        // Clicks the second swatch at position 1; the fragment is expected to publish that value
        // through the second state.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(Integer.valueOf(1), model.getSecondState().getValue());
    }
}
