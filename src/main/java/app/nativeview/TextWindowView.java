/*
 * Mirrors a combo box window's text into an optional EditText. The constructor and onUpdate get
 * text from the window, then on the UI thread store it with setText and, if an edit view is
 * attached, replace its contents. Show, enable and focus events are ignored.
 */
package app.nativeview;

import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import openoffice.android.OfficeActivity;

import app.nativeview.TextWindowFactories.Factory.TextWindowBase;

import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

public final class TextWindowView extends TextWindowBase {

    final OfficeActivity activity;
    /**
     * The base class keeps its window private, so this subclass holds its own reference for
     * onUpdate.
     */
    final IWindow window;

    /**
     * The text is read by the factory before this call, so the first value matches the window at
     * creation.
     */
    TextWindowView(final OfficeActivity nativeViewActivity, long peer, IWindow window, final String text) {
        super(peer, window);
        this.activity = nativeViewActivity;
        this.window = window;
        nativeViewActivity.runOnUiThread(() -> {
            setText(text);
            // Before an edit view is attached, the text is kept only in getText.
            TextView view = getEditView();
            if (view != null) {
                SpannableStringBuilder textBuffer = new SpannableStringBuilder(text);
                view.setText(textBuffer);
            }
        });
    }

    @Override
    public void onShow(IMobileView mobileView, boolean visible) {
        // NOP
    }

    @Override
    public void onEnable(IMobileView mobileView, boolean enabled) {
        // NOP
    }

    @Override
    public void onFocus(IMobileView mobileView, boolean hasFocus) {
        // NOP
    }

    @Override
    public void onUpdate(IMobileView mobileView, long hint, long param) throws RemoteException {
        // The hint is narrowed to int for the switch; any hint other than the two cases does
        // nothing.
        switch ((int)hint) {
            case VCLNative.VCLEVENT_COMBOBOX_SELECT: { // reload the window's current text
                // The remote read runs on the calling thread, so a RemoteException propagates from
                // onUpdate; only the view update is posted.
                final String text = window.getText();
                activity.runOnUiThread(() -> {
                    setText(text);
                    TextView view = getEditView();
                    if (view != null) {
                        SpannableStringBuilder textBuffer = new SpannableStringBuilder(text);
                        view.setText(textBuffer);
                    }
                });
                break;
            }
            case VCLNative.VCLEVENT_COMBOBOX_SETTEXT: { // show param converted to text by the window
                // The window converts param itself; the result replaces both the stored text and
                // the view's contents.
                final String text = window.convertToString(param);
                activity.runOnUiThread(() -> {
                    setText(text);
                    TextView view = getEditView();
                    if (view != null) {
                        SpannableStringBuilder textBuffer = new SpannableStringBuilder(text);
                        view.setText(textBuffer);
                    }
                });
                break;
            }
        }
    }
}
