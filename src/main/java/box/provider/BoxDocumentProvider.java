package box.provider;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

import com.cyletix.R;
import com.cyletix.box.BoxListFragment;
import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxApiUser;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxUser;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public final class BoxDocumentProvider implements SchemeDelegate {
    /**
     * Shared stateless instance whose getFolderId supplies the id for resolveChild, createChild,
     * download and downloadTo.
     */
    public static final UriHelper helper = new UriHelper(null);
    private final Activity activity;
    private final File cacheDir;

    public BoxDocumentProvider(Activity activity, File cacheDir) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        this.activity = activity;
        this.cacheDir = cacheDir;
    }

    /**
     * Bridges the Box download progress callback to the scheme listener, passing current and total
     * through unchanged.
     */
    private static void notifyProgress(SchemeProgressListener listener, long current, long total) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        listener.onProgress(current, total);
    }

    // Returns the cached account, or authenticates and blocks until the callback signals the lock
    private final Pair authenticate() {
        try {
            BoxListFragment.Companion companion = BoxListFragment.companion;
            Pair account = companion.getAccount();
            if (account != null) return account;
            // Holds the IOException that onAuthResponse may set; it is read only after the wait
            // below returns.
            Ref.ObjectRef exceptionRef = new Ref.ObjectRef();
            // Private monitor. The caller holds it until lock.wait() releases it, so the
            // callback's synchronized notify cannot run before the caller is waiting.
            Object lock = new Object();
            synchronized (lock) {
                // Box SDK configuration is global and is set before the session is created.
                BoxConfig.IS_LOG_ENABLED = false;
                BoxConfig.CLIENT_ID = "YOUR_BOX_CLIENT_ID";
                BoxConfig.CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
                BoxConfig.REDIRECT_URL = "https://localhost";
                // The completion listener runs onAuthResponse, which stores either the account or
                // an error and then notifies the lock.
                new BoxSession(activity).authenticate(activity).addOnCompletedListener(response -> onAuthResponse(exceptionRef, lock, response));
                // Blocks the calling thread with no timeout; it resumes only on notify or on
                // interruption.
                lock.wait();
            }
            IOException error = (IOException) exceptionRef.element;
            if (error != null) throw error;
            // On success the callback has stored the account, so this second lookup is expected to
            // be non-null; checkNotNull throws otherwise.
            Pair resolved = companion.getAccount();
            Intrinsics.checkNotNull(resolved);
            return resolved;
        } catch (Throwable t) {
            // Passes checked exceptions such as IOException and InterruptedException through
            // unchanged without declaring them.
            throw rethrow(t);
        }
    }

    /**
     * Completion callback for the login. On failure it wraps the SDK exception. On success it
     * fetches the current user with a blocking request and caches the (session, login) pair. Both
     * handled outcomes end by notifying the lock so authenticate can resume.
     */
    private static void onAuthResponse(Ref.ObjectRef exceptionRef, Object lock, BoxResponse response) {
        Intrinsics.checkNotNullParameter(exceptionRef, "$exception");
        Intrinsics.checkNotNullParameter(lock, "$lock");
        if (!response.isSuccess()) {
            Exception exception = response.getException();
            exceptionRef.element = new IOException(exception);
            synchronized (lock) {
                lock.notify();
            }
            return;
        }
        try {
            BoxSession session = (BoxSession) response.getResult();
            BoxUser user = new BoxApiUser(session).getCurrentUserInfoRequest().send();
            BoxListFragment.Companion companion = BoxListFragment.companion;
            BoxObject sessionObj = response.getResult();
            Intrinsics.checkNotNullExpressionValue(sessionObj, "response.result");
            String login = user.getLogin();
            Intrinsics.checkNotNullExpressionValue(login, "user.login");
            companion.setAccount(new Pair(sessionObj, login));
        } catch (BoxException e) {
            // A failed user lookup leaves the cached account unset and reports the error to
            // authenticate instead.
            exceptionRef.element = new IOException(e);
        }
        synchronized (lock) {
            lock.notify();
        }
    }

    private File resolveLocalFile(Uri uri, File cacheDir) {
        return new File(cacheDir, uri.getAuthority() + "/" + uri.getPath());
    }

    @Override
    public boolean deleteFile(Uri uri, FragmentActivity activity) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Nothing is deleted here: after the null checks every call ends in IOException.
        throw new IOException();
    }

    @Override
    public Uri resolveChild(Uri baseUri, String name) throws IOException {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        Pair<BoxSession, String> account = authenticate();
        BoxSession session = (BoxSession) account.getFirst();
        String login = (String) account.getSecond();
        try {
            // The empty ByteArrayInputStream makes the uploaded file zero-length.
            BoxFile file = new BoxApiFile(session)
                    .getUploadRequest(new ByteArrayInputStream(new byte[0]), name, helper.getFolderId(baseUri))
                    .send();
            return new Uri.Builder()
                    .scheme("box")
                    .authority(login)
                    .path(baseUri.getPath())
                    .appendPath(file.getId())
                    .appendPath(file.getName())
                    .build();
        } catch (BoxException e) {
            throw new IOException(e);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) throws IOException {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Pair<BoxSession, String> account = authenticate();
        BoxSession session = (BoxSession) account.getFirst();
        String login = (String) account.getSecond();
        try {
            Iterable iterable = (BoxIteratorItems) new BoxApiFolder(session).getItemsRequest(helper.getFolderId(baseUri)).send();
            Intrinsics.checkNotNullExpressionValue(iterable, "iterator");
            for (BoxItem item : (Iterable<BoxItem>) iterable) {
                if (Intrinsics.areEqual(item.getName(), name)) {
                    return new Uri.Builder()
                            .scheme("box")
                            .authority(login)
                            .path(baseUri.getPath())
                            .appendPath(item.getId())
                            .appendPath(item.getName())
                            .build();
                }
            }
            // A null result, not an exception, signals that no child with that name is in the
            // listing.
            return null;
        } catch (BoxException e) {
            throw new IOException(e);
        }
    }

    @Override
    public File getRootDir() {
        return cacheDir;
    }

    @Override
    public boolean supportsUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Returns false for every URI, box ones included.
        return false;
    }

    @Override
    public void download(Uri uri, File file, SchemeProgressListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Pair<BoxSession, String> account = authenticate();
        BoxSession session = (BoxSession) account.getFirst();
        String login = (String) account.getSecond();
        // A URI from a different account is rejected before any network request.
        if (!Intrinsics.areEqual(uri.getAuthority(), login)) throw new IOException();
        try {
            listener.onCancel();
            new BoxApiFile(session).getUploadNewVersionRequest(file, helper.getFolderId(uri)).send();
        } catch (BoxException e) {
            throw new IOException(e);
        } finally {
            listener.onStarted();
        }
    }

    @Override
    public String getSchemeName() {
        return "box";
    }

    @Override
    public File resolveLocal(Uri uri, File cacheDir) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        File file = resolveLocalFile(uri, cacheDir);
        File parentFile = file.getParentFile();
        // getParentFile is null only for a path with no parent. Otherwise any missing directories
        // are created, and the mkdirs result is not checked.
        if (parentFile == null ? false : !parentFile.exists()) {
            parentFile.mkdirs();
        }
        return file;
    }

    @Override
    public File downloadTo(Uri uri, File cacheDir, SchemeProgressListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Pair<BoxSession, String> account = authenticate();
        BoxSession session = (BoxSession) account.getFirst();
        String login = (String) account.getSecond();
        if (!Intrinsics.areEqual(uri.getAuthority(), login)) throw new IOException();
        File file = resolveLocalFile(uri, cacheDir);
        File parentFile = file.getParentFile();
        if (parentFile == null ? false : !parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Ensures the target file exists before the request writes into it.
        if (!file.exists()) file.createNewFile();
        try {
            // onCancel is called before the request and onStarted in finally, so the listener
            // receives both calls even when the download throws.
            listener.onCancel();
            ((BoxRequestsFile.DownloadFile) new BoxApiFile(session).getDownloadRequest(file, helper.getFolderId(uri))
                    .setProgressListener((current, total) -> notifyProgress(listener, current, total)))
                    .send();
        } catch (BoxException e) {
            throw new IOException(e);
        } finally {
            listener.onStarted();
        }
        return file;
    }

    @Override
    public int getTitleResId() {
        return R.string.box;
    }

    @Override
    public int getIconResId() {
        // Returns the fixed integer held in ProviderIconIds.
        return ProviderIconIds.iconId;
    }

    @Override
    public BoxListFragment createFragment(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // The list UI for a URI comes from BoxListFragment's companion factory.
        return BoxListFragment.companion.newInstance(uri);
    }

    /**
     * The cast to T is erased, so any Throwable leaves unchanged and callers need not declare it.
     * The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static final class UriHelper {
        private UriHelper() {
        }

        /**
         * The marker argument is ignored and may be null, as in the helper field.
         */
        public UriHelper(DefaultConstructorMarker defaultconstructormarker) {
            this();
        }

        // The parent folder id is the second-to-last path segment; "0" is the root folder
        public final String getFolderId(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            String folderId;
            // With fewer than two segments, as in / or /Docs, there is no id segment, so the
            // fallback applies.
            if (uri.getPathSegments().size() >= 2) {
                // For /17/Docs/42/a.txt the segments are [17, Docs, 42, a.txt], and index size-2
                // gives 42.
                Object segment = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
                Intrinsics.checkNotNullExpressionValue(segment, "{\n                uri.pa\u2026s.size - 2]\n            }");
                folderId = (String) segment;
            } else {
                folderId = "0";
            }
            return folderId;
        }
    }
}
