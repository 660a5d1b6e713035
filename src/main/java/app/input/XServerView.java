package app.input;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.x.android.XServerNative;

/**
 * Surface view that shows the X server's frame, redrawing itself on a self-scheduled timer. On
 * ChromeOS it has the native side fill an RGB_565 bitmap that is then drawn to the canvas;
 * elsewhere it has the native side draw straight onto the surface once one exists. The surface
 * callbacks track the current holder, which decides whether direct drawing may happen.
 */
public abstract class XServerView extends SurfaceView
        implements SurfaceHolder.Callback {
    private Bitmap frameBitmap;

    private final Paint paint;

    private SurfaceHolder surfaceHolder;

    public XServerView(Context context) {
        super(context);
        // Without this, a SurfaceView skips onDraw, and the redraw loop below would never start.
        setWillNotDraw(false);

        getHolder().setFormat(PixelFormat.RGB_565);
        getHolder().addCallback(this);

        PackageManager packageManager = getContext().getPackageManager();
        // The "org.chromium.arc" feature marks ChromeOS, where the bitmap path is used.
        boolean isChromeOS = packageManager.hasSystemFeature("org.chromium.arc");

        if (isChromeOS) {
            XServerApp viewApp = XServerApp.getInstance3();
            Bitmap.Config config = Bitmap.Config.RGB_565;
            // The bitmap matches the app's display size, and reading XServerApp.getInstance3
            // assumes onCreate has already run.
            frameBitmap = Bitmap.createBitmap(viewApp.getDisplayWidth(), viewApp.getDisplayHeight(), config);
        }

        paint = new Paint();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long startTime = System.currentTimeMillis();

        // Direct drawing needs a holder whose surface is not still being created, and it is
        // skipped whenever a bitmap exists.
        if (surfaceHolder != null && frameBitmap == null && !surfaceHolder.isCreating()) {
            XServerApp app = XServerApp.getInstance3();
            XServerNative.drawSurfaceView(getHolder().getSurface(), 0, 0, app.getDisplayWidth(), app.getDisplayHeight());
        }

        if (frameBitmap != null) {
            // Native code fills the bitmap first, then it is copied onto the canvas at the origin.
            XServerNative.drawBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
            canvas.drawBitmap(frameBitmap, 0.0f, 0.0f, paint);
        }

        long endTime = System.currentTimeMillis();
        // The delay is twice the draw time with a 33 ms floor; a 10 ms draw waits 33 ms, a 25 ms
        // draw waits 50 ms.
        long delay = Math.max(33L, (endTime - startTime) * 2);

        // Each draw schedules the next, so the loop keeps running as long as the view is drawn.
        postInvalidateDelayed(delay);
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int type, int width, int height) {
        this.surfaceHolder = surfaceHolder;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the holder stops direct surface drawing until the surface is created again.
        this.surfaceHolder = null;
    }

}
