/*
 * Keeps a text view in step with its window after creation. Each callback records the new state in
 * the holders it shares with the binder, so a view bound later still picks it up. The view update
 * itself is posted to the UI thread. Visibility follows one rule throughout: VISIBLE when shown
 * and the text is non-empty, otherwise GONE.
 */
package app.nativeview;

import android.view.View;
import android.widget.TextView;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class TextViewObserver extends ViewListenerBase {
    final OfficeActivity activity;
    final ObjectRef textRef;
    final BooleanRef visible;
    final ObjectRef viewRef;
    final IWindow window;

    final BooleanRef enabled;

    TextViewObserver(final OfficeActivity activity, final BooleanRef visible, final ObjectRef viewRef, final ObjectRef textRef, BooleanRef enabled, final IWindow window) {
        this.activity = activity;
        this.visible = visible;
        this.viewRef = viewRef;
        this.textRef = textRef;
        this.enabled = enabled;
        this.window = window;
    }

    private static final void applyShown(BooleanRef visible, boolean shown, ObjectRef viewRef, ObjectRef textRef) {
        Intrinsics.checkNotNullParameter(visible, "$visibility");
        Intrinsics.checkNotNullParameter(viewRef, "$textView");
        Intrinsics.checkNotNullParameter(textRef, "$text");
        // Stored before the null check, so a view bound later still gets the new state.
        visible.element = shown;
        TextView textView = (TextView) viewRef.element;
        if (textView != null) {
            // For example, shown true with the text "" gives GONE. A null stored text would throw
            // here.
            textView.setVisibility((visible.element && ((CharSequence) textRef.element).length() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    private static final void applyText(ObjectRef viewRef, String text, ObjectRef textRef, BooleanRef visible) {
        Intrinsics.checkNotNullParameter(viewRef, "$textView");
        Intrinsics.checkNotNullParameter(textRef, "$text");
        Intrinsics.checkNotNullParameter(visible, "$visibility");
        TextView textView = (TextView) viewRef.element;
        if (textView != null) {
            textView.setText(text);
        }
        // Saved even when there is no view, so the binder can apply it later.
        textRef.element = text;
        TextView textView2 = (TextView) viewRef.element;
        if (textView2 != null) {
            textView2.setVisibility((visible.element && text.length() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onEnable(IMobileView mobileView, final boolean isEnabled) {
        // Written on the calling thread, before the post, so a bind that runs first already uses
        // the new value.
        this.enabled.element = isEnabled;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextView textView = (TextView) viewRef.element;
                if (textView != null) {
                    textView.setEnabled(isEnabled);
                }
            }
        });
    }

    @Override
    public void onShow(IMobileView mobileView, final boolean shown) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextViewObserver.applyShown(visible, shown, viewRef, textRef);
            }
        });
    }

    @Override
    public void onUpdate(IMobileView mobileView, long message, long data) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        // The display text is read from the window on the calling thread, and only the resulting
        // string is passed to the UI thread.
        final String text = this.window.getDisplayText();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextViewObserver.applyText(viewRef, text, textRef, visible);
            }
        });
    }
}
