/*
 * Connects the file picker's dropbox scheme to the Dropbox API, with a URI's authority naming a
 * stored account and its path naming a remote path. Each network method builds a new DbxClientV2
 * from the access token that the shared TokenStore reads from preferences, refreshing it first
 * when it is about to expire. Local copies sit under a cache directory as
 * <cacheDir>/<authority>/<path>, and both methods that build such a path go through cacheFileFor.
 * Transfers stream bytes between a local file and Dropbox, report progress to a
 * SchemeProgressListener, and surface SDK errors as IOException.
 */
package app.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import openoffice.android.BaseApplication;

import com.cyletix.dropbox.DropboxListFragment;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.oauth.DbxRefreshResult;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;


public final class DropboxStorage implements SchemeDelegate {

    /**
     * Shared token reader; TokenStore's private constructor means only DropboxStorage can create
     * one, and RemoteDropboxAccount.delete() uses this same instance.
     */
    public static final TokenStore tokens = new TokenStore();

    /**
     * Source of every token lookup in this class, keyed by the URI authority.
     */
    private final SharedPreferences preferences;
    /**
     * Only returned by getRootDir(); downloadTo and resolveLocal use the cacheDir argument they
     * are given instead.
     */
    private final File cacheDir;

    // local copy lives under <cacheDir>/<account>/<remote path>
    private File cacheFileFor(Uri uri, File cacheDir) throws IOException {
        // Authority and path are joined as plain strings, so segments such as .. are not resolved
        // yet; the canonical check below handles them.
        File cacheFile = new File(cacheDir, uri.getAuthority() + "/" + uri.getPath());
        String base = cacheDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/cache2 from matching /data/cache by
        // prefix.
        if ( !base.endsWith(File.separator))
            base = base + File.separator;
        // Canonical paths resolve .. segments; with authority a and path /../../etc the file
        // resolves to a sibling of cacheDir, fails the prefix test and throws.
        if ( !cacheFile.getCanonicalPath().startsWith(base))
            throw new IOException("invalid path: " + uri);
        return cacheFile;
    }

