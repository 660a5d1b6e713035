/*
 * Translates Android key events into VCL-style key codes, each paired with the character the key
 * produces. Two static tables, built once when the class loads, map Android key codes to shared
 * immutable instances. One table holds digits, letters and punctuation; the other holds function,
 * navigation and editing keys. Callers test membership with hasKeyCode or hasSpecialKeyCode, then
 * call the matching lookup. The lookup returns the shared entry, a copy carrying a different
 * character, or a copy with Shift, Ctrl and Alt bits ORed into the code.
 */
package org.apache.openoffice.android;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are immutable code and character pairs, and the private constructor means only the
 * static tables and the two lookups create them.
 */
public class OpenOfficeKeyCode {

	// constants for mouse buttons from VCL
	public static final int MOUSE_LEFT		= 1;
	public static final int MOUSE_RIGHT		= 4;
	public static final int MOUSE_MIDDLE	= 2;

	// modifier key constants
	public static final int	MODKEY_LSHIFT	= 0x0001;
	public static final int	MODKEY_RSHIFT	= 0x0002;
	public static final int	MODKEY_LMOD1	= 0x0004;
	public static final int	MODKEY_RMOD1	= 0x0008;
	public static final int	MODKEY_LMOD2	= 0x0010;
	public static final int	MODKEY_RMOD2	= 0x0020;
	public static final int	MODKEY_LMOD3	= 0x0040; 
	public static final int	MODKEY_RMOD3	= 0x0080; 
	
	/**
	 * The combined masks match either side; for example, MODKEY_SHIFT is 0x0001 | 0x0002 = 0x0003.
	 */
	public static final int	MODKEY_SHIFT 	= MODKEY_LSHIFT | MODKEY_RSHIFT;
	public static final int	MODKEY_MOD1		= MODKEY_LMOD1 | MODKEY_RMOD1;
	public static final int	MODKEY_MOD2		= MODKEY_LMOD2 | MODKEY_RMOD2;
	public static final int	MODKEY_MOD3		= MODKEY_LMOD3 | MODKEY_RMOD3;
	
	// key modifier from VCL
	public static final int	KEY_SHIFT		= 0x1000;
	public static final int	KEY_MOD1 		= 0x2000;
	public static final int	KEY_MOD2 		= 0x4000;
	public static final int	KEY_MOD3 		= 0x8000;

	// Flags for first field of KeyEvent
	public static final int	CODE            = 0x0FFF;	// virtual key code
	public static final int	KEY_MODTYPE     = 0xF000;	// modifier-type
	public static final int	KEY_ALLMODTYPE  = 0xF000;	// modifier-type
		
	/**
	 * The high byte of each code names a key group: 0x01 for digits, 0x02 for letters, 0x03 for
	 * function keys, 0x04 for cursor keys and 0x05 for the rest.
	 */
	public static final int	RETURN			= 0x0500;
	public static final int	ESCAPE			= 0x0501;
	public static final int	TAB 			= 0x0502;
	public static final int BACKSPACE		= 0x0503;
	public static final int SPACE 			= 0x0504;
	public static final int INSERT 			= 0x0505;
	public static final int DELETE 			= 0x0506;		

	public static final int LEFT			= 0x0402;
	public static final int UP				= 0x0401;
	public static final int RIGHT			= 0x0403;
	public static final int DOWN			= 0x0400;
	public static final int PAGEUP			= 0x0406;
	public static final int PAGEDOWN		= 0x0407;
	public static final int HOME			= 0x0404;
	public static final int END				= 0x0405;
		
	// codes for digit keys
	public static final int NUM0	= 0x0100;       			
	public static final int NUM1	= 0x0101;       			
	public static final int NUM2	= 0x0102;       			
	public static final int NUM3	= 0x0103;       			
	public static final int NUM4	= 0x0104;       			
	public static final int NUM5	= 0x0105;       			
	public static final int NUM6	= 0x0106;       			
	public static final int NUM7	= 0x0107;       			
	public static final int NUM8	= 0x0108;       			
	public static final int NUM9	= 0x0109;
	
