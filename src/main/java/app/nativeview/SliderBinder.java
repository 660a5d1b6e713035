/*
 * Two-argument callback that, once the layout is ready, finds the SeekBar tagged with the slider
 * id in the given view and hands it to the tracker.
 */
package app.nativeview;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.widget.SeekBar;

import aoo.android.fragment.LayoutFragment;

// Binds the seekbar once its surrounding AOO layout becomes available.
final class SliderBinder extends Lambda implements Function2 {
    SliderBinder(SliderTracker tracker, int id) {
        super(2);
        this.tracker = tracker;
        this.id = id;
    }

    /**
     * Generic entry point; casts the arguments and always returns Unit.
     */
    @Override public Object invoke(Object o, Object o2) {
        invokeTyped((LayoutFragment) o, (View) o2);
        return Unit.INSTANCE;
    }

    public final void invokeTyped(LayoutFragment layoutFragment, View view) {
        Intrinsics.checkNotNullParameter(layoutFragment, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "view");
        // A missing tag yields null, which attachSeekBar accepts without binding a bar.
        tracker.attachSeekBar((SeekBar) view.findViewWithTag(String.valueOf(id)));
    }

    final SliderTracker tracker;
    final int id;
}
