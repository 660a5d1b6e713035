/*
 * Translates Android key events into an X key code plus a modifier state mask. Two static tables
 * are consulted. keyCodeMap is keyed by the Android key code and covers non-printing keys, and
 * unicodeMap is keyed by the character the event produces. hasKeyCode tells whether either table
 * knows an event, and getKeyCode returns the matching entry, with keyCodeMap winning when both
 * match. The table states are 0 or 1, and 1 equals ShiftMask, so an upper-case letter or shifted
 * symbol comes out as its base key plus Shift.
 */
package aoo.android;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are immutable pairs. Table entries are built once in the static initializers, and
 * every lookup of the same key returns that same object.
 */
public class KeyCode {
	/**
	 * Each mask is one bit, so masks combine with OR; Shift plus Control gives 0x01 | 0x04 = 0x05.
	 */
	public static final int ShiftMask = 0x01;
	public static final int LockMask = 0x02;
	public static final int ControlMask = 0x04;
	public static final int Mod1Mask = 0x08;  // corresponds to Alt
	public static final int Mod2Mask = 0x10;  // usually NumLock
	/**
	 * These bits complete the eight modifier bits; no table entry here sets them.
	 */
	public static final int Mod3Mask = 0x20;
	public static final int Mod4Mask = 0x40;
	public static final int Mod5Mask = 0x80;

