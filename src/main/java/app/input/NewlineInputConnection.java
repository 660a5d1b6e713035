package app.input;

import kotlin.jvm.internal.Intrinsics;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

/**
 * Input connection that keeps a trailing newline in both the cached text and the editable, and
 * reports a single newline as the text after the cursor. After deletes, key events and
 * composing-region changes, it restarts input on the target view once both the cache and the
 * composition are empty.
 */
public final class NewlineInputConnection extends SwiftInputConnection {
    public NewlineInputConnection(OfficeInputView targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        Intrinsics.checkNotNullParameter(targetView, "targetView");

        // Both the cache and the editable end with a newline.
        getCache().append("\n");
        // The newline is added at construction, before any input arrives.
        getEditable().append("\n");
    }

    /**
     * Only when the cache and the composition are both empty does it ask the target view to
     * restart input.
     */
    private final void checkEmptyComposition() {
        boolean bl = this.getCache().length() == 0;
        if (!bl) return;

        bl = this.getComposing().length() == 0;
        if (!bl) return;

        this.getTargetView().restartInput2();
    }

    public boolean deleteSurroundingText(int before, int after) {
        boolean bl = super.deleteSurroundingText(before, after);
        this.checkEmptyComposition();

        return bl;
    }

    /**
     * With nothing composing this returns true at once and skips the superclass.
     */
    public boolean finishComposingText() {
        boolean bl = this.getComposing().length() == 0;
        return bl ? true : super.finishComposingText();
    }

    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        ExtractedText extractedText = super.getExtractedText(request, flags);

        if (extractedText == null) return null;

        // Appends the newline to the extracted text and extends partialEndOffset by one to cover
        // it.
        extractedText.text = extractedText.text + "\n";
        extractedText.partialEndOffset++;

        return extractedText;
    }

    /**
     * The input method sees one newline after the cursor, whatever length or flags are asked for.
     */
    public CharSequence getTextAfterCursor(int n, int n2) {
        return "\n";
    }

    public CharSequence getTextBeforeCursor(int n, int n2) {
        // Text before the cursor is the whole cache, regardless of n.
        return this.getCache();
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
        // The cursor position is shifted back by the editable's length; for example, length 5 and
        // position 1 pass -4 to the superclass.
        return super.setComposingText(text, newCursorPosition - getEditable().length());
    }

}
