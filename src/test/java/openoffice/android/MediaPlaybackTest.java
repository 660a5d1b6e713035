package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.sun.star.avmedia.Avmedia;

import engine.shadows.ShadowOpenOfficeService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import start.StarPackagesRunner;

/**
 * J11 (issue 4): a movie in the document is played by the engine through Avmedia, which asks the
 * editor for a player; the editor's MoviePlayerStub plays it with Android's MediaPlayer.
 */
@RunWith(StarPackagesRunner.class)
@Config(shadows = ShadowOpenOfficeService.class)
public class MediaPlaybackTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void avmediaPlaysThroughTheEditorsPlayer() throws Exception {
        EditorHost.startEditor();
        Application app = RuntimeEnvironment.getApplication();
        File movie = new File(app.getFilesDir(), "clip.mp4");
        movie.createNewFile();
        Uri url = Uri.fromFile(movie);
        // The device can play the file: 5 s long, prepared at once.
        Uri played = new Uri.Builder().scheme(url.getScheme()).authority(url.getAuthority()).path(url.getPath()).build();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, played), new ShadowMediaPlayer.MediaInfo(5000, 0));

        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        Avmedia media = new Avmedia(url.toString());
        assertEquals(5.0, media.getDuration(), 0.001);
        assertFalse(media.isPlaying());
        media.start();
        assertTrue(media.isPlaying());
        media.pause();
        assertFalse(media.isPlaying());

        // Unmuted, the movie plays at the volume set before muting.
        media.setVolume(0.5f);
        media.setMute(true);
        assertEquals(0.0f, player[0].getLeftVolume(), 0.001f);
        media.setMute(false);
        assertEquals(0.5f, player[0].getLeftVolume(), 0.001f);
        assertEquals(0.5f, player[0].getRightVolume(), 0.001f);
    }
}