	// keycodes
	private static final int TLDE = 49;
	/**
	 * Within each row the values rise by one, so AE05 is AE01 + 4 = 14.
	 */
	private static final int AE01 = 10;
	private static final int AE02 = 11;
	private static final int AE03 = 12;
	private static final int AE04 = 13;
	private static final int AE05 = 14;
	private static final int AE06 = 15;
	private static final int AE07 = 16;
	private static final int AE08 = 17;
	private static final int AE09 = 18;
	private static final int AE10 = 19;
	private static final int AE11 = 20;
	private static final int AE12 = 21;
	/**
	 * This row starts at 24, leaving 22 and 23 for BKSP and TAB after AE12 (21).
	 */
	private static final int AD01 = 24;
	private static final int AD02 = 25;
	private static final int AD03 = 26;
	private static final int AD04 = 27;
	private static final int AD05 = 28;
	private static final int AD06 = 29;
	private static final int AD07 = 30;
	private static final int AD08 = 31;
	private static final int AD09 = 32;
	private static final int AD10 = 33;
	private static final int AD11 = 34;
	private static final int AD12 = 35;
	/**
	 * This row runs from 38 to 48 with no gaps.
	 */
	private static final int AC01 = 38;
	private static final int AC02 = 39;
	private static final int AC03 = 40;
	private static final int AC04 = 41;
	private static final int AC05 = 42;
	private static final int AC06 = 43;
	private static final int AC07 = 44;
	private static final int AC08 = 45;
	private static final int AC09 = 46;
	private static final int AC10 = 47;
	private static final int AC11 = 48;
	private static final int BKSL = 51;
	/**
	 * This row runs from 52 to 61; AB11 is 97 and does not follow AB10.
	 */
	private static final int AB01 = 52;
	private static final int AB02 = 53;
	private static final int AB03 = 54;
	private static final int AB04 = 55;
	private static final int AB05 = 56;
	private static final int AB06 = 57;
	private static final int AB07 = 58;
	private static final int AB08 = 59;
	private static final int AB09 = 60;
	private static final int AB10 = 61;
	private static final int AB11 = 97;
	/**
	 * It is the entry that '*' finally maps to in unicodeMap.
	 */
	private static final int KPMU = 63;
	private static final int SPCE = 65;
	/**
	 * At 9 this is the lowest key code in the file.
	 */
	private static final int ESC = 9;
	private static final int BKSP = 22;
	private static final int TAB = 23;
	private static final int RTRN = 36;
	private static final int INS = 118;
	private static final int PRSC = 107;
	private static final int DELE = 119;
	private static final int HOME = 110;
	private static final int END = 115;
	private static final int PGUP = 112;
	private static final int PGDN = 117;
	private static final int LEFT = 113;
	private static final int RGHT = 114;
	private static final int UP = 111;
	private static final int DOWN = 116;
	private static final int LNFD = 109;
	/**
	 * F1 to F10 run from 67 to 76, but F11 and F12 jump to 95 and 96 and F13 to F24 start at 191,
	 * so no single offset turns a function-key number into a code.
	 */
	private static final int FK01 = 67;
	private static final int FK02 = 68;
	private static final int FK03 = 69;
	private static final int FK04 = 70;
	private static final int FK05 = 71;
	private static final int FK06 = 72;
	private static final int FK07 = 73;
	private static final int FK08 = 74;
	private static final int FK09 = 75;
	private static final int FK10 = 76;
	private static final int FK11 = 95;
	private static final int FK12 = 96;
	private static final int FK13 = 191;
	private static final int FK14 = 192;
	private static final int FK15 = 193;
	private static final int FK16 = 194;
	private static final int FK17 = 195;
	private static final int FK18 = 196;
	private static final int FK19 = 197;
	private static final int FK20 = 198;
	private static final int FK21 = 199;
	private static final int FK22 = 200;
	private static final int FK23 = 201;
	private static final int FK24 = 202;
	private static final int NMLK = 77;
	private static final int KPEN = 104;
	private static final int KPDL = 91;
	/**
	 * Keypad digits are numbered by row from the top: 7-8-9 is 79 to 81, 4-5-6 is 83 to 85, 1-2-3
	 * is 87 to 89, and 0 is 90. KP0 therefore has the highest value, not the lowest.
	 */
	private static final int KP0 = 90;
	private static final int KP1 = 87;
	private static final int KP2 = 88;
	private static final int KP3 = 89;
	private static final int KP4 = 83;
	private static final int KP5 = 84;
	private static final int KP6 = 85;
	private static final int KP7 = 79;
	private static final int KP8 = 80;
	private static final int KP9 = 81;
	private static final int KPAD = 86;
	private static final int KPSU = 82;
	private static final int KPDV = 106;
	private static final int PAUS = 127;
	private static final int KPEQ = 125;
	/**
	 * Left and right variants of a modifier have separate codes, such as 50 and 62 for the shifts,
	 * so keyCodeMap keeps the physical side of the key.
	 */
	private static final int LFSH = 50;
	private static final int RTSH = 62;
	private static final int LSGT = 94;
	private static final int LCTL = 37;
	private static final int LWIN = 133;
	private static final int RCTL = 105;
	private static final int RWIN = 134;
	private static final int MDSW = 203;
	// "AltGr"
	private static final int LVL3 = 92;
	private static final int RALT = 108;
	private static final int COMP = 135;
	private static final int LALT = 64;
	// input method keys
	private static final int HIRA = 99;
	private static final int KATA = 98;
	private static final int HKTG = 101;
	private static final int MUHE = 102;
	private static final int JPCM = 103;
	private static final int HNGL = 130;
	private static final int HJCV = 131;
	private static final int HENK = 100;
	private static final int CAPS = 66;
	// Multimedia Keys
	private static final int POWR = 124;
	private static final int COPY = 141;
	private static final int OPEN = 142;
	private static final int PAST = 143;
	private static final int UNDO = 139;
	private static final int FRNT = 140;
	private static final int MUTE = 121;
	private static final int VOL_MINUS = 122;
	private static final int VOL_PLUS = 123;
	private static final int PROP = 138;
	private static final int STOP = 136;
	private static final int AGAI = 137;
	private static final int FIND = 144;
	private static final int CUT = 145;
	private static final int HELP = 146;
	private static final int I147 = 147;
	private static final int I148 = 148;
	private static final int I149 = 149;
	private static final int I150 = 150;
	private static final int I151 = 151;
	private static final int I152 = 152;
	private static final int I153 = 153;
	private static final int I154 = 154;
	private static final int I155 = 155;
	private static final int I156 = 156;
	private static final int I157 = 157;
	private static final int I158 = 158;
	private static final int I159 = 159;
	private static final int I160 = 160;
	private static final int I161 = 161;
	private static final int I162 = 162;
	private static final int I163 = 163;
	private static final int I164 = 164;
	private static final int I165 = 165;
	private static final int I166 = 166;
	private static final int I167 = 167;
	private static final int I168 = 168;
	private static final int I169 = 169;
	private static final int I170 = 170;
	private static final int I171 = 171;
	private static final int I172 = 172;
	private static final int I173 = 173;
	private static final int I174 = 174;
	private static final int I175 = 175;
	private static final int I176 = 176;
	private static final int I177 = 177;
	private static final int I178 = 178;
	private static final int I179 = 179;
	private static final int I180 = 180;
	private static final int I181 = 181;
	private static final int I182 = 182;
	private static final int I183 = 183;
	private static final int I184 = 184;
	private static final int I185 = 185;
	private static final int I186 = 186;
	private static final int I187 = 187;
	private static final int I188 = 188;
	private static final int I189 = 189;
	private static final int I190 = 190;
	/**
	 * The I-series stops at I190 and resumes at I208 because 191 to 207 are taken by FK13 to FK24,
	 * MDSW, ALT, META, SUPR and HYPR.
	 */
	private static final int I208 = 208;
	private static final int I209 = 209;
	private static final int I210 = 210;
	private static final int I211 = 211;
	private static final int I212 = 212;
	private static final int I213 = 213;
	private static final int I214 = 214;
	private static final int I215 = 215;
	private static final int I216 = 216;
	private static final int I217 = 217;
	private static final int I218 = 218;
	private static final int I219 = 219;
	private static final int I220 = 220;
	private static final int I221 = 221;
	private static final int I222 = 222;
	private static final int I223 = 223;
	private static final int I224 = 224;
	private static final int I225 = 225;
	private static final int I226 = 226;
	private static final int I227 = 227;
	private static final int I228 = 228;
	private static final int I229 = 229;
	private static final int I230 = 230;
	private static final int I231 = 231;
	private static final int I232 = 232;
	private static final int I233 = 233;
	private static final int I234 = 234;
	private static final int I235 = 235;
	private static final int I236 = 236;
	private static final int I237 = 237;
	private static final int I238 = 238;
	private static final int I239 = 239;
	private static final int I240 = 240;
	private static final int I241 = 241;
	private static final int I242 = 242;
	private static final int I243 = 243;
	private static final int I244 = 244;
	private static final int I245 = 245;
	private static final int I246 = 246;
	private static final int I247 = 247;
	private static final int I248 = 248;
	private static final int I249 = 249;
	private static final int I250 = 250;
	private static final int I251 = 251;
	private static final int I252 = 252;
	private static final int I253 = 253;
	private static final int I120 = 120;
	private static final int SCLK = 78;
	private static final int I126 = 126;
	private static final int I128 = 128;
	private static final int I129 = 129;
	/**
	 * At 132 this is far from AE12 (21), so it is not part of the number-row sequence.
	 */
	private static final int AE13 = 132;
	private static final int SUPR = 206;
	private static final int HYPR = 207;
	private static final int META = 205;
	private static final int ALT = 204;

