/*
 * Mirrors a native buffer view into its ImageView. Each native callback fetches a bitmap of the
 * window's current pixel size from the buffer view on the calling thread. It then posts a
 * UI-thread step that updates the ImageView if ImageViewSetup has found one, and that always
 * records the bitmap and visibility in the shared refs. A view attached later therefore starts
 * from the latest state. onDestroy only raises the shared destroyed flag that the tap and wheel
 * actions check.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.IYieldHandler;
import org.apache.openoffice.android.vcl.IMobileBufferView;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

public final class MobileBufferListener extends ViewListenerBase {
    final IWindow window;
    final IMobileBufferView bufferView;
    final OfficeActivity activity;
    /**
     * The ImageView, visibility and bitmap refs are shared with ImageViewSetup and are touched
     * here only inside runOnUiThread steps.
     */
    final ObjectRef imageView;
    final IntRef visibility;
    final ObjectRef bitmap;
    final BooleanRef destroyed;

    MobileBufferListener(IWindow window, IMobileBufferView bufferView, OfficeActivity activity, ObjectRef imageView, IntRef visibility, ObjectRef bitmap, BooleanRef destroyed) {
        super();
        this.window = window;
        this.bufferView = bufferView;
        this.activity = activity;
        this.imageView = imageView;
        this.visibility = visibility;
        this.bitmap = bitmap;
        this.destroyed = destroyed;
    }

    /**
     * Updates the view first and the refs after; the refs end up VISIBLE with the new bitmap even
     * when no view exists yet.
     */
    private static final void showImage(ObjectRef imageView, Bitmap image, IntRef visibility, ObjectRef bitmap) {
        Intrinsics.checkNotNullParameter(imageView, "$imageView");
        Intrinsics.checkNotNullParameter(visibility, "$visibility");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        ImageView view = (ImageView) imageView.element;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        ImageView target = (ImageView) imageView.element;
        if (target != null) {
            target.setImageBitmap(image);
        }

        visibility.element = View.VISIBLE;
        bitmap.element = image;
    }

    /**
     * Drops the bitmap reference as well as hiding the view, so a later attachImage gets GONE and
     * a null image.
     */
    private static final void hideImage(ObjectRef imageView, IntRef visibility, ObjectRef bitmap) {
        Intrinsics.checkNotNullParameter(imageView, "$imageView");
        Intrinsics.checkNotNullParameter(visibility, "$visibility");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        ImageView target = (ImageView) imageView.element;
        if (target != null) {
            target.setVisibility(View.GONE);
        }

        target = (ImageView) imageView.element;
        if (target != null) {
            target.setImageBitmap(null);
        }

        visibility.element = View.GONE;
        bitmap.element = null;
    }

    /**
     * Ends the yield begun in onUpdate only after the new image is set, so each yield() there is
     * matched by one endYield() here.
     */
    private static final void updateImageAndYield(ObjectRef imageView, Bitmap image, ObjectRef bitmap, IYieldHandler yieldHandler) {
        Intrinsics.checkNotNullParameter(imageView, "$imageView");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        ImageView target = (ImageView) imageView.element;
        if (target != null) {
            target.setImageBitmap(image);
        }

        bitmap.element = image;
        yieldHandler.endYield();
    }

    /**
     * Resize path: like the paint path, but with no yield pairing.
     */
    private static final void setImage(ObjectRef imageView, Bitmap image, ObjectRef bitmap) {
        Intrinsics.checkNotNullParameter(imageView, "$imageView");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        final ImageView target = (ImageView) imageView.element;
        if (target != null) {
            target.setImageBitmap(image);
        }
        bitmap.element = image;
    }

    /**
     * Leaves the view and refs alone; tap and wheel actions that run afterwards see the flag and
     * send nothing.
     */
    @Override
    public void onDestroy(IMobileView mobileView) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        this.destroyed.element = true;
    }

    @Override
    public void onShow(IMobileView mobileView, boolean show) throws RemoteException {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        if (show) {
            int width = this.window.getWidthPixel();
            int height = this.window.getHeightPixel();
            Bitmap image = this.bufferView.getBitmap(width, height);
            activity.runOnUiThread(() -> showImage(imageView, image, visibility, bitmap));
        } else {
            activity.runOnUiThread(() -> hideImage(imageView, visibility, bitmap));
        }
    }

    @Override
    public void onUpdate(IMobileView mobileView, long eventId, long windowId) throws RemoteException {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        int event = (int) eventId;
        // The event id is narrowed to int before matching; unlisted events are ignored.
        switch (event) {
            case VCLNative.VCLEVENT_WINDOW_RESIZE: {
                int width = this.window.getWidthPixel();
                int height = this.window.getHeightPixel();
                Bitmap image = this.bufferView.getBitmap(width, height);
                activity.runOnUiThread(() -> setImage(imageView, image, bitmap));
                break;
            }
            case VCLNative.VCLEVENT_WINDOW_PAINT:
            case VCLNative.VCLEVENT_WINDOW_MOUSEMOVE:
            case VCLNative.VCLEVENT_WINDOW_MOUSEBUTTONDOWN:
            case VCLNative.VCLEVENT_WINDOW_MOUSEBUTTONUP: {
                int width = this.window.getWidthPixel();
                int height = this.window.getHeightPixel();
                Bitmap image = this.bufferView.getBitmap(width, height);

                // yield() is issued after the UI step is posted, and that step calls endYield()
                // once the image is shown.
                IYieldHandler yieldHandler = this.bufferView.getYieldHandler();
                activity.runOnUiThread(() -> updateImageAndYield(imageView, image, bitmap, yieldHandler));
                yieldHandler.yield();
                break;
            }
        }
    }
}