    public DropboxStorage(Context context, File cacheDir) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences(
                 "dropbox_v2", 0);
        this.cacheDir = cacheDir;
    }

    @Override
    public File getRootDir() {
        return cacheDir;
    }

    @Override
    public boolean supportsUri(Uri uri) {
        return false;
    }

    @Override
    public boolean deleteFile(Uri uri, FragmentActivity activity) throws IOException {
        try {
            // A null authority fails with NullPointerException before any request; otherwise the
            // authority selects the stored token.
            boolean deleted = new DbxClientV2(
                    DbxRequestConfig.newBuilder("cyletix").build(),
                    tokens.loadAccessToken(preferences, Objects.requireNonNull(uri.getAuthority()))).files().getMetadata(
                    uri.getPath()) instanceof DeletedMetadata;
            // The result is false when getMetadata() returns a DeletedMetadata, and true otherwise.
            return !deleted;
        } catch (GetMetadataErrorException exception) {
            // A not-found path counts as false rather than as an error.
            if (exception.errorValue.isPath()&& exception.errorValue.getPathValue().isNotFound())
                return false;
            // Any other metadata error keeps the SDK exception as its cause.
            throw new IOException(exception);
        } catch (DbxException exception) {
            throw new IOException(exception);
        }
    }

    @Override
    public Uri resolveChild(Uri baseUri, String name) {
        return null;
    }

    @Override
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) {
        return null;
    }

    @Override
    public void download(Uri uri, File file, SchemeProgressListener listener) throws IOException 
    {
        // The local file is opened before any network call, so a missing file throws
        // FileNotFoundException before the listener is called.
        FileInputStream inputStream = new FileInputStream(file);
        listener.onCancel();
        try {
            String accessToken = tokens.loadAccessToken(preferences, Objects.requireNonNull(uri.getAuthority()));
            DbxUserFilesRequests client =
                    new DbxClientV2(DbxRequestConfig.newBuilder("cyletix").build(),
                            accessToken).files();
            // Sends the local file's bytes to the remote path in overwrite mode; ProgressForwarder
            // reports the SDK's byte count against file.length().
            client.uploadBuilder(uri.getPath()).withMode(
                    WriteMode.OVERWRITE).uploadAndFinish(inputStream, new ProgressForwarder(listener, file.length()));
        } catch (DbxException exception) {
            throw new IOException(exception);
        } finally {
            listener.onStarted();
            // Closed in finally so the file handle is released whether the transfer succeeds or
            // throws.
            inputStream.close();
        }
    }

    @Override
    public File downloadTo(Uri uri, File cacheDir,
            SchemeProgressListener listener)
                throws IOException {
        // Without an authority there is neither an account whose token can be loaded nor a cache
        // subfolder.
        if (uri.getAuthority() == null)
            throw new IOException("not file format: " + uri);
        // Throws IOException when the remote path would resolve outside cacheDir.
        File cacheFile = cacheFileFor(uri, cacheDir);
        File parent = cacheFile.getParentFile();
        // Creates the account folder and any folders of the remote path.
        if ( !parent.exists())
            parent.mkdirs();
        // Opening the stream truncates any earlier cached copy of this file.
        FileOutputStream outputStream = new FileOutputStream(cacheFile);
        listener.onCancel();
        try {
            String accessToken = tokens.loadAccessToken(preferences, Objects.requireNonNull(uri.getAuthority()));
            DbxUserFilesRequests client =
                    new DbxClientV2(DbxRequestConfig.newBuilder("cyletix").build(), accessToken).files();
            final DbxDownloader<FileMetadata> response = client.download(uri.getPath());
            // The total size comes from the response metadata.
            final long size = response.getResult().getSize();
            final InputStream inputStream = response.getInputStream();
            try {
                long sent = 0L;
                final byte[] buffer = new byte[10240];
                int length;
                // Copies in 10240-byte chunks; for a 25000-byte file whose reads fill the buffer,
                // the listener sees 10240, 20480, then 25000, each against the size from the
                // metadata.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                    sent += length;
                    listener.onProgress(sent, size);
                }
                outputStream.flush();
            } finally {
                // The inner finally closes the network stream even when a write fails; the outer
                // finally closes the cache file.
                inputStream.close();
            }
        } catch (DbxException exception) {
            throw new IOException(exception);
        } finally {
            listener.onStarted();
            outputStream.close();
        }
        return cacheFile;
    }

    
    @Override
    public int getIconResId() {
        return IconResources.iconId;
    }

    @Override
    public int getTitleResId() {
        return StringResources.titleId;
    }

    @Override
    public DropboxListFragment createFragment(Uri uri) {
        return DropboxListFragment.Companion.newInstance(uri);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public File resolveLocal(Uri uri, File cacheDir) {
        try {
            // Returns the same cache path downloadTo would write, creating an empty file when none
            // exists yet, with no network access.
            File cacheFile = cacheFileFor(uri, cacheDir);
            File parent = cacheFile.getParentFile();
            if ( !parent.exists())
                parent.mkdirs();
            if ( !cacheFile.exists())
                cacheFile.createNewFile();
            return cacheFile;
        } catch (IOException exception) {
            // the interface method declares no checked exception, so it is rethrown unchanged
            throw sneakyThrow(exception);
        }
    }

    @Override
    public String getSchemeName() {
        return "dropbox";
    }

    /**
     * The cast to the type variable T is unchecked and erased, so the checked exception is thrown
     * as it is; the RuntimeException return type only lets callers write throw sneakyThrow(e) so
     * the compiler treats the path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads per-account tokens from three preference keys: the authority itself for the access
     * token, authority-refresh-token, and authority-expire for the expiry.
     */
    public static final class TokenStore {

        private TokenStore() {
        }

        /**
         * Returns null when no refresh token is stored; a missing expire key reads as 0, which
         * lies in the past, so such a credential is refreshed before it is returned.
         */
        public DbxCredential loadCredential(SharedPreferences preferences, String authority)
                throws DbxException {
            String refreshToken = preferences.getString(authority + "-refresh-token", null);
            if (refreshToken == null)
                return null;
            String accessToken = preferences.getString(authority, null);
            long expireAt = preferences.getLong(authority + "-expire", 0);
            // The app key is needed by refresh() and is read from the string resource each call.
            String appKey = BaseApplication.companion.getInstance().getString(
                    StringResources.appKeyId);
            DbxCredential credential = new DbxCredential(accessToken, expireAt, refreshToken, appKey);
            // When aboutToExpire() is true, refresh() obtains a new token. The token and its expiry are stored with
            // apply(), which writes in the background.
            if (credential.aboutToExpire()) {
                DbxRefreshResult result = credential.refresh(DbxRequestConfig.newBuilder(
                        "cyletix").build());
                String accessToken2 = result.getAccessToken();
                long expireAt2 = result.getExpiresAt().longValue();
                preferences.edit().putString(authority, accessToken2).putLong(
                        authority + "-expire", expireAt2).apply();
                // Rebuilt so the returned credential carries the refreshed token and expiry.
                credential = new DbxCredential(accessToken2, result.getExpiresAt(), refreshToken, appKey);
            }
            return credential;
        }

        /**
         * Same lookup as loadCredential but returns only the token string; an account with no
         * refresh token gets its stored access token as it is, and NullPointerException when that
         * is missing too.
         */
        public String loadAccessToken(SharedPreferences preferences, String authority)
                throws DbxException {
            String accessToken = preferences.getString(authority, null);
            String refreshToken = preferences.getString(authority + "-refresh-token", null);
            if (refreshToken == null)
                return Objects.requireNonNull(accessToken);
            long expireAt = preferences.getLong(authority + "-expire", 0);
            String appKey = BaseApplication.companion.getInstance().getString(
                    StringResources.appKeyId);
            DbxCredential credential = new DbxCredential(accessToken, expireAt, refreshToken, appKey);
            if (credential.aboutToExpire()) {
                DbxRefreshResult result =
                        credential.refresh(DbxRequestConfig.newBuilder("cyletix").build());
                String accessToken2 = result.getAccessToken();
                long expireAt2 = result.getExpiresAt().longValue();

                // apply() saves in the background, so the fresh token is returned without waiting
                // for the write.
                preferences.edit().putString(authority, accessToken2).putLong(
                        authority + "-expire", expireAt2).apply();
                return accessToken2;
            } else
                return credential.getAccessToken();
        }

    }

}