	// Android key code -> X key code
	private static final Map<Integer, KeyCode> keyCodeMap = new HashMap<Integer, KeyCode>();
	static{
		// Every entry in this table has state 0, so keys found here never add Shift or any other
		// modifier.
		keyCodeMap.put(KeyEvent.KEYCODE_ESCAPE, new KeyCode(ESC, 0)); //  9 : escape
		keyCodeMap.put(KeyEvent.KEYCODE_DEL, new KeyCode(BKSP, 0)); // 22 : backspace
		keyCodeMap.put(KeyEvent.KEYCODE_TAB, new KeyCode(TAB, 0)); // 23 : tab
		keyCodeMap.put(KeyEvent.KEYCODE_ENTER, new KeyCode(RTRN, 0)); // 36
		keyCodeMap.put(KeyEvent.KEYCODE_CTRL_LEFT, new KeyCode(LCTL, 0)); // 37
		keyCodeMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyCode(LFSH, 0)); // 50
		keyCodeMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, new KeyCode(RTSH, 0)); // 62
		keyCodeMap.put(KeyEvent.KEYCODE_ALT_LEFT, new KeyCode(LALT, 0)); // 64
		keyCodeMap.put(KeyEvent.KEYCODE_CAPS_LOCK, new KeyCode(CAPS, 0)); // 66 : caps
		keyCodeMap.put(KeyEvent.KEYCODE_F1, new KeyCode(FK01, 0)); // 67 : F1
		keyCodeMap.put(KeyEvent.KEYCODE_F2, new KeyCode(FK02, 0)); // 68 : F2
		keyCodeMap.put(KeyEvent.KEYCODE_F3, new KeyCode(FK03, 0)); // 69 : F3
		keyCodeMap.put(KeyEvent.KEYCODE_F4, new KeyCode(FK04, 0)); // 70 : F4
		keyCodeMap.put(KeyEvent.KEYCODE_F5, new KeyCode(FK05, 0)); // 71 : F5
		keyCodeMap.put(KeyEvent.KEYCODE_F6, new KeyCode(FK06, 0)); // 72 : F6
		keyCodeMap.put(KeyEvent.KEYCODE_F7, new KeyCode(FK07, 0)); // 73 : F7
		keyCodeMap.put(KeyEvent.KEYCODE_F8, new KeyCode(FK08, 0)); // 74 : F8
		keyCodeMap.put(KeyEvent.KEYCODE_F9, new KeyCode(FK09, 0)); // 75 : F9
		keyCodeMap.put(KeyEvent.KEYCODE_F10, new KeyCode(FK10, 0)); // 76 : F10
		keyCodeMap.put(KeyEvent.KEYCODE_NUM_LOCK, new KeyCode(NMLK, 0)); // 77 : num lock
		keyCodeMap.put(KeyEvent.KEYCODE_SCROLL_LOCK, new KeyCode(SCLK, 0)); // 78 : scroll lock
		keyCodeMap.put(KeyEvent.KEYCODE_HOME, new KeyCode(KP7, 0)); // replaced by HOME below
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_ADD, new KeyCode(KPAD, 0)); // 86 : KP +
		keyCodeMap.put(KeyEvent.KEYCODE_F11, new KeyCode(FK11, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_F12, new KeyCode(FK12, 0));
		// KANA goes to KATA (98); HENK, HKTG and MUHE below cover the other Japanese input keys
		// present on Android.
		keyCodeMap.put(KeyEvent.KEYCODE_KANA, new KeyCode(KATA, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_HENKAN, new KeyCode(HENK, 0)); // "Henkan" mode
		keyCodeMap.put(KeyEvent.KEYCODE_KATAKANA_HIRAGANA, new KeyCode(HKTG, 0)); // Hiragana/Katakana toggle
		keyCodeMap.put(KeyEvent.KEYCODE_MUHENKAN, new KeyCode(MUHE, 0)); // "Muhenkan"
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_ENTER, new KeyCode(KPEN, 0)); // KP Enter
		keyCodeMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, new KeyCode(RCTL, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, new KeyCode(KPDV, 0)); // KP /
		keyCodeMap.put(KeyEvent.KEYCODE_ALT_RIGHT, new KeyCode(RALT, 0));
		// HashMap keeps one value per key, so this put replaces the earlier KP7 entry. Removing it
		// would leave Home sending keypad 7 (79).
		keyCodeMap.put(KeyEvent.KEYCODE_HOME, new KeyCode(HOME, 0)); // 110
		// A hardware keyboard's Home key arrives as KEYCODE_MOVE_HOME.
		keyCodeMap.put(KeyEvent.KEYCODE_MOVE_HOME, new KeyCode(HOME, 0)); // 110
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_UP, new KeyCode(UP, 0)); // 111
		keyCodeMap.put(KeyEvent.KEYCODE_PAGE_UP, new KeyCode(PGUP, 0)); // 112
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, new KeyCode(LEFT, 0)); // 113
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyCode(RGHT, 0)); // 114
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_DOWN, new KeyCode(DOWN, 0)); // 116
		keyCodeMap.put(KeyEvent.KEYCODE_PAGE_DOWN, new KeyCode(PGDN, 0)); // 117
		keyCodeMap.put(KeyEvent.KEYCODE_INSERT, new KeyCode(INS, 0)); // 118
		// Volume and power keys go to MUTE 121, VOL_PLUS 123, VOL_MINUS 122 and POWR 124.
		keyCodeMap.put(KeyEvent.KEYCODE_VOLUME_MUTE, new KeyCode(MUTE, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_VOLUME_UP, new KeyCode(VOL_PLUS, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyCode(VOL_MINUS, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_POWER, new KeyCode(POWR, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_EQUALS, new KeyCode(KPEQ, 0));
		// The L1 and R1 buttons are mapped to LWIN (133) and RWIN (134).
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_L1, new KeyCode(LWIN, 0));
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_R1, new KeyCode(RWIN, 0));
		// The Menu key is sent as COMP (135).
		keyCodeMap.put(KeyEvent.KEYCODE_MENU, new KeyCode(COMP, 0));
	}

	private static final Map<Character, KeyCode> unicodeMap = new HashMap<Character, KeyCode>();
	static{
		// Pairs follow a US-style layout: the unshifted character has state 0 and the character on
		// the same key with Shift has state 1. For example, '@' gives AE02 (11) with state 1.
		unicodeMap.put('1', new KeyCode(AE01, 0)); // 10 : 1
		unicodeMap.put('!', new KeyCode(AE01, 1));
		unicodeMap.put('2', new KeyCode(AE02, 0)); // 11 : 2
		unicodeMap.put('@', new KeyCode(AE02, 1));
		unicodeMap.put('3', new KeyCode(AE03, 0)); // 12 : 3
		unicodeMap.put('#', new KeyCode(AE03, 1));
		unicodeMap.put('4', new KeyCode(AE04, 0)); // 13 : 4
		unicodeMap.put('$', new KeyCode(AE04, 1));
		unicodeMap.put('5', new KeyCode(AE05, 0)); // 14 : 5
		unicodeMap.put('%', new KeyCode(AE05, 1));
		unicodeMap.put('6', new KeyCode(AE06, 0)); // 15 : 6
		unicodeMap.put('^', new KeyCode(AE06, 1));
		unicodeMap.put('7', new KeyCode(AE07,  0)); // 16 : 7
		unicodeMap.put('&', new KeyCode(AE07,  1));
		unicodeMap.put('8', new KeyCode(AE08,  0)); // 17 : 8
		// This entry is replaced further down, so '*' does not end up as Shift+8.
		unicodeMap.put('*', new KeyCode(AE08,  1));
		unicodeMap.put('9', new KeyCode(AE09,  0)); // 18 : 9
		unicodeMap.put('(', new KeyCode(AE09,  1));
		unicodeMap.put('0', new KeyCode(AE10,  0)); // 19 : 0
		unicodeMap.put(')', new KeyCode(AE10,  1));
		unicodeMap.put('-', new KeyCode(AE11,  0)); // 20 : -
		unicodeMap.put('_', new KeyCode(AE11,  1));
		unicodeMap.put('=', new KeyCode(AE12, 0)); // 21 : =
		unicodeMap.put('+', new KeyCode(AE12, 1));
		unicodeMap.put('q', new KeyCode(AD01, 0)); // 24 : q
		unicodeMap.put('Q', new KeyCode(AD01, 1));
		unicodeMap.put('w', new KeyCode(AD02, 0)); // 25 : w
		unicodeMap.put('W', new KeyCode(AD02, 1));
		unicodeMap.put('e', new KeyCode(AD03, 0)); // 26 : e
		unicodeMap.put('E', new KeyCode(AD03, 1));
		unicodeMap.put('r', new KeyCode(AD04, 0)); // 27 : r
		unicodeMap.put('R', new KeyCode(AD04, 1));
		unicodeMap.put('t', new KeyCode(AD05, 0)); // 28 : t
		unicodeMap.put('T', new KeyCode(AD05, 1));
		unicodeMap.put('y', new KeyCode(AD06, 0)); // 29 : y
		unicodeMap.put('Y', new KeyCode(AD06, 1));
		unicodeMap.put('u', new KeyCode(AD07, 0)); // 30 : u
		unicodeMap.put('U', new KeyCode(AD07, 1));
		unicodeMap.put('i', new KeyCode(AD08, 0)); // 31 : i
		unicodeMap.put('I', new KeyCode(AD08, 1));
		unicodeMap.put('o', new KeyCode(AD09, 0)); // 32 : o
		unicodeMap.put('O', new KeyCode(AD09, 1));
		unicodeMap.put('p', new KeyCode(AD10, 0)); // 33 : p
		unicodeMap.put('P', new KeyCode(AD10, 1));
		unicodeMap.put('[', new KeyCode(AD11, 0)); // 34 : [
		unicodeMap.put('{', new KeyCode(AD11, 1));
		unicodeMap.put(']', new KeyCode(AD12, 0)); // 35 : ]
		unicodeMap.put('}', new KeyCode(AD12, 1));
		unicodeMap.put('a', new KeyCode(AC01, 0)); // 38 : a
		unicodeMap.put('A', new KeyCode(AC01, 1));
		unicodeMap.put('s', new KeyCode(AC02, 0)); // 39 : s
		unicodeMap.put('S', new KeyCode(AC02, 1));
		unicodeMap.put('d', new KeyCode(AC03, 0)); // 40 : d
		unicodeMap.put('D', new KeyCode(AC03, 1));
		unicodeMap.put('f', new KeyCode(AC04, 0)); // 41 : f
		unicodeMap.put('F', new KeyCode(AC04, 1));
		unicodeMap.put('g', new KeyCode(AC05, 0)); // 42 : g
		unicodeMap.put('G', new KeyCode(AC05, 1));
		unicodeMap.put('h', new KeyCode(AC06, 0)); // 43 : h
		unicodeMap.put('H', new KeyCode(AC06, 1));
		unicodeMap.put('j', new KeyCode(AC07, 0)); // 44 : j
		unicodeMap.put('J', new KeyCode(AC07, 1));
		unicodeMap.put('k', new KeyCode(AC08, 0)); // 45 : k
		unicodeMap.put('K', new KeyCode(AC08, 1));
		unicodeMap.put('l', new KeyCode(AC09, 0)); // 46 : l
		unicodeMap.put('L', new KeyCode(AC09, 1));
		unicodeMap.put(';', new KeyCode(AC10, 0)); // 47 : ;
		unicodeMap.put(':', new KeyCode(AC10, 1));
		// The apostrophe and the double quote share AC11 (48), with state 1 for the quote.
		unicodeMap.put('\'', new KeyCode(AC11, 0)); // 48
		unicodeMap.put('"', new KeyCode(AC11, 1));
		unicodeMap.put('`', new KeyCode(TLDE, 0)); // 49 : `
		unicodeMap.put('~', new KeyCode(TLDE, 1));
		unicodeMap.put('\\', new KeyCode(BKSL, 0)); // 51 : backslash
		unicodeMap.put('|', new KeyCode(BKSL, 1));
		unicodeMap.put('z', new KeyCode(AB01, 0)); // 52 : z
		unicodeMap.put('Z', new KeyCode(AB01, 1));
		unicodeMap.put('x', new KeyCode(AB02, 0)); // 53 : x
		unicodeMap.put('X', new KeyCode(AB02, 1));
		unicodeMap.put('c', new KeyCode(AB03, 0)); // 54 : c
		unicodeMap.put('C', new KeyCode(AB03, 1));
		unicodeMap.put('v', new KeyCode(AB04, 0)); // 55 : v
		unicodeMap.put('V', new KeyCode(AB04, 1));
		unicodeMap.put('b', new KeyCode(AB05, 0)); // 56 : b
		unicodeMap.put('B', new KeyCode(AB05, 1));
		unicodeMap.put('n', new KeyCode(AB06, 0)); // 57 : n
		unicodeMap.put('N', new KeyCode(AB06, 1));
		unicodeMap.put('m', new KeyCode(AB07, 0)); // 58 : m
		unicodeMap.put('M', new KeyCode(AB07, 1));
		unicodeMap.put(',', new KeyCode(AB08, 0)); // 59 : ,
		unicodeMap.put('<', new KeyCode(AB08, 1));
		unicodeMap.put('.', new KeyCode(AB09, 0)); // 60 : .
		unicodeMap.put('>', new KeyCode(AB09, 1));
		unicodeMap.put('/', new KeyCode(AB10, 0)); // 61 : /
		unicodeMap.put('?', new KeyCode(AB10, 1));
		// This put replaces the earlier AE08 entry for '*', so '*' is sent as KPMU (63) with state
		// 0 and no Shift.
		unicodeMap.put('*', new KeyCode(KPMU, 0)); // 63 : *
		// Only the space character is covered here; Enter and Tab are found in keyCodeMap through
		// their Android key codes, which are checked first.
		unicodeMap.put(' ', new KeyCode(SPCE, 0)); // 65: [space]
	}

	/**
	 * A non-printing key reports 0 from getUnicodeChar, and that becomes '\0', which no table
	 * holds. The char cast keeps only the low 16 bits of the int, so characters above U+FFFF never
	 * match.
	 */
	public static boolean hasKeyCode(KeyEvent e) {
		return keyCodeMap.containsKey(e.getKeyCode())
				|| unicodeMap.containsKey((char)e.getUnicodeChar());
	}

	/**
	 * keyCodeMap takes precedence: Enter maps to RTRN (36) even though it also yields a character.
	 * Shift+A is not in keyCodeMap, so its character 'A' is looked up instead and gives (38, 1).
	 * When neither table matches, this returns null, so check hasKeyCode first or test for null.
	 */
	public static KeyCode getKeyCode(KeyEvent e) {
		return keyCodeMap.containsKey(e.getKeyCode()) ?
				keyCodeMap.get(e.getKeyCode()) : unicodeMap.get((char)e.getUnicodeChar());
	}

	/**
	 * Key code sent to the X side.
	 */
	private final int keyCode;
	/**
	 * Modifier mask built from the constants above; every table entry uses 0 or ShiftMask.
	 */
	private final int state;

	public KeyCode(int keyCode, int state) {
		this.keyCode = keyCode;
		this.state = state;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getState() {
		return state;
	}

}
