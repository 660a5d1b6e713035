package app.input;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Input connection that forwards the IME's text to the office frame through its OfficeInputView.
 * The cache keeps the committed text the IME sees before the cursor; the composing buffer keeps
 * the text still being composed. Subclasses adapt both for keyboards with their own habits.
 */
public class CachedInputConnection extends KeyEventInputConnection {
    private final OfficeInputView targetView;
    private final SpannableStringBuilder cache = new SpannableStringBuilder();
    private final SpannableStringBuilder composing = new SpannableStringBuilder();

    public CachedInputConnection(OfficeInputView targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        Intrinsics.checkNotNullParameter(targetView, "targetView");
        this.targetView = targetView;
    }

    public final OfficeInputView getTargetView() {
        return this.targetView;
    }

    public final Editable getCache() {
        return this.cache;
    }

    public final Editable getComposing() {
        return this.composing;
    }

    public final InputMethodManager getInputMethodManager() {
        return (InputMethodManager) this.targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Tells the IME where the selection of the editable now is.
     */
    public void flushUpdates() {
        getInputMethodManager().updateSelection(this.targetView,
                Selection.getSelectionStart(getEditable()), Selection.getSelectionEnd(getEditable()), -1, -1);
    }

    /**
     * Hardware keys are left to OfficeInputView.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The committed text replaces the composition and goes to the frame as typed text.
     */
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.composing.clear();
        this.cache.append(text);
        this.targetView.inputText(text, newCursorPosition);
        flushUpdates();
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.composing.replace(0, this.composing.length(), text);
        this.targetView.composeText(text, newCursorPosition);
        return true;
    }

    /**
     * A pending composition is committed as it stands.
     */
    @Override
    public boolean finishComposingText() {
        if (this.composing.length() > 0) {
            CharSequence text = this.composing.toString();
            this.targetView.dismissInput();
            return commitText(text, 1);
        }
        return true;
    }

    /**
     * Deletes before the cursor in the frame, and drops as many characters from the end of the
     * cache.
     */
    @Override
    public boolean deleteSurroundingText(int before, int after) {
        if (before > 0) {
            int end = this.cache.length();
            this.cache.delete(Math.max(0, end - before), end);
            this.targetView.deleteChars(before);
        }
        return true;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        int end = this.cache.length();
        return this.cache.subSequence(Math.max(0, end - n), end);
    }
}
