package aoo.android.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.cyletix.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * J9 trackpad, tablet and phone: the middle button presses and releases button 2 with the
 * switches' modifiers, and a drag on the surface moves the pointer by the accelerated step.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackPadFragmentTest {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void buttonAndMoveSendPointerEvents() {
        for (Fragment pad : new Fragment[] {TrackPadFragment.Companion.newInstance(),
                TrackPadPhoneFragment.companion.create()}) {
            PadHost host = PadHost.show(pad);
            View root = pad.requireView();
            ((Switch) root.findViewById(R.id.trackpad_shift)).setChecked(true);
            View middle = root.findViewById(R.id.trackpad_middle);
            touch(middle, MotionEvent.ACTION_DOWN, 0, 0);
            touch(middle, MotionEvent.ACTION_UP, 0, 0);
            View screen = root.findViewById(R.id.trackpad_screen);
            // Robolectric's clock starts near 0, which would make the first touch a double tap.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            touch(screen, MotionEvent.ACTION_DOWN, 50, 50);
            // At density 1 a 10px step (over 4dp) is multiplied by 4; a 1px step stays as it is.
            touch(screen, MotionEvent.ACTION_MOVE, 60, 51);
            assertEquals(Arrays.asList("button 2 down mod 1", "button 2 up mod 1", "move 40.0,1.0"), host.sent);
        }
    }
}
