/*
 * Binds one text view in an inflated layout to the state of a window. When the layout listener
 * calls it with the fragment and the root view, it finds the child tagged with the view id. It
 * then applies the stored text, visibility and enabled flag, and gives fixed lines a bold style.
 * The holders it reads and the view it stores are shared with a TextViewObserver, which keeps them
 * current afterwards.
 */
package app.nativeview;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import aoo.android.fragment.LayoutFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.vcl.VCLNative;

final class TextViewBinder extends Lambda implements Function2 {
    final ObjectRef textRef;
    final int type;
    final BooleanRef visible;
    final ObjectRef viewRef;
    final int viewId;

    final BooleanRef enabled;

    TextViewBinder(ObjectRef viewRef, int viewId, ObjectRef textRef, BooleanRef visible, int type, BooleanRef enabled) {
        super(2);
        this.viewRef = viewRef;
        this.viewId = viewId;
        this.textRef = textRef;
        this.visible = visible;
        this.type = type;
        this.enabled = enabled;
    }

    public final void invoke(LayoutFragment layoutFragment, View view) {
        Intrinsics.checkNotNullParameter(layoutFragment, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "view");
        // The tag is the id as a decimal string. If no child has that tag, viewRef stays null and
        // every later step is skipped. Storing the view here lets the observer update it later.
        this.viewRef.element = view.findViewWithTag(String.valueOf(this.viewId));
        TextView textView = (TextView) this.viewRef.element;
        // Defaults to GONE; for example, a visible window with empty text stays GONE.
        int visibility = View.GONE;
        if (textView != null) {
            textView.setText((CharSequence) this.textRef.element);
        }
        TextView textView2 = (TextView) this.viewRef.element;
        if (textView2 != null) {
            // Shown only while visible and with non-empty text
            if (this.visible.element) {
                Object text = this.textRef.element;
                // Throws if the stored text is null, whereas the setText call above accepts null.
                Intrinsics.checkNotNullExpressionValue(text, "text");
                if (((CharSequence) text).length() > 0) {
                    visibility = View.VISIBLE;
                }
            }
            textView2.setVisibility(visibility);
        }
        // A fixed line gets a medium, bold text style
        if (this.type == VCLNative.WINDOW_FIXEDLINE) {
            // The one-argument setTextAppearance exists only from API 23; older releases need the
            // overload that takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TextView textView3 = (TextView) this.viewRef.element;
                if (textView3 != null) {
                    textView3.setTextAppearance(android.R.style.TextAppearance_Medium);
                }
            } else {
                TextView textView4 = (TextView) this.viewRef.element;
                if (textView4 != null) {
                    textView4.setTextAppearance(view.getContext(), android.R.style.TextAppearance_Medium);
                }
            }
            TextView textView5 = (TextView) this.viewRef.element;
            if (textView5 != null) {
                TextView textView6 = (TextView) this.viewRef.element;
                // The typeface is read back after the text appearance is applied, so bold is added
                // to that face rather than replacing it.
                textView5.setTypeface(textView6 != null ? textView6.getTypeface() : null, Typeface.BOLD);
            }
        }
        TextView textView7 = (TextView) this.viewRef.element;
        if (textView7 != null) {
            // Applied to every window type, not only to fixed lines.
            textView7.setEnabled(this.enabled.element);
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((LayoutFragment) obj, (View) obj2);
        return Unit.INSTANCE;
    }
}
