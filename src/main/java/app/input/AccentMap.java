package app.input;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the accented variants offered for a base letter key, based on the key code and whether
 * Shift is held. Two static tables are filled once at class load, keyed by Android key code, and
 * getAccents picks the table and returns the stored array.
 */
public abstract class AccentMap {
    // Define maps for lowercase and uppercase accent mappings.
    private static final Map LOWERCASE_ACCENTS = new HashMap();
    /**
     * Key codes are autoboxed to Integer on put, and on get below, so lookups match.
     */
    private static final Map UPPERCASE_ACCENTS = new HashMap();

    static {
        // Arrays are stored by reference, and callers receive the same instance, so writing into a
        // returned array changes the table.
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_A,
                new String[]{"à", "á", "â", "ã", "ä", "å", "æ"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_E,
                new String[]{"è", "é", "ê", "ë"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_I,
                new String[]{"ì", "í", "î", "ï"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_O,
                new String[]{"ò", "ó", "ô", "õ", "ö", "œ", "ø"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_U,
                new String[]{"ù", "ú", "û", "ü"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_Y,
                new String[]{"ý", "ÿ"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_N,
                new String[]{"ñ"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_C,
                new String[]{"ç"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_D,
                new String[]{"ð"});
        LOWERCASE_ACCENTS.put(KeyEvent.KEYCODE_S,
                new String[]{"ß"});

        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_A,
                new String[]{"À", "Á", "Â", "Ã", "Ä", "Å", "Æ"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_E,
                new String[]{"È", "É", "Ê", "Ë"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_I,
                new String[]{"Ì", "Í", "Î", "Ï"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_O,
                new String[]{"Ò", "Ó", "Ô", "Õ", "Ö", "Œ", "Ø"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_U,
                new String[]{"Ù", "Ú", "Û", "Ü"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_Y,
                new String[]{"Ý", "Ÿ"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_N,
                new String[]{"Ñ"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_C,
                new String[]{"Ç"});
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_D,
                new String[]{"Ð"});
        // There is no uppercase eszett here, so Shift+S gives the same "ß" as the lowercase table.
        UPPERCASE_ACCENTS.put(KeyEvent.KEYCODE_S,
                new String[]{"ß"});
    }

    public static String[] getAccents(KeyEvent event) {
        // Determine whether Shift is pressed and get the corresponding map.
        Map map = event.isShiftPressed() ? UPPERCASE_ACCENTS : LOWERCASE_ACCENTS;
        // Only the Shift meta state picks the table, not Caps Lock; a key with no entry, such as
        // KEYCODE_B, returns null.
        return (String[]) map.get(event.getKeyCode());
    }

}
