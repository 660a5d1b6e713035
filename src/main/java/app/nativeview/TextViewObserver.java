package app.nativeview;

import android.view.View;
import android.widget.TextView;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Forwards office-side show, enable and text updates to the bound text view. The values are also
 * stored for a layout bound later.
 */
public final class TextViewObserver extends ViewListenerBase {
    final OfficeActivity activity;
    final ObjectRef textRef;
    final BooleanRef visible;
    final ObjectRef viewRef;
    final IWindow window;

    final BooleanRef enabled;

    TextViewObserver(final OfficeActivity officeActivity, final BooleanRef booleanRef, final ObjectRef objectRef, final ObjectRef objectRef2, BooleanRef booleanRef2, final IWindow iWindow) {
        this.activity = officeActivity;
        this.visible = booleanRef;
        this.viewRef = objectRef;
        this.textRef = objectRef2;
        this.enabled = booleanRef2;
        this.window = iWindow;
    }

    /**
     * The flag is stored even with no view bound yet. The view is visible only when shown and the
     * text is non-empty.
     */
    private static final void onShow$lambda$0(BooleanRef booleanRef, boolean z, ObjectRef objectRef, ObjectRef objectRef2) {
        Intrinsics.checkNotNullParameter(booleanRef, "$visibility");
        Intrinsics.checkNotNullParameter(objectRef, "$textView");
        Intrinsics.checkNotNullParameter(objectRef2, "$text");
        booleanRef.element = z;
        TextView textView = (TextView) objectRef.element;
        if (textView != null) {
            textView.setVisibility((booleanRef.element && ((CharSequence) objectRef2.element).length() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The latest text is kept for later binding and for onShow. Visibility is recomputed because
     * emptying the text must hide the view.
     */
    private static final void onUpdate$lambda$1(ObjectRef objectRef, String str, ObjectRef objectRef2, BooleanRef booleanRef) {
        Intrinsics.checkNotNullParameter(objectRef, "$textView");
        Intrinsics.checkNotNullParameter(objectRef2, "$text");
        Intrinsics.checkNotNullParameter(booleanRef, "$visibility");
        TextView textView = (TextView) objectRef.element;
        if (textView != null) {
            textView.setText(str);
        }
        objectRef2.element = str;
        TextView textView2 = (TextView) objectRef.element;
        if (textView2 != null) {
            textView2.setVisibility((booleanRef.element && str.length() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onEnable(IMobileView iMobileView, final boolean z) {
        // The flag is stored first, so a layout bound later still gets it.
        this.enabled.element = z;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextView textView = (TextView) viewRef.element;
                if (textView != null) {
                    textView.setEnabled(z);
                }
            }
        });
    }

    @Override
    public void onShow(IMobileView iMobileView, final boolean z) {
        Intrinsics.checkNotNullParameter(iMobileView, "mobileView");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextViewObserver.onShow$lambda$0(visible, z, viewRef, textRef);
            }
        });
    }

    @Override
    public void onUpdate(IMobileView iMobileView, long j, long j2) {
        Intrinsics.checkNotNullParameter(iMobileView, "mobileView");
        // The text is read on the calling thread. Only the view changes are posted to the UI
        // thread.
        final String str = this.window.getDisplayText();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextViewObserver.onUpdate$lambda$1(viewRef, str, textRef, visible);
            }
        });
    }
}
