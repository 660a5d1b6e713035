/*
 * Checks the tablet and the phone numeric pad against one expectation by looping over both, each
 * in its own PadHost. With the Ctrl switch on, tapping key 5 must record exactly two events, down
 * then up. Both must carry KEYCODE_5 as the key code and META_CTRL_MASK as the meta state.
 */
package aoo.android.fragment;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.cyletix.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9 numeric pad, tablet and phone: a tapped key sends its key code, with Ctrl, down then up. */
@RunWith(RobolectricTestRunner.class)
public class NumericPadFragmentTest {

    @Test
    public void tappedKeySendsItsKeyCode() {
        for (Fragment pad : new Fragment[] {NumericPadFragment.Companion.create(),
                NumericPadPhoneFragment.companion.newInstance()}) {
            // A new host per pad, each in a new activity, keeps each pad's recorded list separate.
            PadHost host = PadHost.show(pad);
            ((Switch) pad.requireView().findViewById(R.id.ctrlSwitch)).setChecked(true);
            pad.requireView().findViewById(R.id.key5).performClick();
            int ctrl = KeyEvent.META_CTRL_MASK;
            assertEquals(Arrays.asList(
                    "down " + KeyEvent.KEYCODE_5 + " event " + KeyEvent.KEYCODE_5 + " meta " + ctrl,
                    "up " + KeyEvent.KEYCODE_5 + " event " + KeyEvent.KEYCODE_5 + " meta " + ctrl), host.sent);
        }
    }
}
