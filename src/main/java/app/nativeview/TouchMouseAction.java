/*
 * Forwards a raw touch as a mouse event when the wheel is disabled and the gesture detector did
 * not consume the touch. The point is mapped through outputToScreenPixel; down, up and move then
 * become button down, button up and mouse move on the window's frame.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.graphics.Point;
import android.view.MotionEvent;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IWindow;

import kotlin.jvm.functions.Function1;

final class TouchMouseAction extends Lambda implements Function1 {
    final IWindow window;
    final int action;
    final int x;
    final int y;

    TouchMouseAction(IWindow window, MotionEvent event, int x, int y) {
        super(1);
        this.window = window;
        // Only the action code is kept; the MotionEvent itself is not read after construction.
        this.action = event.getAction();
        this.x = x;
        this.y = y;
    }

    public final void sendMouseEvent(IMainThreadApi it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Point point = this.window.outputToScreenPixel(new Point(this.x, this.y));
        // Other codes, such as cancel, send nothing.
        switch (this.action) {
            case MotionEvent.ACTION_DOWN:
                this.window.getFrame().sendMouseButtonDown(point.x, point.y, 1, 0);
                break;
            case MotionEvent.ACTION_UP:
                this.window.getFrame().sendMouseButtonUp(point.x, point.y, 1, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                this.window.getFrame().sendMouseMove(point.x, point.y, 1);
                break;
        }
    }

    @Override
    public Object invoke(Object api) {
        this.sendMouseEvent((IMainThreadApi) api);
        return Unit.INSTANCE;
    }
}
