/*
 * Turns taps and drags on a buffer view's ImageView into window input actions handed to
 * activity.onResult. Each callback that acts converts the raw screen position to image-local
 * coordinates by subtracting the view's on-screen origin and its left and top padding. The shared
 * destroyed flag travels with each action, so a torn-down window is skipped.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import openoffice.android.OfficeActivity;

import kotlin.jvm.functions.Function1;

import org.apache.openoffice.android.vcl.IWindow;

public final class ImageGestureListener implements GestureDetector.OnGestureListener {
    final ImageView imageView;
    final OfficeActivity activity;
    final BooleanRef destroyed;
    final IWindow window;
    final boolean wheelDisabled;

    ImageGestureListener(ImageView imageView, OfficeActivity activity, BooleanRef destroyed, IWindow window, boolean wheelDisabled) {
        this.imageView = imageView;
        this.activity = activity;
        this.destroyed = destroyed;
        this.window = window;
        this.wheelDisabled = wheelDisabled;
    }

    /**
     * Returning true makes the detector's onTouchEvent return true for each down event, so
     * handleTouch in ImageViewSetup treats the down as consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    /**
     * Example: a raw tap at x 500 on a view whose left edge is at 100 with 10 px of padding gives
     * x 390, where the action later sends a press and a release.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        final int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        final int x = (int) e.getRawX() - location[0] - imageView.getPaddingLeft();
        final int y = (int) e.getRawY() - location[1] - imageView.getPaddingTop();
        activity.onResult((Function1) (new TapClickAction(destroyed, window, x, y)));
        return true;
    }

    /**
     * Uses e1, the gesture's first down event, so every wheel step of one drag targets the point
     * where the finger first landed. With the wheel disabled or no e1 it returns false, so the
     * touch falls through.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        if (!wheelDisabled && e1 != null) {
            final int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            final int x = (int) e1.getRawX() - location[0] - imageView.getPaddingLeft();
            final int y = (int) e1.getRawY() - location[1] - imageView.getPaddingTop();
            activity.onResult((Function1) (new WheelScrollAction(destroyed, window, x, y, distanceX, distanceY)));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        return false;
    }
}
