/*
 * Connects WebDAV servers to a scheme-based file picker. It maps webdav uris to server paths,
 * moves files between a local cache directory and the server, and checks existence by listing the
 * parent collection. Every server call goes through the static companion, whose getSession returns
 * one native client per authority from a shared cache. On a miss it blocks the caller while a
 * login dialog runs on the UI thread. Login input is stored in the "webdav" SharedPreferences
 * under per-authority keys, which getSession reads back for the scheme.
 */
package com.cyletix.webdav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.lib.SchemeDelegateFragment;

import com.cyletix.webdav.databinding.LoginDialogBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

public final class WebDavProvider implements SchemeDelegate {
    /**
     * Set after System.loadLibrary has run, so later getSession calls skip loading it again.
     */
    private static boolean libraryLoaded;

    /**
     * Only returned by getRootDir; the transfer methods use the cacheDir they are given.
     */
    private final File cacheDir;

    /**
     * One session manager shared by every provider instance.
     */
    public static final WebDavSession companion = new WebDavSession(null);
    /**
     * Maps an authority to its logged-in WebDAVNative client; Hashtable synchronizes each call.
     */
    private static final Hashtable sessionCache = new Hashtable();

    /**
     * Maps a uri to cacheDir/<authority>/<path> and rejects any result whose canonical form lies
     * outside cacheDir. Example: cacheDir /data/cache, authority h and path /a/b.txt give
     * /data/cache/h//a/b.txt, canonical /data/cache/h/a/b.txt, which is accepted. The path
     * /../../x resolves to /data/x, and that throws.
     */
    private final File resolveCacheFile(Uri uri, File cacheDir) throws IOException {
        File file = new File(cacheDir, uri.getAuthority() + "/" + uri.getPath());
        String basePath = cacheDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/cache2 from passing the prefix
        // test.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid path: " + uri.getPath());
        }
        return file;
    }

    /**
     * Answers whether the uri exists on the server, without deleting anything. It lists the parent
     * collection and returns true if a listed path equals the uri's path. If no session is
     * obtained, for example after a cancelled login, it throws an IOException with no message.
     */
    @Override
    public boolean deleteFile(Uri uri, FragmentActivity fragmentActivity) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        Ref.BooleanRef found = new Ref.BooleanRef();
        Uri.Builder parentBuilder = new Uri.Builder();
        parentBuilder.scheme(uri.getScheme());
        parentBuilder.encodedAuthority(uri.getAuthority());
        ArrayList<String> segments = new ArrayList<>(uri.getPathSegments());
        segments.remove(segments.size() - 1);
        Iterator<String> iterator = segments.iterator();

        while (iterator.hasNext()) {
            parentBuilder.appendPath(iterator.next());
        }

        // the parent collection is listed and searched for this entry
        String currentParentUriPath = Uri.encode(parentBuilder.build().getPath(),
                "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
        WebDAVNative webDAVNative = companion.getSession(uri, fragmentActivity);
        // result stays null only when getSession returned null, and that becomes the IOException
        // below.
        Unit result;
        if (webDAVNative != null) {
            Intrinsics.checkNotNullExpressionValue(currentParentUriPath, "path");
            webDAVNative.propFind(currentParentUriPath, new PropFindCollector(uri, found));
            result = Unit.INSTANCE;
        } else {
            result = null;
        }

        if (result == null) {
            throw new IOException();
        }

        return found.element;
    }

    /**
     * appendPath adds name as one encoded segment, so a '/' inside name is escaped and adds no
     * extra level.
     */
    @Override
    public Uri resolveChild(Uri baseUri, String name) {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        return baseUri.buildUpon().appendPath(name).build();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Builds the child uri and returns it only if the server reports that path as existing,
     * otherwise null. The only server call made here is the existence check.
     */
    @Override
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) throws IOException {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Uri newUri = baseUri.buildUpon().appendPath(name).build();
        String path = Uri.encode(newUri.getPath(),
                "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
        WebDavSession session = companion;
        Intrinsics.checkNotNullExpressionValue(newUri, "newUri");
        WebDAVNative webDAVNative = session.getSession(newUri, activity);
        if (webDAVNative == null) {
            throw new IOException();
        }

        Intrinsics.checkNotNullExpressionValue(path, "path");
        return webDAVNative.exists(path) ? newUri : null;
    }

    @Override
    public File getRootDir() {
        return cacheDir;
    }

    @Override
    public boolean supportsUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return false;
    }

    /**
     * Copies the local file up to the server at the uri's path. An existing remote file is deleted
     * first, then put streams the file through an UploadReader whose counter feeds the listener's
     * progress. onCancel is called before any server work and onStarted in the outer finally, so
     * onStarted runs on success and failure alike.
     */
    @Override
    public void download(Uri uri, File file, SchemeProgressListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Taken before the stream opens and passed to put as the body size; totalLength is read
        // again below and used as the progress total.
        long length = file.length();
        FileInputStream inputStream = new FileInputStream(file);
        listener.onCancel();
        try {
            Throwable failure = null;
            try {
                WebDAVNative webDAVNative = companion.getSession(uri, listener.getHostActivity());
                if (webDAVNative == null) {
                    throw new IOException();
                }

                long totalLength = file.length();
                Ref.LongRef count = new Ref.LongRef();
                String path = Uri.encode(uri.getPath(),
                        "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
                Intrinsics.checkNotNullExpressionValue(path, "path");
                // an existing remote file is replaced
                if (webDAVNative.exists(path)) {
                    webDAVNative.delete(path);
                }

                webDAVNative.put(path, length, new UploadReader(inputStream, count, listener, totalLength));
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                // Closes the stream; if the transfer already failed, an exception from close is
                // added as suppressed and does not replace the failure.
                CloseableKt.closeFinally(inputStream, failure);
            }
        } finally {
            listener.onStarted();
        }
    }

    /**
     * Returns the cache file for the uri without transferring anything. It creates missing parent
     * directories and an empty file when none exists; an existing file is left as it is.
     */
    @Override
    public File resolveLocal(Uri uri, File cacheDir) {
        try {
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
            File file = this.resolveCacheFile(uri, cacheDir);
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            return file;
        } catch (Throwable e) {
            // sneakyThrow rethrows the original exception, including the IOException from
            // resolveCacheFile, even though this method declares none.
            throw sneakyThrow(e);
        }
    }

    /**
     * A uri with an authority opens that server's tree fragment; a uri without one opens the host
     * list fragment.
     */
    @Override
    public SchemeDelegateFragment createFragment(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return uri.getAuthority() != null
                ? WebDAVTreeListFragment.Companion.create(uri)
                : WebDAVHostListFragment.Companion.create();
    }

    /**
     * Fetches the remote file into its cache location and returns that File. The path is resolved
     * and checked, parents are created, the content length is queried, and then get streams chunks
     * through a DownloadWriter. The FileOutputStream is opened, truncating any earlier copy,
     * before the session is requested.
     */
    @Override
    public File downloadTo(Uri uri, File cacheDir, SchemeProgressListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        Intrinsics.checkNotNullParameter(listener, "listener");
        File path = this.resolveCacheFile(uri, cacheDir);
        File parentFile = path.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            File parent = path.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }

        FileOutputStream outputStream = new FileOutputStream(path);
        // Same order as in download: onCancel first, and onStarted in the outer finally.
        listener.onCancel();
        try {
            Throwable failure = null;
            try {
                WebDAVNative webDAVNative = companion.getSession(uri, listener.getHostActivity());
                if (webDAVNative == null) {
                    throw new IOException();
                }

                String path1 = Uri.encode(uri.getPath(),
                        "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
                Intrinsics.checkNotNullExpressionValue(path1, "path");
                // Queried before the transfer so the writer has a progress total; DownloadWriter
                // clamps 0 or negative values to 1.
                long length = webDAVNative.getContentLength(path1);
                Ref.LongRef count = new Ref.LongRef();
                webDAVNative.get(path1, new DownloadWriter(outputStream, count, listener, length));
                outputStream.flush();
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(outputStream, failure);
            }
        } finally {
            listener.onStarted();
        }

        return path;
    }

    @Override
    public int getTitleResId() {
        return R.string.webdav;
    }

    @Override
    public int getIconResId() {
        return IconRes.icon;
    }

    @Override
    public String getSchemeName() {
        // The same scheme string that WebDavDirectory.delete uses when it rebuilds listed
        // addresses.
        return "webdav";
    }

    public WebDavProvider(File cacheDir) {
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        this.cacheDir = cacheDir;
    }

    public static final boolean getLibraryLoaded() {
        return libraryLoaded;
    }

    public static final void setLibraryLoaded(boolean loaded) {
        libraryLoaded = loaded;
    }

    /**
     * Gives WebDavSession access to the shared map for lookups, inserts and removals.
     */
    public static final Hashtable getSessionCache() {
        return sessionCache;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Manages native client sessions per authority. It returns cached clients, runs the login
     * dialog to create new ones, and drops clients on request.
     */
    public static final class WebDavSession {

        /**
         * The marker argument is unused; this constructor only delegates to the private one, which
         * lets the companion field be created with null.
         */
        public WebDavSession(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Runs on the UI thread and shows the login dialog with a callback that passes the three
         * results back to the thread waiting in getSession.
         */
        private static final void runLoginDialog(WebDavSession session, Uri uri, FragmentActivity activity,
                Ref.ObjectRef<String> resultUsername, Ref.ObjectRef<String> resultPassword,
                Ref.ObjectRef<String> resultError, Object lock) {
            Intrinsics.checkNotNullParameter(session, "$this_run");
            Intrinsics.checkNotNullParameter(uri, "$uri");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            Intrinsics.checkNotNullParameter(resultUsername, "$resultUsername");
            Intrinsics.checkNotNullParameter(resultPassword, "$resultPassword");
            Intrinsics.checkNotNullParameter(resultError, "$resultError");
            Intrinsics.checkNotNullParameter(lock, "$lock");

            // stores the dialog result and wakes the waiting session thread
            final class ResultCallback extends Lambda implements Function3 {
                ResultCallback() {
                    super(3);
                }

                /**
                 * The fields are written before entering synchronized(lock), so the waiting thread
                 * sees all three values once it reacquires the lock after wait. A cancel delivers
                 * null, null, null.
                 */
                public final void onResult(String username, String password, String error) {
                    resultUsername.element = username;
                    resultPassword.element = password;
                    resultError.element = error;
                    synchronized (lock) {
                        lock.notify();
                    }
                }

                @Override
                public Object invoke(Object username, Object password, Object error) {
                    onResult((String) username, (String) password, (String) error);
                    return Unit.INSTANCE;
                }
            }
            session.showLoginDialog(uri, activity, new ResultCallback());
        }

        /**
         * Handles OK. It works out the server URL, validates it and stores the host and, depending
         * on the checkbox, the credentials. It then passes username and password to result, or
         * passes only the invalid-URL message if validation fails.
         */
        private static final void saveLoginCredentials(Uri uri, AlertDialog.Builder builder,
                SharedPreferences preferences, Function3 result, FragmentActivity activity,
                LoginDialogBinding binding, DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(builder, "$this_apply");
            Intrinsics.checkNotNullParameter(result, "$result");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            Intrinsics.checkNotNullParameter(binding, "$binding");

            Uri newUri;
            // For a known host the URL field is disabled, so the address is rebuilt from the
            // stored URL's scheme plus this uri's authority and path.
            if (uri != null) {
                final String urlKey = "key.webdav." + uri.getAuthority() + ".url";
                newUri = new Uri.Builder().scheme(Uri.parse(preferences.getString(urlKey, "")).getScheme())
                        .encodedAuthority(uri.getAuthority()).path(uri.getPath()).build();
                if (newUri == null) {
                    newUri = Uri.parse(binding.webdavUrl.getText().toString());
                }
            } else {
                // A new location uses the address typed into the URL field.
                newUri = Uri.parse(binding.webdavUrl.getText().toString());
            }

            // Copy: the set returned by SharedPreferences must not be modified in place
            Set<String> hosts = new HashSet<>(preferences.getStringSet("key.webdav.hosts", new HashSet<>()));
            // Accepted only if the URL is valid, its scheme is http or https, and, for a new
            // location, its authority is not already saved. For example, adding a second location
            // with a saved authority gets the invalid-URL error.
            if (URLUtil.isValidUrl(newUri.toString()) && (uri != null || !hosts.contains(newUri.getAuthority()))
                    && (Intrinsics.areEqual("http", newUri.getScheme()) || Intrinsics.areEqual("https", newUri.getScheme()))) {
                hosts.add(newUri.getAuthority());
                String username = binding.username.getText().toString();
                String password = binding.password.getText().toString();
                String urlKey = "key.webdav." + newUri.getAuthority() + ".url";
                String usernameKey = "key.webdav." + newUri.getAuthority() + ".username";
                String passwordKey = "key.webdav." + newUri.getAuthority() + ".password";
                SharedPreferences.Editor edit = preferences.edit();
                // Unchecked clears any stored credentials for the host, but the typed ones are
                // still passed to result for this login.
                if (binding.savePassword.isChecked()) {
                    edit.putString(usernameKey, username);
                    edit.putString(passwordKey, password);
                } else {
                    edit.remove(usernameKey);
                    edit.remove(passwordKey);
                }

                // The URL is written only for a new location; a known host keeps its stored URL.
                if (uri == null) {
                    edit.putString(urlKey, newUri.toString());
                }

                // hosts is a set, so re-adding a known authority leaves it unchanged.
                edit.putStringSet("key.webdav.hosts", hosts);
                edit.apply();
                result.invoke(username, password, null);
                return;
            }

            result.invoke(null, null, activity.getString(R.string.invalid_url));
        }

        /**
         * Used by Cancel and by backing out; three nulls make getSession return null without an
         * error.
         */
        private static final void cancelLogin(Function3 result, DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(result, "$result");
            result.invoke(null, null, null);
        }

        /**
         * Returns the client for the uri's authority and creates it through the login dialog on a
         * cache miss. It returns null if the login is cancelled and throws an IOException with the
         * message if the input is rejected. The calling thread blocks until the dialog answers.
         */
        public final WebDAVNative getSession(Uri uri, FragmentActivity activity) throws IOException {
            try {
                Intrinsics.checkNotNullParameter(uri, "uri");
                Intrinsics.checkNotNullParameter(activity, "activity");
                // The native library is loaded before the first client is created, and the flag
                // makes later calls skip loading it.
                if (!WebDavProvider.getLibraryLoaded()) {
                    System.loadLibrary("webdav");
                    WebDavProvider.setLibraryLoaded(true);
                }

                // Hashtable does not accept null keys, so a uri with no authority throws a
                // NullPointerException here.
                WebDAVNative cached = (WebDAVNative) WebDavProvider.getSessionCache().get(uri.getAuthority());
                if (cached != null) {
                    return cached;
                }

                Ref.ObjectRef<String> resultUsername = new Ref.ObjectRef<>();
                Ref.ObjectRef<String> resultPassword = new Ref.ObjectRef<>();
                Ref.ObjectRef<String> resultError = new Ref.ObjectRef<>();
                Object lock = new Object();
                // the login dialog runs on the UI thread while this thread waits for its result
                synchronized (lock) {
                    WebDavSession session = this;
                    // The lock is held from before the post until wait releases it, so the
                    // callback's synchronized notify cannot run before this thread waits, and the
                    // wakeup is not lost.
                    activity.runOnUiThread(() -> runLoginDialog(session, uri, activity, resultUsername,
                            resultPassword, resultError, lock));
                    lock.wait();
                }

                String error = resultError.element;
                if (error != null) {
                    throw new IOException(error);
                }

                WebDAVNative webDAVNative;
                // Both values are set only after OK with an accepted URL; after a cancel they stay
                // null and null is returned.
                if (resultUsername.element != null && resultPassword.element != null) {
                    // The scheme comes from the URL stored for this authority; if none is stored,
                    // the parsed scheme is null and checkNotNull throws.
                    String scheme = Uri.parse(activity.getSharedPreferences("webdav", 0)
                            .getString("key.webdav." + uri.getAuthority() + ".url", "")).getScheme();
                    Intrinsics.checkNotNull(scheme);
                    String authority = uri.getAuthority();
                    Intrinsics.checkNotNull(authority);
                    String username = resultUsername.element;
                    Intrinsics.checkNotNull(username);
                    String password = resultPassword.element;
                    Intrinsics.checkNotNull(password);
                    webDAVNative = new WebDAVNative(scheme, authority, username, password);
                    // Cached by authority, so later calls for the same server skip the dialog
                    // until removeSession drops the client.
                    WebDavProvider.getSessionCache().put(uri.getAuthority(), webDAVNative);
                } else {
                    webDAVNative = null;
                }

                return webDAVNative;
            } catch (Throwable e) {
                // Rethrows unchanged, including InterruptedException from wait, although only
                // IOException is declared.
                throw sneakyThrow(e);
            }
        }

        /**
         * Removes every authority whose cached client equals the given one; other clients stay
         * cached.
         */
        public final void removeSession(WebDAVNative webDAVNative) {
            Intrinsics.checkNotNullParameter(webDAVNative, "webDAVNative");
            Set entries = WebDavProvider.getSessionCache().entrySet();
            Intrinsics.checkNotNullExpressionValue(entries, "sessionCache.entries");
            // iterates over a copy so that entries can be removed
            for (Object item : CollectionsKt.toList((Iterable) entries)) {
                Map.Entry entry = (Map.Entry) item;
                if (Intrinsics.areEqual(entry.getValue(), webDAVNative)) {
                    WebDavProvider.getSessionCache().remove(entry.getKey());
                }
            }
        }

        /**
         * Builds and shows the login dialog in a themed context. For a known uri, the stored URL
         * fills the title and a disabled field, and saved credentials prefill the fields with the
         * save box checked if both are stored. With a null uri the user types a new URL. OK,
         * Cancel and backing out each end in one call of result.
         */
        public final void showLoginDialog(final Uri uri, FragmentActivity activity, Function3 result) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(result, "result");
            ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.login_dialog_theme);
            LayoutInflater themeInflater = activity.getLayoutInflater().cloneInContext(themedContext);
            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            SharedPreferences sharedPreferences = activity.getSharedPreferences("webdav", 0);
            LoginDialogBinding binding = LoginDialogBinding.inflate(themeInflater);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(themeInflater)");
            if (uri != null) {
                String url = sharedPreferences.getString("key.webdav." + uri.getAuthority() + ".url", "");
                builder.setTitle(activity.getString(R.string.webdav_login_title, url));
                binding.webdavUrl.setText(url);
                binding.webdavUrl.setEnabled(false);
                String usernameKey = "key.webdav." + uri.getAuthority() + ".username";
                String passwordKey = "key.webdav." + uri.getAuthority() + ".password";
                if (sharedPreferences.contains(usernameKey) && sharedPreferences.contains(passwordKey)) {
                    binding.username.setText(sharedPreferences.getString(usernameKey, ""));
                    binding.password.setText(sharedPreferences.getString(passwordKey, ""));
                    binding.savePassword.setChecked(true);
                }
            } else {
                builder.setTitle("New WebDAV Location");
            }

            builder.setView(binding.getRoot());
            builder.setPositiveButton(R.string.ok, (dialog, which) -> saveLoginCredentials(uri, builder,
                    sharedPreferences, result, activity, binding, dialog, which));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> cancelLogin(result, dialog, which));
            // Backing out answers like Cancel, so the thread waiting in getSession is woken.
            builder.setOnCancelListener(dialog -> cancelLogin(result, dialog, 0));
            builder.show();
        }

        /**
         * Private, so instances come only from the marker constructor.
         */
        private WebDavSession() {
        }

        // rethrows checked exceptions without declaring them
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
