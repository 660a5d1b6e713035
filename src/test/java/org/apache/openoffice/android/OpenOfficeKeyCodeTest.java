/*
 * Checks how OpenOfficeKeyCode turns an Android key-down event and its typed character into an
 * engine key code and character. key builds a bare ACTION_DOWN event from a key code and meta
 * state. The tests cover letters, which go through getKeyCode, and navigation and Enter keys,
 * which go through the separate special-key lookup.
 */
package org.apache.openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenOfficeKeyCodeTest {

    /**
     * Down time, event time and repeat count are zero; only the code and the meta state vary.
     */
    private static KeyEvent key(int code, int meta) {
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta);
    }

    @Test
    public void lettersCarryModifiersAndTypedCharacter() {
        OpenOfficeKeyCode plain = OpenOfficeKeyCode.getKeyCode(key(KeyEvent.KEYCODE_A, 0), 'a');
        assertEquals(OpenOfficeKeyCode.A, plain.getKeyCode());
        assertEquals('a', plain.getUnicode());

        OpenOfficeKeyCode ctrlShift = OpenOfficeKeyCode.getKeyCode(
                key(KeyEvent.KEYCODE_A, KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_SHIFT_ON), (char) 0);
        // Ctrl maps to KEY_MOD1 and Shift to KEY_SHIFT, and both are OR-ed onto the letter's code.
        assertEquals(OpenOfficeKeyCode.A | OpenOfficeKeyCode.KEY_MOD1 | OpenOfficeKeyCode.KEY_SHIFT, ctrlShift.getKeyCode());

        // A typed character other than the default is kept, without modifiers.
        OpenOfficeKeyCode upper = OpenOfficeKeyCode.getKeyCode(key(KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON), 'A');
        assertEquals(OpenOfficeKeyCode.A, upper.getKeyCode());
        assertEquals('A', upper.getUnicode());
    }

    @Test
    public void specialKeysLiveInTheirOwnMap() {
        // Only right shift is set, and it must still yield KEY_SHIFT below.
        KeyEvent down = key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_RIGHT_ON);
        assertFalse(OpenOfficeKeyCode.hasKeyCode(down));
        assertTrue(OpenOfficeKeyCode.hasSpecialKeyCode(down));
        // getKeyCode gives null for a key that only the special map holds.
        assertNull(OpenOfficeKeyCode.getKeyCode(down, (char) 0));
        assertEquals(OpenOfficeKeyCode.DOWN | OpenOfficeKeyCode.KEY_SHIFT,
                OpenOfficeKeyCode.getSpecialKeyCode(down, (char) 0).getKeyCode());
        // Enter is a special key that keeps its typed newline as the character.
        assertEquals('\n', OpenOfficeKeyCode.getSpecialKeyCode(key(KeyEvent.KEYCODE_ENTER, 0), '\n').getUnicode());
    }
}
