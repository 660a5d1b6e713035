package app.input;

import org.apache.openoffice.android.IRunnable;
import cursor.CursorResult;

/**
 * Operations an editor exposes to input code: cursor creation, text and length, caret and
 * selection state, readiness flags, and posting work to the main thread.
 */
public interface InputHandler {
    CursorResult createCursor(int n);
    int getLength();
    String getText();
    int getPosition();
    boolean isActive();
    boolean isReady();
    int getSelectionEnd();
    /**
     * Takes a new start and end pair plus a current start and end pair.
     */
    void updateSelection(int start, int end, int currentStart, int currentEnd);
    void postMainThread(IRunnable runnable);
}
