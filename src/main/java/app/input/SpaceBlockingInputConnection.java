package app.input;

import kotlin.jvm.internal.Intrinsics;

/**
 * Input connection that refuses to commit a lone space while text is composing, and mirrors every
 * other commit into its editable.
 */
public final class SpaceBlockingInputConnection extends CachedInputConnection {
    public SpaceBlockingInputConnection(OfficeInputView targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        Intrinsics.checkNotNullParameter(targetView, "targetView");
    }

    public boolean commitText(CharSequence text, int newCursorPosition) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Only an exact one-character " " is refused, and only while the composition is non-empty;
        // "  " or "a " pass through.
        boolean bl = text.length() == 1 && text.charAt(0) == ' ' &&
                (this.getComposing().length() > 0);

        if (bl) return false;

        bl = super.commitText(text, newCursorPosition);
        // The text is appended after the superclass commit, whatever that call returned.
        this.getEditable().append(text);

        return bl;
    }

}
