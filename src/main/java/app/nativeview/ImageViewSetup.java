/*
 * Runs once a layout's view exists, finds the ImageView tagged with the buffer view's id and wires
 * it up. It installs a gesture detector backed by ImageGestureListener and a touch listener that
 * also drives nested scrolling. It then applies the visibility and bitmap held in the shared refs,
 * which MobileBufferListener may have filled before the view was found. The refs and the destroyed
 * flag are the same objects NativeViewFactory gave to that listener.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import org.apache.openoffice.android.vcl.IWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class ImageViewSetup extends Lambda implements Function2 {
    final ObjectRef imageView;
    final int id;
    final OfficeActivity activity;
    final IntRef visibility;
    final ObjectRef bitmap;
    final BooleanRef destroyed;
    final IWindow window;
    final boolean wheelDisabled;

    ImageViewSetup(ObjectRef imageView, int id, OfficeActivity activity, IntRef visibility, ObjectRef bitmap, BooleanRef destroyed, IWindow window, boolean wheelDisabled) {
        super(2);
        this.imageView = imageView;
        this.id = id;
        this.activity = activity;
        this.visibility = visibility;
        this.bitmap = bitmap;
        this.destroyed = destroyed;
        this.window = window;
        this.wheelDisabled = wheelDisabled;
    }

    /**
     * Returns true only when the gesture detector consumes the event. While the wheel is enabled,
     * unconsumed events pass on untouched. With the wheel disabled they are forwarded as a
     * TouchMouseAction at image-local coordinates, and the method still returns false.
     */
    private static final boolean handleTouch(GestureDetectorCompat gestureDetector, boolean wheelDisabled, ImageView imageView, OfficeActivity nativeViewActivity, IWindow window, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(gestureDetector, "$gestureDetector");
        Intrinsics.checkNotNullParameter(imageView, "$imageView");
        Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(window, "$window");


        // getAction is compared unmasked, so pointer-specific codes never match; 0 is ACTION_DOWN.
        switch (event.getAction()) {
            case 0:
                // scroll started
                view.startNestedScroll(View.SCROLL_AXIS_HORIZONTAL | View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // scroll finished
                view.stopNestedScroll();
                break;
        }
        if (gestureDetector.onTouchEvent(event)) {
            // the gesture detector consumed the event
            return true;
        } else if (!wheelDisabled) {
            return false;
        } else {
            final int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            final int x = (int) event.getRawX() - location[0] - imageView.getPaddingLeft();
            final int y = (int) event.getRawY() - location[1] - imageView.getPaddingTop();
            nativeViewActivity.onResult((Function1) (new TouchMouseAction(window, event, x, y)));
            return false;
        }
    }

    public final void attachImage(LayoutFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "view");
        // Stores the lookup result in the shared ref even when it is null; MobileBufferListener
        // then updates only the recorded state, not a view.
        imageView.element = view.findViewWithTag(String.valueOf(this.id));
        {
            ImageView image = (ImageView) imageView.element;
            if (image != null) {
                final OfficeActivity activity = this.activity;
                final IntRef visibility = this.visibility;
                final ObjectRef bitmap = this.bitmap;
                final BooleanRef destroyed = this.destroyed;
                final IWindow window = this.window;
                final boolean wheelDisabled = this.wheelDisabled;

                image.setNestedScrollingEnabled(true);
                final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, new ImageGestureListener(image, activity, destroyed, window, wheelDisabled));
                // Each event goes to handleTouch, which feeds the detector before deciding whether
                // to forward the event as a mouse event.
                image.setOnTouchListener((view2, event) ->
                        handleTouch(gestureDetector, wheelDisabled, image, activity, window, view2, event)
                );

                // Replays the latest state recorded by MobileBufferListener, so a show or a paint
                // that arrived before inflation is not lost.
                image.setVisibility(visibility.element);
                image.setImageBitmap((Bitmap) bitmap.element);
            }
        }

    }

    /**
     * Called when the layout listener fires; the fragment argument is only null-checked.
     */
    @Override
    public Object invoke(Object fragment, Object view) {
        this.attachImage((LayoutFragment) fragment, (View) view);
        return Unit.INSTANCE;
    }
}
