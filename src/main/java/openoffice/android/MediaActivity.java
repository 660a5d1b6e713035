/*
 * Supplies media players for movies embedded in documents, resolving each movie URL to a local or
 * document URI before opening it. createMediaPlayer looks URLs up in the FileUriCache that
 * onCreate installs, then wraps the opened player and metadata retriever in a MoviePlayerStub. The
 * activity holds the list of movie views that those stubs add and remove.
 */
package openoffice.android;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import app.dialog.FileUriCache;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.openoffice.android.IMediaPlayer;

/**
 * Provides media players for movies embedded in documents.
 */
public abstract class MediaActivity extends AndroidSalActivity {

    private final ArrayList mMediaViews = new ArrayList();

    protected FileUriCache cacheManager;

    public Map attributes = new LinkedHashMap();

    @Override
    public ArrayList getMediaViews() {
        return mMediaViews;
    }


    public abstract class MediaPlayerFactory extends SelectionMenuHandler {

        @Override
        public IMediaPlayer createMediaPlayer(String url) {
            Uri uri = Uri.parse(url);
            uri = new Uri.Builder().
                scheme(uri.getScheme()).
                authority(uri.getAuthority()).
                path(uri.getPath()).
                build();
            // If necessary, map a cloud URI to a local URL.
            Uri tempUri = getCacheManager().getLocalUrl(uri);
            if (tempUri == null) {
                if ("cloud".equals(uri.getScheme())) {
                    // With no local mapping, a cloud URI is recast as a file URI with an empty
                    // authority and the same path; if the cloud lookup fails, this file URI is
                    // what gets opened.
                    uri = new Uri.Builder().
                        scheme("file").
                        authority("").
                        path(uri.getPath()).
                        build();
                    tempUri = getCacheManager().getCloudUrl(uri);
                    // The cloud result replaces uri only when it is a document URI.
                    if ((tempUri != null) &&
                        DocumentFile.isDocumentUri(MediaActivity.this, tempUri)) {
                        uri = tempUri;
                    }
                }
            } else {
                uri = tempUri;
            }
            MediaPlayer player = MediaPlayer.create(MediaActivity.this, uri);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // If the data source fails, both objects are released before rethrowing; on success
            // the stub takes both.
            try {
                retriever.setDataSource(MediaActivity.this, uri);
            } catch (RuntimeException e) {
                if (player != null) {
                    player.release();
                }
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
                throw e;
            }
            return new MoviePlayerStub(MediaActivity.this, player, retriever);
        }
    }


    // --- Activity ----------------------------------------------

    protected final void setCacheManager(FileUriCache cm) {
        cacheManager = cm;
    }


    protected final FileUriCache getCacheManager() {
        return cacheManager;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code run during the superclass setup already finds a cache
        // manager.
        setCacheManager(new FileUriCache());
        super.onCreate(savedInstanceState);
    }
}
