/*
 * Feeds committed text to the target view as key presses rather than editing a text buffer. Each
 * character is converted through the built-in keyboard's character map, and the resulting events
 * go straight to the view's onKeyDown and onKeyUp.
 */
package aoo.android;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class InputConnectionImpl extends BaseInputConnection {
    private final View targetView;
    private final KeyCharacterMap map;

    public InputConnectionImpl(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        this.targetView = targetView;
        map = KeyCharacterMap.load(KeyCharacterMap.BUILT_IN_KEYBOARD);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // getEvents returns null when some character cannot be typed with this map; in that case
        // nothing is dispatched.
        KeyEvent[] events = map.getEvents(text.toString().toCharArray());

        if (events != null) {
            for (KeyEvent event : events) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    targetView.onKeyDown(event.getKeyCode(), event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    targetView.onKeyUp(event.getKeyCode(), event);
                }
            }
            // Reports success only if at least one event was produced; empty text gives false.
            return events.length != 0;
        } else {
            return false;
        }
    }
}
