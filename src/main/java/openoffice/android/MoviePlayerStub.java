/*
 * Implements IMediaPlayer over a MediaPlayer and a MediaMetadataRetriever handed in by the caller.
 * Playback calls go straight to the player. Every call that changes the movie view is posted to
 * the activity's UI thread. Adding or removing a view also updates the activity's media view list
 * and, when the main fragment is an XServerFragment, asks it to resync its shape views. Times
 * cross the interface in seconds and are converted to the units the platform classes use.
 */
package openoffice.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;

import aoo.android.fragment.XServerFragment;
import app.android.view.VideoSurfaceView;

import com.cyletix.lib.BaseFragment;

import java.io.ByteArrayOutputStream;

import org.apache.openoffice.android.IMediaPlayer;

/**
 * layoutParams outlives removeMovieView, so getPosSize keeps returning the last geometry after the
 * view is gone.
 */
public final class MoviePlayerStub extends IMediaPlayer.Stub {
    private FrameLayout.LayoutParams layoutParams;
    private VideoSurfaceView movieView;
    private final MediaPlayer player;
    private final MediaMetadataRetriever retriever;
    private final MediaActivity activity;
    private float volume = 1.0f;
    private double rate;


    MoviePlayerStub(
        MediaActivity activity,
        MediaPlayer player,
        MediaMetadataRetriever retriever)
    {
        this.activity = activity;
        this.player = player;
        this.retriever = retriever;
    }


    // --- IMediaPlayer ---------------------------------------

    @Override
    public void addMovieView(final int x, final int y, final int width, final int height) {
        // x and y become left and top margins, placing a width-by-height view at those coordinates
        // inside a FrameLayout parent.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                layoutParams =
                    new FrameLayout.LayoutParams(width, height);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                movieView = new VideoSurfaceView(activity, player);
                movieView.setLayoutParams(layoutParams);
                activity.getMediaViews().add(movieView);
                BaseFragment fragment = activity.getMainFragment();
                if (fragment instanceof XServerFragment) {
                    ((XServerFragment)fragment).syncShapeViews();
                }
            }
        });
    }


    @Override
    public double getDuration() {
        // Milliseconds to seconds: 90500 becomes 90.5.
        return player.getDuration() / 1000.0;
    }


    @Override
    public double getMediaTime() {
        return player.getCurrentPosition() / 1000.0;
    }


    @Override
    public int[] getPosSize() {
        int[] result;
        // Until addMovieView or setPosSize has run there is no geometry, and an empty array is
        // returned instead of four values.
        if (layoutParams != null) {
            result = new int[] {
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.width,
                layoutParams.height,
            };
        } else {
            result = new int[0];
        }
        return result;
    }


    @Override
    public double getRate() {
        return rate;
    }


    @Override
    public float getVolume() {
        return volume;
    }


    @Override
    public byte[] grabFrame(double t) {
        // Time is given in seconds, the retriever expects microseconds.
        Bitmap bitmap = retriever.getFrameAtTime((long)(t * 1000 * 1000));
        // A null frame yields an empty array; for example, t = 2.5 asks for the frame at 2500000
        // microseconds, and quality 100 has no effect on lossless PNG.
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } else {
            return new byte[0];
        }
    }


    @Override
    public boolean isPlaybackLoop() {
        return player.isLooping();
    }


    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }


    @Override
    public void move(final int x, final int y) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // x and y are offsets added to the current margins, so margin 100 with x = 20
                // gives 120; a move before any geometry exists is ignored.
                if (layoutParams != null) {
                    int newX = layoutParams.leftMargin + x;
                    int newY = layoutParams.topMargin + y;
                    layoutParams = new FrameLayout.LayoutParams(
                        layoutParams.width,
                        layoutParams.height
                    );
                    layoutParams.leftMargin = newX;
                    layoutParams.topMargin = newY;
                    if (movieView != null) {
                        movieView.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }


    @Override
    public void pause() {
        player.pause();
    }


    @Override
    public void removeMovieView() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (movieView != null) {
                    activity.getMediaViews().remove(movieView);
                    BaseFragment fragment = activity.getMainFragment();
                    if (fragment instanceof XServerFragment) {
                        ((XServerFragment)fragment).syncShapeViews();
                    }
                }
                // Pauses even when no view was attached; once movieView is cleared, setPosSize,
                // move and setVisible have no view to update.
                player.pause();
                movieView = null;
            }
        });
    }


    @Override
    public void setMediaTime(double t) {
        // Seconds to milliseconds, truncated: 2.5 seeks to 2500 and 0.0009 seeks to 0.
        player.seekTo((int)(t * 1000));
    }


    @Override
    public void setMute(boolean mute) {
        // Muting zeroes both channels without changing the stored volume, so unmuting restores the
        // last value given to setVolume.
        float left = mute ? 0.0f : volume;
        float right = mute ? 0.0f : volume;
        player.setVolume(left, right);
    }


    @Override
    public void setPlaybackLoop(boolean loop) {
        player.setLooping(loop);
    }


    @Override
    public void setPosSize(final int x, final int y, final int width, final int height) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                if (movieView != null) {
                    movieView.setLayoutParams(layoutParams);
                }
            }
        });
    }


    @Override
    public void setRate(double rate) {
        // The rate is only stored and returned by getRate; the player is not given it.
        this.rate = rate;
    }


    @Override
    public void setVisible(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (movieView != null) {
                    // GONE takes the view out of layout instead of only hiding it.
                    int visibility = visible ? View.VISIBLE : View.GONE;
                    movieView.setVisibility(visibility);
                }
            }
        });
    }


    @Override
    public void setVolume(float volume) {
        // Applying the volume here also undoes any mute set through setMute.
        this.volume = volume;
        player.setVolume(volume, volume);
    }


    @Override
    public void start() {
        player.start();
    }
}
