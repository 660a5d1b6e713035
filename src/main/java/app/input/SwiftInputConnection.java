package app.input;

import kotlin.jvm.internal.Intrinsics;
import android.text.Selection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import org.apache.openoffice.android.NativeDispatcher;

/**
 * Input connection that batches editor notifications to the input method. beginBatchEdit and
 * endBatchEdit keep a nesting depth, and flushUpdates sends the selection (and the extracted text,
 * if it was monitored) only when no batch is open, otherwise marking the update pending.
 * getExtractedText records whether and under which token the input method wants to monitor
 * extracted text.
 */
public class SwiftInputConnection extends CachedInputConnection {
    /**
     * Number of beginBatchEdit calls not yet matched by endBatchEdit.
     */
    private int batchDepth;

    /**
     * Request token echoed back in updateExtractedText.
     */
    private int extractedToken;

    /**
     * Set when the last getExtractedText asked for monitoring.
     */
    private boolean extractedRequested;

    /**
     * True when a flush was deferred because a batch was open.
     */
    private boolean pendingNotify;

    public SwiftInputConnection(OfficeInputView targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        Intrinsics.checkNotNullParameter(targetView, "targetView");
    }

    private final ExtractedText buildExtractedText() {
        ExtractedText extractedText = new ExtractedText();
        extractedText.text = this.getEditable();
        extractedText.partialEndOffset = this.getEditable().length();
        // partialStartOffset -1 tells Android the text is the full content, not a partial change.
        extractedText.partialStartOffset = -1;
        extractedText.selectionStart = Selection.getSelectionStart(this.getEditable());
        extractedText.selectionEnd = Selection.getSelectionEnd(this.getEditable());
        extractedText.flags = 0;

        return extractedText;
    }

    public boolean beginBatchEdit() {
        NativeDispatcher.info("openoffice/java", "SwiftInputConnectionImpl#beginBatchEdit\n");
        ++this.batchDepth;

        return true;
    }

    public boolean endBatchEdit() {
        NativeDispatcher.info("openoffice/java", "SwiftInputConnectionImpl#endBatchEdit\n");

        int n = this.batchDepth;
        // An unmatched endBatchEdit does not go below zero; it only flushes if an update is
        // pending.
        if (n == 0) {
            if (this.pendingNotify) {
            this.flushUpdates();
            }
            return false;

        } else {
            n--;
            this.batchDepth = n;
            if (n == 0) {
                this.flushUpdates();
            }

            // Returns false once the outermost batch closes, e.g. depth 2 goes to 1 and returns
            // true, then to 0, flushes and returns false.
            return this.batchDepth != 0;
        }
    }

    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        NativeDispatcher.info("openoffice/java", "SwiftInputConnectionImpl#getExtractedText\n");

        // Flag bit 1 is GET_EXTRACTED_TEXT_MONITOR; a call without it turns monitoring off again.
        extractedRequested = (flags & 1) > 0;
        if (extractedRequested) extractedToken = request != null ? request.token : 0;

        return buildExtractedText();
    }

    @Override
    public void flushUpdates() {
        boolean bl;

        if (this.batchDepth == 0) {
            // Candidate start and end are always reported as 0.
            this.getInputMethodManager().updateSelection(this.getTargetView(),
                    Selection.getSelectionStart(this.getEditable()),
                    Selection.getSelectionEnd(this.getEditable()), 0, 0
            );

            if (this.extractedRequested) {
                this.getInputMethodManager().updateExtractedText(this.getTargetView(),
                this.extractedToken,
                this.buildExtractedText());
            }
            bl = false;

        } else {
            // Inside a batch nothing is sent, and the flag makes the closing endBatchEdit flush.
            bl = true;
        }
        this.pendingNotify = bl;
    }

}
