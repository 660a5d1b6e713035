/*
 * Static entry points into the native VCL layer, plus integer constants shared with it:
 * SAL_FRAME_STYLE_* bit flags, VCLEVENT_* event ids, and a few toolbox, WINDOW_* and SALEVENT_*
 * values. The native methods cover font files, mouse cursor data, configuration updates, yielding
 * and endFallback. Companion wraps each static native method one for one and adds no logic.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public final class VCLNative {
    public static final VCLNative.Companion Companion = new VCLNative.Companion();
    /**
     * Each style value is a distinct single bit, so styles combine with |. For example, DEFAULT |
     * MOVEABLE | SIZEABLE is 1 + 2 + 4 = 7.
     */
    public static final int SAL_FRAME_STYLE_DEFAULT = 1;
    public static final int SAL_FRAME_STYLE_MOVEABLE = 2;
    public static final int SAL_FRAME_STYLE_SIZEABLE = 4;
    public static final int SAL_FRAME_STYLE_CLOSEABLE = 8;
    public static final int SAL_FRAME_STYLE_NOSHADOW = 16;
    public static final int SAL_FRAME_STYLE_TOOLTIP = 32;
    public static final int SAL_FRAME_STYLE_OWNERDRAWDECORATION = 64;
    public static final int SAL_FRAME_STYLE_DIALOG = 128;
    public static final int SAL_FRAME_STYLE_PLUG = 268435456;
    public static final int SAL_FRAME_STYLE_TOOLWINDOW = 1073741824;
    public static final int SAL_FRAME_STYLE_FLOAT = 536870912;
    public static final int SAL_FRAME_STYLE_FLOAT_FOCUSABLE = 67108864;
    public static final int SAL_FRAME_STYLE_SYSTEMCHILD = 134217728;
    public static final int SAL_FRAME_STYLE_PARTIAL_FULLSCREEN = 8388608;
    /**
     * 2^31 does not fit in a positive int, so INTRO is a long. Combining it with the int flags
     * widens the result to long, and casting that result back to int turns INTRO alone into
     * Integer.MIN_VALUE.
     */
    public static final long SAL_FRAME_STYLE_INTRO = 2147483648L;
    /**
     * Event ids are plain values compared with ==, not bit flags. They are not contiguous:
     * WINDOW_DEACTIVATE is 1006 and WINDOW_MOUSEMOVE is 1015.
     */
    public static final int VCLEVENT_WINDOW_PAINT = 1000;
    public static final int VCLEVENT_WINDOW_MOVE = 1001;
    public static final int VCLEVENT_WINDOW_RESIZE = 1002;
    public static final int VCLEVENT_WINDOW_SHOW = 1003;
    public static final int VCLEVENT_WINDOW_HIDE = 1004;
    public static final int VCLEVENT_WINDOW_ACTIVATE = 1005;
    public static final int VCLEVENT_WINDOW_DEACTIVATE = 1006;
    public static final int VCLEVENT_WINDOW_MOUSEMOVE = 1015;
    public static final int VCLEVENT_WINDOW_MOUSEBUTTONDOWN = 1016;
    public static final int VCLEVENT_WINDOW_MOUSEBUTTONUP = 1017;
    public static final int VCLEVENT_WINDOW_FRAMETITLECHANGED = 1018;
    public static final int VCLEVENT_BUTTON_CLICK = 1102;
    public static final int VCLEVENT_RADIOBUTTON_TOGGLE = 1104;
    public static final int VCLEVENT_CHECKBOX_TOGGLE = 1105;
    public static final int VCLEVENT_COMBOBOX_SELECT = 1106;
    public static final int VCLEVENT_LISTBOX_SELECT = 1108;
    public static final int VCLEVENT_WINDOW_SETPOINTER = 2000;
    public static final int VCLEVENT_TOOLBOX_BUTTONSTATECHANGED = 1233;
    public static final int VCLEVENT_TOOLBOX_ALLITEMSCHANGED = 1134;
    public static final int VCLEVENT_TOOLBOX_ITEMADDED = 1132;
    public static final int VCLEVENT_TOOLBOX_ITEMREMOVED = 1133;
    public static final int VCLEVENT_TOOLBOX_ITEMWINDOWCHANGED = 1216;
    public static final int VCLEVENT_STATE_CHANGED = 65537;
    public static final int VCLEVENT_TABPAGE_CHANGED = 65538;
    public static final int VCLEVENT_TABPAGE_INSERTED = 1150;
    public static final int VCLEVENT_TABPAGE_REMOVED = 1151;
    public static final int VCLEVENT_TABPAGE_REMOVEDALL = 1152;
    public static final int VCLEVENT_LISTBOX_ITEMADDED = 1153;
    public static final int VCLEVENT_LISTBOX_ITEMREMOVED = 1154;
    public static final int VCLEVENT_LISTBOX_STATEUPDATE = 1236;
    public static final int VCLEVENT_COMBOBOX_ITEMADDED = 1155;
    public static final int VCLEVENT_COMBOBOX_ITEMREMOVED = 1156;
    public static final int VCLEVENT_TABPAGE_PAGETEXTCHANGED = 1170;
    public static final int VCLEVENT_COMBOBOX_SETTEXT = 1173;
    public static final int TOOLBOX_ITEM_NOTFOUND = -1;
    public static final int TIB_DROPDOWN = 32;
    public static final int WINDOW_BASE = 256;
    public static final int WINDOW_FIRST = 304;
    public static final int WINDOW_FIXEDLINE = 344;
    public static final int SALEVENT_DISPLAYCHANGED = 17;

    public static final native void addFontFile(String fontUrl);

    public static final native void endFallback(boolean isVisible, long window);

    public static final native String getFontFileSysPath(String fontUrl);

    /**
     * The length and layout of the returned array are set by native code; nothing on the Java side
     * checks them.
     */
    public static final native int[] getMouseCursor(int nCursor);

    /**
     * The caller supplies the Bitmap, which native code is handed to write into, just as in
     * MobileToolBox.getItemImage.
     */
    public static final native void getMouseCursorBitmap(int type, Bitmap bitmap);

    public static final native void updateConfig(String group, String name, String value);

    /**
     * A method named yield is allowed, but newer Java versions reject an unqualified call yield()
     * because of the switch-expression keyword. For that reason, calls are written as
     * VCLNative.yield().
     */
    public static final native void yield();

    /**
     * Each method calls the static native method of the same name directly, so calling through
     * Companion behaves the same as calling VCLNative.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void updateConfig(String group, String name, String value) {
            VCLNative.updateConfig(group, name, value);
        }

        public final String getFontFileSysPath(String fontUrl) {
            return VCLNative.getFontFileSysPath(fontUrl);
        }

        public final void addFontFile(String fontUrl) {
            VCLNative.addFontFile(fontUrl);
        }

        public final int[] getMouseCursor(int nCursor) {
            return VCLNative.getMouseCursor(nCursor);
        }

        public final void getMouseCursorBitmap(int type, Bitmap bitmap) {
            VCLNative.getMouseCursorBitmap(type, bitmap);
        }

        public final void yield() {
            VCLNative.yield();
        }

        public final void endFallback(boolean isVisible, long window) {
            VCLNative.endFallback(isVisible, window);
        }
    }
}