	// A-Z
	public static final int A 		= 0x0200;
	public static final int B 		= 0x0201;
	public static final int C 		= 0x0202;
	public static final int D 		= 0x0203;
	public static final int E 		= 0x0204;
	public static final int F 		= 0x0205;
	public static final int G 		= 0x0206;
	public static final int H 		= 0x0207;
	public static final int I 		= 0x0208;
	public static final int J 		= 0x0209;
	public static final int K 		= 0x020A;
	public static final int L 		= 0x020B;
	public static final int M 		= 0x020C;
	public static final int N 		= 0x020D;
	public static final int O 		= 0x020E;
	public static final int P 		= 0x020F;
	public static final int Q 		= 0x0210;
	public static final int R 		= 0x0211;
	public static final int S 		= 0x0212;
	public static final int T 		= 0x0213;
	public static final int U 		= 0x0214;
	public static final int V 		= 0x0215;
	public static final int W 		= 0x0216;
	public static final int X 		= 0x0217;
	public static final int Y 		= 0x0218;
	public static final int Z 		= 0x0219;

	// Function-Keys
	public static final int F1		= 0x0300;
	public static final int F2		= 0x0301;
	public static final int F3		= 0x0302;
	public static final int F4		= 0x0303;
	public static final int F5		= 0x0304;
	public static final int F6		= 0x0305;
	public static final int F7		= 0x0306;
	public static final int F8		= 0x0307;
	public static final int F9		= 0x0308;
	public static final int F10		= 0x0309;
	public static final int F11		= 0x030A;
	public static final int F12		= 0x030B;
	public static final int F13		= 0x030C;
	public static final int F14		= 0x030D;
	public static final int F15		= 0x030E;
	public static final int F16		= 0x030F;
	public static final int F17		= 0x0310;
	public static final int F18		= 0x0311;
	public static final int F19		= 0x0312;
	public static final int F20		= 0x0313;
	public static final int F21		= 0x0314;
	public static final int F22		= 0x0315;
	public static final int F23		= 0x0316;
	public static final int F24		= 0x0317;
	public static final int F25		= 0x0318;
	public static final int F26		= 0x0319;
	
	// Keygroup Others
	public static final int ADD			= 0x0507;
    public static final int SUBTRACT	= 0x0508;
    public static final int MULTIPLY	= 0x0509;
    public static final int DIVIDE		= 0x050A;
    public static final int POINT		= 0x050B;
    public static final int COMMA		= 0x050C;
    public static final int LESS		= 0x050D;
    public static final int GREATER		= 0x050E;
    public static final int EQUAL		= 0x050F;
    public static final int OPEN		= 0x0510;
    public static final int CUT			= 0x0511;
    public static final int COPY		= 0x0512;
    public static final int PASTE		= 0x0513;
    public static final int UNDO		= 0x0514;
    public static final int REPEAT		= 0x0515;
    public static final int FIND		= 0x0516;
    public static final int PROPERTIES	= 0x0517;
    public static final int FRONT		= 0x0518;
    public static final int CONTEXTMENU	= 0x0519;
    public static final int HELP		= 0x051A;
    public static final int MENU		= 0x051B;
    public static final int HANGUL_HANJA= 0x051C;
    public static final int DECIMAL		= 0x051D;
    
    public static final int TILDE		= 0x051E;
    public static final int QUOTELEFT	= 0x051F;    

	/**
	 * Keyed by the Android KeyEvent key code; its values are shared instances that getKeyCode may
	 * return directly.
	 */
	private final static Map<Integer, OpenOfficeKeyCode> keyCodeMap;
	/**
	 * Keyed the same way as keyCodeMap; no Android key code appears in both tables.
	 */
	private final static Map<Integer, OpenOfficeKeyCode> specialKeyCodeMap;
	
