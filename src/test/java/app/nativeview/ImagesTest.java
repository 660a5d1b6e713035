/*
 * Checks that an image view and a buffer view in a modal dialog show bitmaps sized and coloured
 * from the engine's answers. It also checks that a tap on the buffer view reaches the dialog frame
 * as a mouse press and release at the tapped point. Peer 12 answers a 4×3 red image and peer 13 an
 * 80×60 blue buffer. The bitmaps are read back through each ImageView's BitmapDrawable.
 */
package app.nativeview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import engine.shadows.ShadowAndroidSalFrame;
import engine.shadows.ShadowMobileBufferView;
import engine.shadows.ShadowMobileImageView;
import engine.shadows.ShadowMobileLayout;
import engine.shadows.ShadowMobileView;
import engine.shadows.ShadowOpenOfficeService;
import engine.shadows.ShadowWindow;

import java.util.Arrays;

import org.apache.openoffice.android.vcl.MobileView.ViewType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J8: an image view and a buffer view (a preview the engine renders) of an engine dialog show the
 * engine's pixels; a tap on the buffer view goes back to the engine as a mouse click there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowMobileView.class, ShadowWindow.class,
        ShadowAndroidSalFrame.class, ShadowMobileLayout.class, ShadowMobileImageView.class,
        ShadowMobileBufferView.class})
public class ImagesTest {

    // Ends the engine process after each test, whatever its outcome.
    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void imagesShowTheEnginePixelsAndTapsClickThere() throws Exception {
        Engine engine = Engine.start();
        engine.dialog(100, ViewType.MOBILE_MODAL_DIALOG, "engine_widgets", "Bullets");
        engine.view(100, 12, ViewType.MOBILE_IMAGE_VIEW, "getImageWidth", 4, "getImageHeight", 3, "color", Color.RED);
        engine.view(100, 13, ViewType.MOBILE_BUFFER_VIEW, "getWidthPixel", 80, "getHeightPixel", 60, "color", Color.BLUE);
        View layout = engine.modal(100);
        // The buffer view peer is shown on its own after the dialog is up; the buffer bitmap
        // checks below come after that call.
        engine.show(13);

        Bitmap image = ((BitmapDrawable) ((ImageView) layout.findViewWithTag("12")).getDrawable()).getBitmap();
        assertEquals(4, image.getWidth());
        assertEquals(3, image.getHeight());
        // One interior pixel is sampled; it must equal the colour answer given for the peer.
        assertEquals(Color.RED, image.getPixel(1, 1));
        // The buffer view is an ImageView too, so its pixels are read the same way as the image's.
        ImageView preview = layout.findViewWithTag("13");
        Bitmap buffer = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(80, buffer.getWidth());
        assertEquals(60, buffer.getHeight());
        assertEquals(Color.BLUE, buffer.getPixel(1, 1));
        // Drops the calls made while building and showing the dialog, so that only the touch calls
        // are compared.
        Engine.calls();

        int[] at = new int[2];
        // The preview's screen position is added to the offset (30, 20), so both events land 30
        // pixels right of and 20 below the view's top-left corner.
        preview.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same point, 50 ms apart, which makes a tap rather than a drag.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 30, at[1] + 20, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 30, at[1] + 20, 0));
        // Both calls go to the frame peer, not to peer 13, and carry the view-local point 30,20
        // rather than screen coordinates.
        assertEquals(Arrays.asList(Engine.FRAME + ".mouseDown 30,20,1,0", Engine.FRAME + ".mouseUp 30,20,1,0"),
                Engine.sent());
    }
}
