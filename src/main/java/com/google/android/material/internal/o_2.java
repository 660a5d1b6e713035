/*
 * Measures and styles text through one anti-aliased TextPaint, caching the last measured width
 * behind the dirty flag d. Applying a TextAppearance with h pushes its measure and draw state into
 * the paint, marks the width stale and notifies the listener. An asynchronous font load through
 * the callback field does the same. The listener is held weakly and checked for null before each
 * call.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class o_2 {
    public interface b_2 {
        void a();
        int[] getState();
        boolean onStateChange(int[] s);
    }

    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int i) {
            o_2.this.d = true;
            final b_2 callback = (b_2) o_2.this.e.get();
            if (callback != null)
                callback.a();

        }

        @Override
        public void onFontRetrieved(Typeface font, boolean fontResourcesParsingFailed) {
            // A parsing failure leaves the paint and cached width untouched and does not notify
            // the listener.
            if (fontResourcesParsingFailed)
                return;

            o_2.this.d = true;
            final b_2 callback = (b_2) o_2.this.e.get();
            if (callback != null)
                callback.a();

        }
    };
    /**
     * Starts true so the first call to f measures.
     */
    private boolean d = true;
    private WeakReference e = new WeakReference(null);
    private TextAppearance f;
    private float c;

    private float c(final CharSequence text) {
        if (text == null)
            return 0;

        final int textLength = text.length();
        return a.measureText(text, 0, textLength);
    }

    public TextAppearance d() {
        return f;
    }

    public TextPaint e() {
        return a;
    }

    /**
     * While d is false the cached width is returned for any text, so callers must call i(true)
     * when the text changes. Example: f("ab") measures and caches, and an immediate f("abcd")
     * returns the "ab" width.
     */
    public float f(final String text) {
        if (!d)
            return c;
        c = c(text);
        d = false;
        return c;
    }

    public void g(final b_2 callback) {
        e = new WeakReference(callback);
    }

    public void h(final TextAppearance textAppearance, final Context context) {
        if (this.f == textAppearance)
            return;

        this.f = textAppearance;
        if (this.f != null) {
            this.f.updateMeasureState(context, a, b);
            final b_2 callback = (b_2) e.get();
            if (callback != null)
                a.drawableState = callback.getState();
            // drawableState is set between the measure and draw updates, so only the draw update runs with the callback's
            // current state.
            this.f.updateDrawState(context, a, b);
            d = true;
        }

        // This also runs when the appearance was cleared to null, so the listener still refreshes.
        final b_2 callback = (b_2) e.get();
        if (callback != null) {
            callback.a();
            callback.onStateChange(callback.getState());
        }
    }

    public void i(final boolean dirty) {
        this.d = dirty;
    }

    /**
     * Requires a non-null appearance set through h, and leaves d unchanged.
     */
    public void j(final Context context) {
        f.updateDrawState(context, a, b);
    }

    public o_2(final b_2 callback) {
        g(callback);
    }
}
