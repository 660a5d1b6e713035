/*
 * Replays a tap on the window. When run, unless the window was destroyed, it maps the image-local
 * point through outputToScreenPixel and sends a button press and release at that point to the
 * window's frame.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

import android.graphics.Point;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IWindow;

import kotlin.jvm.functions.Function1;

final class TapClickAction extends Lambda implements Function1 {
    final BooleanRef destroyed;
    final IWindow window;
    final int x;
    final int y;

    /**
     * x and y are image-local pixels computed by ImageGestureListener.onSingleTapUp.
     */
    TapClickAction(BooleanRef destroyed, IWindow window, int x, int y) {
        super(1);
        this.destroyed = destroyed;
        this.window = window;
        this.x = x;
        this.y = y;
    }

    public final void sendClick(IMainThreadApi it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The flag is read when the action runs, not when the tap happened, so a window destroyed
        // in between gets no click.
        if (this.destroyed.element) {
            return;
        } else {
            Point point = this.window.outputToScreenPixel(new Point(this.x, this.y));
            this.window.getFrame().sendMouseButtonDown(point.x, point.y, 1, 0);
            this.window.getFrame().sendMouseButtonUp(point.x, point.y, 1, 0);
        }
    }

    @Override
    public Object invoke(Object api) {
        this.sendClick((IMainThreadApi) api);
        return Unit.INSTANCE;
    }
}
