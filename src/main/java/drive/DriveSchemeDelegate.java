/*
 * Maps drive uris onto the Google Drive files API. Each call builds a Drive client for the last
 * signed-in account and takes the item id from the uri through Companion.getFolderId. Reads stream
 * an item into a file under a cache directory whose relative path mirrors the uri, and writes push
 * a local file as an item's new content. createChild and resolveChild return uris ending with the
 * child's id and name segments, so getFolderId resolves them again.
 */
package drive;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.R;
import com.cyletix.drive.DriveListFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import mime.MimeTypes;
import mime.SchemeDelegate;
import mime.SchemeProgressListener;

/**
 * Opens and saves Google Drive files for the "drive" scheme. Uris are drive://<email>/<id>/<name>/...,
 * as DriveListFragment builds them, so an item's id is the second-to-last path segment.
 */
public final class DriveSchemeDelegate implements SchemeDelegate {
    /**
     * Shared helper instance. getFolderId is an instance method, so callers go through this field.
     */
    public static final Companion Companion = new Companion();

    private final Activity activity;
    private final File cacheDir;

    public DriveSchemeDelegate(Activity activity, File cacheDir) {
        this.activity = activity;
        this.cacheDir = cacheDir;
    }

    // The Drive service of the account signed in through DriveListFragment.
    private Drive service() throws IOException {
        // Without a signed-in account, the IOException carries the drive title string as its
        // message. A new credential, transport and client are built on every call, so downloadTo
        // keeps one instance for its two requests.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null)
            throw new IOException(activity.getString(R.string.drive));
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                activity, Collections.singleton(DriveScopes.DRIVE));
        credential.setSelectedAccount(account.getAccount());
        return new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)
                .setApplicationName(activity.getString(R.string.app_name)).build();
    }

    private File cacheFileFor(Uri uri, File cacheDir) throws IOException {
        File cacheFile = new File(cacheDir, uri.getAuthority() + "/" + uri.getPath());
        String base = cacheDir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /c2 from passing the prefix test for /c.
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        // Canonical paths resolve .. segments, so a uri path that would land outside cacheDir is
        // rejected before any file is created or written.
        if (!cacheFile.getCanonicalPath().startsWith(base))
            throw new IOException("invalid path: " + uri);
        File parent = cacheFile.getParentFile();
        if (!parent.exists())
            parent.mkdirs();
        return cacheFile;
    }

    @Override
    public boolean deleteFile(Uri uri, FragmentActivity activity) throws IOException {
        // Tells whether the item exists.
        try {
            // Returns true only when the metadata call succeeds and trashed is not TRUE; a null
            // trashed value counts as not trashed.
            return !Boolean.TRUE.equals(service().files().get(Companion.getFolderId(uri))
                    .setFields("id,trashed").execute().getTrashed());
        } catch (GoogleJsonResponseException e) {
            // A 404 means the id is unknown and yields false; every other HTTP error propagates.
            if (e.getStatusCode() == 404)
                return false;
            throw e;
        }
    }

    @Override
    public void download(Uri uri, File file, SchemeProgressListener listener) throws IOException {
        // Uploads the local file as the item's new content.
        listener.onCancel();
        try {
            // Null metadata changes only the content. The mime type is guessed from the local
            // file's name.
            Drive.Files.Update update = service().files().update(Companion.getFolderId(uri), null,
                    new FileContent(MimeTypes.getMimeTypeFromPath(file.getName()), file));
            // Progress reports bytes sent so far against the local file length, which is known
            // before the upload starts.
            update.getMediaHttpUploader().setProgressListener(
                    uploader -> listener.onProgress(uploader.getNumBytesUploaded(), file.length()));
            update.execute();
        } finally {
            listener.onStarted();
        }
    }

    @Override
    public File downloadTo(Uri uri, File cacheDir, SchemeProgressListener listener) throws IOException {
        // An authority is required because cacheFileFor uses it as the first directory under
        // cacheDir.
        if (uri.getAuthority() == null)
            throw new IOException("not file format: " + uri);
        File cacheFile = cacheFileFor(uri, cacheDir);
        listener.onCancel();
        try (OutputStream outputStream = new FileOutputStream(cacheFile)) {
            Drive drive = service();
            String id = Companion.getFolderId(uri);
            // The size comes from a separate metadata request and may be null; the progress total
            // then equals the bytes received so far.
            Long size = drive.files().get(id).setFields("size").execute().getSize();
            try (InputStream inputStream = drive.files().get(id).executeMediaAsInputStream()) {
                // Copies in 10240-byte chunks and reports after each one. For example, a
                // 25000-byte item reports 10240, 20480 and 25000.
                byte[] buffer = new byte[10240];
                long received = 0L;
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                    received += length;
                    listener.onProgress(received, size == null ? received : size);
                }
            }
        } finally {
            listener.onStarted();
        }
        return cacheFile;
    }

    @Override
    public DriveListFragment createFragment(Uri uri) {
        return DriveListFragment.companion.newInstance(uri);
    }

    @Override
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) throws IOException {
        // The uri of the child named name, when the folder already holds one.
        String escapedName = name.replace("\\", "\\\\").replace("'", "\\'");
        List<com.google.api.services.drive.model.File> files = service().files().list()
                .setQ("'" + Companion.getFolderId(baseUri) + "' in parents and name = '" + escapedName
                        + "' and trashed = false")
                .setSpaces("drive").setFields("files(id,name)").execute().getFiles();
        // The query already filters by parent, name and trash state. The loop still compares the
        // unescaped name exactly and returns the first match, or null when none matches.
        for (com.google.api.services.drive.model.File file : files) {
            if (name.equals(file.getName()))
                return baseUri.buildUpon().appendPath(file.getId()).appendPath(file.getName()).build();
        }
        return null;
    }

    @Override
    public String getSchemeName() {
        return "drive";
    }

    @Override
    public int getTitleResId() {
        return R.string.drive;
    }

    @Override
    public int getIconResId() {
        return R.drawable.drive;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean supportsUri(Uri uri) {
        return false;
    }

    @Override
    public File getRootDir() {
        return cacheDir;
    }

    @Override
    public File resolveLocal(Uri uri, File cacheDir) {
        try {
            File cacheFile = cacheFileFor(uri, cacheDir);
            // Creates an empty file when absent, so on success the returned file exists.
            if (!cacheFile.exists())
                cacheFile.createNewFile();
            return cacheFile;
        } catch (IOException e) {
            // This method declares no checked exception, so path failures surface as
            // IllegalArgumentException wrapping the IOException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Uri resolveChild(Uri dir, String name) throws IOException {
        // Creates an empty file that the saved document then replaces.
        com.google.api.services.drive.model.File file = service().files().create(
                new com.google.api.services.drive.model.File().setName(name)
                        .setParents(Collections.singletonList(Companion.getFolderId(dir))))
                .setFields("id,name").execute();
        // The create request asks only for id and name. The new uri gets them as its last two
        // segments, which is what getFolderId reads.
        return dir.buildUpon().appendPath(file.getId()).appendPath(file.getName()).build();
    }

    public static final class Companion {
        private Companion() {
        }

        /** The id of the item the uri ends with: the second-to-last segment, or "root". */
        public String getFolderId(Uri uri) {
            List<String> segments = uri.getPathSegments();
            // Example: path /F1/ID2/doc.odt yields ID2, while /doc.odt has a single segment and
            // yields root, the Drive alias for the top folder.
            return segments.size() >= 2 ? segments.get(segments.size() - 2) : "root";
        }
    }
}
