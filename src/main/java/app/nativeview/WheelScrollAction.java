/*
 * Sends a drag as a wheel event on the window's frame at the point where the gesture began, and
 * skips it if the window was destroyed.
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

final class WheelScrollAction extends Lambda implements Function1 {
    final BooleanRef destroyed;
    final IWindow window;
    final int x;
    final int y;
    final float dx;
    final float dy;

    WheelScrollAction(BooleanRef destroyed, IWindow window, int x, int y, float dx, float dy) {
        super(1);
        this.destroyed = destroyed;
        this.window = window;
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
    }

    public final void sendWheelEvent2(IMainThreadApi it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (this.destroyed.element) {
            return;
        } else {
            Point point = this.window.outputToScreenPixel(new Point(this.x, this.y));
            // Distances are truncated toward zero and negated: a finger moving down by 12.7 px
            // gives distanceY -12.7, sent as 12, while a move under 1 px sends 0.
            this.window.getFrame().sendWheelEvent(point.x, point.y, -((int) this.dx), -((int) this.dy), 1, true);
        }
    }

    @Override
    public Object invoke(Object api) {
        this.sendWheelEvent2((IMainThreadApi) api);
        return Unit.INSTANCE;
    }
}