	static {
		// Both maps are filled only in this block and are only read afterwards.
		keyCodeMap = new HashMap<Integer, OpenOfficeKeyCode>();

		keyCodeMap.put(KeyEvent.KEYCODE_0,  new OpenOfficeKeyCode(NUM0, '0'));
		keyCodeMap.put(KeyEvent.KEYCODE_1,  new OpenOfficeKeyCode(NUM1, '1'));
		keyCodeMap.put(KeyEvent.KEYCODE_2,  new OpenOfficeKeyCode(NUM2, '2'));
		keyCodeMap.put(KeyEvent.KEYCODE_3,  new OpenOfficeKeyCode(NUM3, '3'));
		keyCodeMap.put(KeyEvent.KEYCODE_4,  new OpenOfficeKeyCode(NUM4, '4'));
		keyCodeMap.put(KeyEvent.KEYCODE_5,  new OpenOfficeKeyCode(NUM5, '5'));
		keyCodeMap.put(KeyEvent.KEYCODE_6,  new OpenOfficeKeyCode(NUM6, '6'));
		keyCodeMap.put(KeyEvent.KEYCODE_7,  new OpenOfficeKeyCode(NUM7, '7'));
		keyCodeMap.put(KeyEvent.KEYCODE_8,  new OpenOfficeKeyCode(NUM8, '8'));
		keyCodeMap.put(KeyEvent.KEYCODE_9,  new OpenOfficeKeyCode(NUM9, '9'));

		// Numeric keypad digits map to the same codes and characters as the top-row digits, so
		// both produce NUM0 to NUM9.
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_0,  new OpenOfficeKeyCode(NUM0, '0'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_1,  new OpenOfficeKeyCode(NUM1, '1'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_2,  new OpenOfficeKeyCode(NUM2, '2'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_3,  new OpenOfficeKeyCode(NUM3, '3'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_4,  new OpenOfficeKeyCode(NUM4, '4'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_5,  new OpenOfficeKeyCode(NUM5, '5'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_6,  new OpenOfficeKeyCode(NUM6, '6'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_7,  new OpenOfficeKeyCode(NUM7, '7'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_8,  new OpenOfficeKeyCode(NUM8, '8'));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_9,  new OpenOfficeKeyCode(NUM9, '9'));

		// Letters are stored lower case. An upper-case character passed by the caller differs from
		// the stored one, which sends getKeyCode down its copy path.
		keyCodeMap.put(KeyEvent.KEYCODE_A,  new OpenOfficeKeyCode(A, 'a'));
		keyCodeMap.put(KeyEvent.KEYCODE_B,  new OpenOfficeKeyCode(B, 'b'));
		keyCodeMap.put(KeyEvent.KEYCODE_C,  new OpenOfficeKeyCode(C, 'c'));
		keyCodeMap.put(KeyEvent.KEYCODE_D,  new OpenOfficeKeyCode(D, 'd'));
		keyCodeMap.put(KeyEvent.KEYCODE_E,  new OpenOfficeKeyCode(E, 'e'));
		keyCodeMap.put(KeyEvent.KEYCODE_F,  new OpenOfficeKeyCode(F, 'f'));
		keyCodeMap.put(KeyEvent.KEYCODE_G,  new OpenOfficeKeyCode(G, 'g'));
		keyCodeMap.put(KeyEvent.KEYCODE_H,  new OpenOfficeKeyCode(H, 'h'));
		keyCodeMap.put(KeyEvent.KEYCODE_I,  new OpenOfficeKeyCode(I, 'i'));
		keyCodeMap.put(KeyEvent.KEYCODE_J,  new OpenOfficeKeyCode(J, 'j'));
		keyCodeMap.put(KeyEvent.KEYCODE_K,  new OpenOfficeKeyCode(K, 'k'));
		keyCodeMap.put(KeyEvent.KEYCODE_L,  new OpenOfficeKeyCode(L, 'l'));
		keyCodeMap.put(KeyEvent.KEYCODE_M,  new OpenOfficeKeyCode(M, 'm'));
		keyCodeMap.put(KeyEvent.KEYCODE_N,  new OpenOfficeKeyCode(N, 'n'));
		keyCodeMap.put(KeyEvent.KEYCODE_O,  new OpenOfficeKeyCode(O, 'o'));
		keyCodeMap.put(KeyEvent.KEYCODE_P,  new OpenOfficeKeyCode(P, 'p'));
		keyCodeMap.put(KeyEvent.KEYCODE_Q,  new OpenOfficeKeyCode(Q, 'q'));
		keyCodeMap.put(KeyEvent.KEYCODE_R,  new OpenOfficeKeyCode(R, 'r'));
		keyCodeMap.put(KeyEvent.KEYCODE_S,  new OpenOfficeKeyCode(S, 's'));
		keyCodeMap.put(KeyEvent.KEYCODE_T,  new OpenOfficeKeyCode(T, 't'));
		keyCodeMap.put(KeyEvent.KEYCODE_U,  new OpenOfficeKeyCode(U, 'u'));
		keyCodeMap.put(KeyEvent.KEYCODE_V,  new OpenOfficeKeyCode(V, 'v'));
		keyCodeMap.put(KeyEvent.KEYCODE_W,  new OpenOfficeKeyCode(W, 'w'));
		keyCodeMap.put(KeyEvent.KEYCODE_X,  new OpenOfficeKeyCode(X, 'x'));
		keyCodeMap.put(KeyEvent.KEYCODE_Y,  new OpenOfficeKeyCode(Y, 'y'));
		keyCodeMap.put(KeyEvent.KEYCODE_Z,  new OpenOfficeKeyCode(Z, 'z'));

		specialKeyCodeMap = new HashMap<Integer, OpenOfficeKeyCode>();

		// A character of (char) 0 marks keys that produce no text.
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F1,  	new OpenOfficeKeyCode(F1,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F2,  	new OpenOfficeKeyCode(F2,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F3,  	new OpenOfficeKeyCode(F3,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F4,  	new OpenOfficeKeyCode(F4,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F5,  	new OpenOfficeKeyCode(F5,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F6,  	new OpenOfficeKeyCode(F6,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F7,  	new OpenOfficeKeyCode(F7,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F8,  	new OpenOfficeKeyCode(F8,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F9,  	new OpenOfficeKeyCode(F9,  (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F10,  	new OpenOfficeKeyCode(F10, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F11,  	new OpenOfficeKeyCode(F11, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_F12,  	new OpenOfficeKeyCode(F12, (char) 0));

		specialKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_DOWN,  	new OpenOfficeKeyCode(DOWN, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_UP,  	new OpenOfficeKeyCode(UP, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT,  	new OpenOfficeKeyCode(LEFT, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_RIGHT,  	new OpenOfficeKeyCode(RIGHT, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_MOVE_HOME,  	new OpenOfficeKeyCode(HOME, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_MOVE_END,  	new OpenOfficeKeyCode(END, (char) 0));		
		specialKeyCodeMap.put(KeyEvent.KEYCODE_PAGE_UP,  	new OpenOfficeKeyCode(PAGEUP, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_PAGE_DOWN,  	new OpenOfficeKeyCode(PAGEDOWN, (char) 0));
		
		// Enter, Escape, Tab, Backspace and Space carry their control or space characters.
		// Android's KEYCODE_DEL is the backspace key, while KEYCODE_FORWARD_DEL below maps to
		// DELETE with character 127.
		specialKeyCodeMap.put(KeyEvent.KEYCODE_ENTER, 	new OpenOfficeKeyCode(RETURN, '\n'));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_ESCAPE, 	new OpenOfficeKeyCode(ESCAPE, '\33'));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_TAB, 	new OpenOfficeKeyCode(TAB, '\t'));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_DEL, 	new OpenOfficeKeyCode(BACKSPACE, '\b'));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_SPACE, 	new OpenOfficeKeyCode(SPACE, ' '));
		
		specialKeyCodeMap.put(KeyEvent.KEYCODE_INSERT, 		new OpenOfficeKeyCode(INSERT, (char) 0));
		specialKeyCodeMap.put(KeyEvent.KEYCODE_FORWARD_DEL, new OpenOfficeKeyCode(DELETE, '\177'));
		
		// These punctuation entries go into keyCodeMap, not specialKeyCodeMap, despite their place
		// after the special keys. Which table a key is in decides whether hasKeyCode or
		// hasSpecialKeyCode reports it.
		keyCodeMap.put(KeyEvent.KEYCODE_PLUS, 					new OpenOfficeKeyCode(ADD, '+'));
		keyCodeMap.put(KeyEvent.KEYCODE_MINUS, 					new OpenOfficeKeyCode(SUBTRACT, '-'));
		keyCodeMap.put(KeyEvent.KEYCODE_STAR, 					new OpenOfficeKeyCode(MULTIPLY, '*'));
		keyCodeMap.put(KeyEvent.KEYCODE_SLASH, 					new OpenOfficeKeyCode(DIVIDE, '/'));
		keyCodeMap.put(KeyEvent.KEYCODE_PERIOD, 				new OpenOfficeKeyCode(POINT, '.'));
		keyCodeMap.put(KeyEvent.KEYCODE_COMMA, 					new OpenOfficeKeyCode(COMMA, ','));			
		keyCodeMap.put(KeyEvent.KEYCODE_EQUALS, 				new OpenOfficeKeyCode(EQUAL, '='));

		// MENU and the grave key are also placed in keyCodeMap.
		keyCodeMap.put(KeyEvent.KEYCODE_MENU, 			new OpenOfficeKeyCode(MENU, (char) 0));
		keyCodeMap.put(KeyEvent.KEYCODE_GRAVE, 			new OpenOfficeKeyCode(QUOTELEFT, '`'));
	}

	/**
	 * Holds the group code from the constants above; instances built by the lookups may also carry
	 * KEY_SHIFT, KEY_MOD1 or KEY_MOD2 bits in the top nibble.
	 */
	private final int keyCode;
	/**
	 * Zero means the key produces no character.
	 */
	private final char unicode;
	

	public int getKeyCode() {
		return keyCode;
	}

	/**
	 * Returns null when the Android key code is not in keyCodeMap. The unicode argument is the
	 * character the caller got for the event, with 0 meaning none.
	 */
	public static OpenOfficeKeyCode getKeyCode(KeyEvent event, char unicode) {
		
		OpenOfficeKeyCode key = keyCodeMap.get(event.getKeyCode());
		if(key != null) {
			// When the caller's character is non-zero and differs from the stored one, the result
			// is a copy with the base code and that character, and no modifier bits are added. For
			// example, passing 'A' for KEYCODE_A gives 0x0200 with 'A'.
			if(!(key.unicode == unicode || unicode == 0)) {
				return new OpenOfficeKeyCode(key.keyCode, unicode);
			}
			// Each check tests the generic flag together with the left and right flags, so a
			// modifier held on either side counts.
			int metaState = event.getMetaState();
			int modifier = 0;
			
			if((metaState & (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) != 0)
				modifier |= KEY_SHIFT;
			// Ctrl maps to KEY_MOD1 and Alt maps to KEY_MOD2.
			if((metaState & (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_CTRL_RIGHT_ON)) != 0)
				modifier |= KEY_MOD1;
			if((metaState & (KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON)) != 0)
				modifier |= KEY_MOD2;
			
			// Only events with modifiers allocate a new instance, otherwise the shared table entry
			// is returned, so callers should compare codes, not references. For example, Ctrl+S
			// with unicode 0 gives 0x0212 | 0x2000 = 0x2212 with character 's'.
			if(modifier != 0) {
				return new OpenOfficeKeyCode(key.keyCode | modifier, key.unicode);
			} else {
				return key;
			}
		}
		return null;
	}
	
	private OpenOfficeKeyCode(int keyCode, char unicode) {
		this.keyCode = keyCode;
		this.unicode = unicode;
	}
	
	/**
	 * Works like getKeyCode but against specialKeyCodeMap. For example, Shift+Tab with unicode 0
	 * or '\t' gives 0x0502 | 0x1000 = 0x1502.
	 */
	public static OpenOfficeKeyCode getSpecialKeyCode(KeyEvent event, char unicode) {
		
		OpenOfficeKeyCode key = specialKeyCodeMap.get(event.getKeyCode());
		if(key != null) {
			// A non-zero character that differs from the stored one again yields a copy without
			// modifier bits.
			if(!(key.unicode == unicode || unicode == 0)) {
				return new OpenOfficeKeyCode(key.keyCode, unicode);
			}
			int metaState = event.getMetaState();
			int modifier = 0;
			
			if((metaState & (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) != 0)
				modifier |= KEY_SHIFT;
			if((metaState & (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_CTRL_RIGHT_ON)) != 0)
				modifier |= KEY_MOD1;
			if((metaState & (KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON)) != 0)
				modifier |= KEY_MOD2;
			
			// Without modifiers, the shared entry from specialKeyCodeMap is returned.
			if(modifier != 0) {
				return new OpenOfficeKeyCode(key.keyCode | modifier, key.unicode);
			} else {
				return key;
			}
		}
		return null;		
	}
	
	/**
	 * Tests only table membership and ignores the meta state; a true result means getKeyCode will
	 * not return null for the same event.
	 */
	public static boolean hasKeyCode(KeyEvent event) {
		return keyCodeMap.containsKey(event.getKeyCode());
	}	
	/**
	 * A true result means getSpecialKeyCode will not return null for the same event.
	 */
	public static boolean hasSpecialKeyCode(KeyEvent event) {
		return specialKeyCodeMap.containsKey(event.getKeyCode());
	}
	
	/**
	 * Returns 0 for keys that produce no character, such as the arrows and F1 to F12.
	 */
	public char getUnicode() {
		return unicode;
	}
}
