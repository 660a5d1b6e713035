package app.input;

import kotlin.jvm.internal.Intrinsics;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;

/**
 * Input connection that starts its cache and editable with one space, so there is always a
 * character before the cursor to delete. Committing clears any pending composition first. Deletes,
 * key events and composing-region changes restart input once both the cache and the composition
 * become empty.
 */
public final class SpaceBufferInputConnection extends CachedInputConnection {
    public SpaceBufferInputConnection(OfficeInputView targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        Intrinsics.checkNotNullParameter(targetView, "targetView");

        // Both the cache and the editable start with a single space.
        getCache().append(" ");
        // The space goes at index 0 of the editable, ahead of any existing content.
        getEditable().insert(0, new SpannableStringBuilder(" "));
    }

    private final void checkEmptyComposition() {
        boolean bl = this.getCache().length() == 0;
        if (!bl) return;

        bl = this.getComposing().length() == 0;
        if (!bl) return;

        this.getTargetView().restartInput2();
    }

    public boolean commitText(CharSequence text, int newCursorPosition) {
        Intrinsics.checkNotNullParameter(text, "text");

        // While composing, the target view's input is dismissed and the composing buffer is
        // cleared before the commit.
        boolean bl = this.getComposing().length() > 0;
        if (bl) {
            // Drop the pending composition before committing
            this.getTargetView().dismissInput();
            this.getComposing().delete(0, this.getComposing().length());
        }

        return super.commitText(text, newCursorPosition);
    }

    public boolean deleteSurroundingText(int before, int after) {
        boolean bl = super.deleteSurroundingText(before, after);
        this.checkEmptyComposition();

        return bl;
    }

    /**
     * Reports the whole cache, including the leading space, regardless of n.
     */
    public CharSequence getTextBeforeCursor(int n, int n2) {
        return (CharSequence) this.getCache();
    }

    public boolean sendKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        boolean bl = super.sendKeyEvent(event);
        this.checkEmptyComposition();

        return bl;
    }

    public boolean setComposingRegion(int start, int end) {
        boolean bl = super.setComposingRegion(start, end);
        this.checkEmptyComposition();

        return bl;
    }

    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        Intrinsics.checkNotNullParameter(text, "text");
        // The cursor position is shifted back by the cache length; for example, a cache " ab" of
        // length 3 and position 1 pass -2 to the superclass.
        return super.setComposingText(text, newCursorPosition - getCache().length());
    }

}
