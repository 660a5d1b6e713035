/*
 * Builds a LifecycleAlertBuilder dialog in a fresh themed activity for either the submenu or the
 * top-level case. It records every button index handed to the listener and checks which of the two
 * title buttons is visible and what a tap on it reports. The two tests mirror each other: a
 * submenu shows primaryButton and hides extraButton, the top level the reverse.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's menu dialogs (editor menu and popup menu levels) put one navigation button in the
 * title: the back button on a submenu, the close button on the top level. Either reports button 0.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleAlertBuilderTest {

    private AlertDialog show(boolean submenu, List<Integer> clicks) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app theme is applied to the activity before the builder inflates the dialog's views.
        activity.setTheme(R.style.theme);
        AlertDialog dialog = new LifecycleAlertBuilder(activity)
                .setButtonListener(submenu, (d, which) -> clicks.add(which))
                .setItems(new CharSequence[] {"Cut", "Copy"}, null)
                .show();
        // Idling the main looper runs work the dialog posted while showing, so the views read next
        // are in their settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void submenuShowsOnlyTheBackButton() {
        List<Integer> clicks = new ArrayList<>();
        AlertDialog dialog = show(true, clicks);
        assertTrue(dialog.isShowing());
        View back = dialog.findViewById(R.id.primaryButton);
        assertNotNull(back);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.extraButton).getVisibility());
        back.performClick();
        // Exactly one click was recorded, reported as button 0.
        assertEquals(List.of(0), clicks);
    }

    @Test
    public void topLevelShowsOnlyTheCloseButton() {
        List<Integer> clicks = new ArrayList<>();
        AlertDialog dialog = show(false, clicks);
        assertEquals(View.GONE, dialog.findViewById(R.id.primaryButton).getVisibility());
        View close = dialog.findViewById(R.id.extraButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The close button reports the same index 0 as the back button.
        assertEquals(List.of(0), clicks);
    }
}
