package app.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import openoffice.android.BaseApplication;

import com.cyletix.dropbox.DropboxListFragment;

import d3.k_2;
import d3.r_2;
import d3.x0_2;
import d3.y_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

import n2.j_2;
import n2.n_2;

public final class DropboxStorage implements SchemeDelegate {

    public static final TokenStore tokens = new TokenStore();

    private final SharedPreferences preferences;
    private final File cacheDir;

    // local copy lives under <cacheDir>/<account>/<remote path>
    private File cacheFileFor(Uri uri, File cacheDir) throws IOException {
        // Example: cacheDir /data/cache, authority acct and path /docs/a.odt give
        // /data/cache/acct//docs/a.odt, whose canonical form is /data/cache/acct/docs/a.odt.
        File cacheFile = new File(cacheDir, uri.getAuthority() + "/" + uri.getPath());
        String base = cacheDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/cache2 from passing the prefix test
        // for /data/cache.
        if ( !base.endsWith(File.separator))
            base = base + File.separator;
        // A path with ".." that resolves outside cacheDir is rejected before any file is created.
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
    public File e() {
        return cacheDir;
    }

    @Override
    public boolean f(Uri uri) {
        return false;
    }

    @Override
    public boolean a(Uri uri, FragmentActivity activity) throws IOException {
        try {
            boolean deleted = new u2.a_2(
                    n_2.e("cyletix").a(),
                    tokens.loadAccessToken(preferences, Objects.requireNonNull(uri.getAuthority()))).a().h(
                    uri.getPath()) instanceof k_2;
            // The result is false when h() returns a k_2, and true otherwise.
            return !deleted;
        } catch (y_2 exception) {
            // A y_2 matching both conditions counts as false rather than as an error.
            if (exception.h.c()&& exception.h.b().b())
                return false;
            throw new IOException(exception);
        } catch (j_2 exception) {
            throw new IOException(exception);
        }
    }

    @Override
    public Uri b(Uri baseUri, String name) {
        return null;
    }

    @Override
    public Uri d(Uri baseUri, String name, FragmentActivity activity) {
        return null;
    }

    @Override
    public void g(Uri uri, File file, SchemeProgressListener listener) throws IOException 
    {
        FileInputStream inputStream = new FileInputStream(file);
        listener.onCancel();
        try {
            String accessToken = tokens.loadAccessToken(preferences, Objects.requireNonNull(uri.getAuthority()));
            d3.f_2 client =
                    new u2.a_2(n_2.e("cyletix").a(),
                            accessToken).a();
            // Progress totals come from the local file length.
            client.n(uri.getPath()).d(
                    x0_2.d).b(inputStream, new ProgressForwarder(listener, file.length()));
        } catch (j_2 exception) {
            throw new IOException(exception);
        } finally {
            listener.onStarted();
            // The local file is closed on both success and failure.
            inputStream.close();
        }
    }

    @Override
    public File j(Uri uri, File cacheDir,
            SchemeProgressListener listener)
                throws IOException {
        // The account name is needed both for the cache path and for the token lookup.
        if (uri.getAuthority() == null)
            throw new IOException("not file format: " + uri);
        File cacheFile = cacheFileFor(uri, cacheDir);
        File parent = cacheFile.getParentFile();
        if ( !parent.exists())
            parent.mkdirs();
        // Opening the stream truncates any earlier cached copy before the download begins.
        FileOutputStream outputStream = new FileOutputStream(cacheFile);
        listener.onCancel();
        try {
            String accessToken = tokens.loadAccessToken(preferences, Objects.requireNonNull(uri.getAuthority()));
            d3.f_2 client =
                    new u2.a_2(n_2.e("cyletix").a(), accessToken).a();
            final n2.i_2 response = client.f(uri.getPath());
            // The total size comes from the response metadata, which is cast to r_2.
            final long size = ((r_2) response.c()).e();
            final InputStream inputStream = response.b();
            try {
                long sent = 0L;
                final byte[] buffer = new byte[10240];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                    sent += length;
                    // Each read moves at most 10240 bytes. For a 25000-byte file this reports
                    // 10240, 20480 and then 25000 when every read fills the buffer.
                    listener.onProgress(sent, size);
                }
                outputStream.flush();
            } finally {
                inputStream.close();
            }
        } catch (j_2 exception) {
            throw new IOException(exception);
        } finally {
            listener.onStarted();
            outputStream.close();
        }
        return cacheFile;
    }

    
    @Override
    public int k() {
        return IconResources.iconId;
    }

    @Override
    public int l() {
        return StringResources.titleId;
    }

    @Override
    public DropboxListFragment i(Uri uri) {
        return DropboxListFragment.Companion.newInstance(uri);
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public File h(Uri uri, File cacheDir) {
        try {
            File cacheFile = cacheFileFor(uri, cacheDir);
            File parent = cacheFile.getParentFile();
            if ( !parent.exists())
                parent.mkdirs();
            // This creates an empty placeholder when no cached copy exists yet.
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

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Per account the preferences hold <authority> as the access token, <authority>-refresh-token
     * and <authority>-expire. A missing expiry reads as 0.
     */
    public static final class TokenStore {

        private TokenStore() {
        }

        public r2.a_2 loadCredential(SharedPreferences preferences, String authority)
                throws j_2 {
            // Without a refresh token there is no credential, and the result is null.
            String refreshToken = preferences.getString(authority + "-refresh-token", null);
            if (refreshToken == null)
                return null;
            String accessToken = preferences.getString(authority, null);
            long expireAt = preferences.getLong(authority + "-expire", 0);
            String appKey = BaseApplication.Companion.getInstance().getString(
                    StringResources.appKeyId);
            r2.a_2 credential = new r2.a_2(accessToken, expireAt, refreshToken, appKey);
            // When f() is true, j() obtains a new token. The token and its expiry are stored with
            // apply(), which writes in the background.
            if (credential.f()) {
                r2.d_2 result = credential.j(n_2.e(
                        "cyletix").a());
                String accessToken2 = result.a();
                long expireAt2 = result.b().longValue();
                preferences.edit().putString(authority, accessToken2).putLong(
                        authority + "-expire", expireAt2).apply();
                credential = new r2.a_2(accessToken2, result.b(), refreshToken, appKey);
            }
            return credential;
        }

        public String loadAccessToken(SharedPreferences preferences, String authority)
                throws j_2 {
            String accessToken = preferences.getString(authority, null);
            String refreshToken = preferences.getString(authority + "-refresh-token", null);
            // Accounts without a refresh token use the stored access token as it is. If that token
            // is missing, a NullPointerException is thrown.
            if (refreshToken == null)
                return Objects.requireNonNull(accessToken);
            long expireAt = preferences.getLong(authority + "-expire", 0);
            String appKey = BaseApplication.Companion.getInstance().getString(
                    StringResources.appKeyId);
            r2.a_2 credential = new r2.a_2(accessToken, expireAt, refreshToken, appKey);
            // This follows the same refresh-and-store path as loadCredential, but returns only the
            // token string.
            if (credential.f()) {
                r2.d_2 result =
                        credential.j(n_2.e("cyletix").a());
                String accessToken2 = result.a();
                long expireAt2 = result.b().longValue();

                preferences.edit().putString(authority, accessToken2).putLong(
                        authority + "-expire", expireAt2).apply();
                return accessToken2;
            } else
                return credential.g();
        }

    }

}
