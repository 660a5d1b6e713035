/*
 * Shows a MediaPlayer's video on a SurfaceView. The constructor registers the view as its own
 * holder callback, and each time the surface is created the player is given that holder as its
 * display.
 */
package app.android.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final MediaPlayer player;
    public Map tags = new LinkedHashMap();

    public VideoSurfaceView(Context context, MediaPlayer player) {
        super(context);
        this.player = player;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Runs again whenever the surface is recreated, pointing the player at the current holder.
        this.player.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
