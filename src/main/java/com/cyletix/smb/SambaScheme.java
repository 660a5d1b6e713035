package com.cyletix.smb;

import kotlin.jvm.internal.Ref;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.lib.SchemeDelegateFragment;

import com.cyletix.smb.databinding.LoginDialogBinding;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Objects;

/**
 * SambaScheme class implements the SMB file scheme functionality for Android.
 * It provides methods for transferring files to and from SMB shares
 * and for looking up entries on them.
 *
 * @param cacheDir The cache directory for local operations.
 */
public final class SambaScheme implements SchemeDelegate {

    private final File cacheDir;

    // Helper instance to manage SMB operations
    public static final SambaHelper helper = new SambaHelper();

    public static boolean isNativeLoaded() {
        return nativeLoaded;
    }

    // Tracks whether the native library ("smb") has been loaded
    private static boolean nativeLoaded = false;

    public static void setNativeLoaded(boolean state) {
        nativeLoaded = state;
    }

    /**
     * Returns the live shared map, not a copy.
     */
    public static Hashtable<String, SambaNative> getSessions() {
        return sessions;
    }

    // Static cache of SambaNative sessions for each authority (server/hostname)
    private static final Hashtable<String, SambaNative> sessions = new Hashtable<>();

    // Returns the scheme name, which is "smb"
    @Override
    public String getSchemeName() {
        return "smb";
    }

    // Returns the resource ID for the title string ("@string/ally smb nas")
    @Override
    public int getTitleResId() {
        return R.string.ally_smb_nas;
    }

    // Returns the resource ID for the icon ("@drawable/ic_smb")
    @Override
    public int getIconResId() {
        return R.drawable.ic_smb;
    }

    // Constructor accepting the cache directory
    public SambaScheme(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public File getRootDir() {
        return cacheDir;
    }

    private File resolveCacheFile(Uri uri, File cacheDir) {
        File cacheFile = new File(cacheDir, uri.getAuthority() + "/" + uri.getPath());
        try {
            // A trailing separator is added so a sibling like /cache-x cannot pass the prefix test
            // for /cache.
            String basePath = new File(cacheDir, ".").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            // Example: cacheDir /cache, authority nas, path /share/../../../etc canonicalizes to
            // /etc and fails; /share/a.txt gives /cache/nas/share/a.txt and passes.
            if (!cacheFile.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid path " + uri);
            }
        } catch (IOException ex) {
            // Thrown unchecked since resolveLocal declares no IOException; callers still receive
            // the original exception.
            throw sneakyThrow(ex);
        }
        return cacheFile;
    }

    // Opens a session for the given URI, handling SMB session caching and authentication
    private SambaNative openSession(Uri uri, FragmentActivity activity) throws IOException {
        // Null means the login dialog was dismissed without confirming.
        SambaNative sambaConnection = helper.openConnection(uri, activity);
        if (sambaConnection != null) {
            return sambaConnection;
        }
        throw new IOException();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to erased T is unchecked, so a checked exception escapes without a throws
        // clause; the return type just lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }


    /**
     * Uploads a local file to the SMB share.
     */
    @Override
    public void download(Uri uri, File localFile, final SchemeProgressListener progressListener) throws IOException {
        // Opened before any network work, so a missing local file fails without a login prompt.
        InputStream in = new FileInputStream(localFile);
        progressListener.onCancel();
        try {
            // May block on the login dialog, so this must not run on the UI thread.
            SambaNative connection = openSession(uri, progressListener.getHostActivity());
            String remoteShare = helper.getShareName(uri);
            String remotePath = helper.getRemotePath(uri, connection.getVersion());
            // Rejects a share-only URI (null), one ending in a slash right after the share (empty
            // for versions other than 1), and a path equal to the connection's divider.
            if (remotePath == null || "".equals(remotePath) || Objects.equals(connection.getDivider(), remotePath)) {
                throw new IOException();
            }
            // 5 KiB chunks; progress is bytes written so far against the local file length.
            byte[] buffer = new byte[5 * 1024];
            int len;
            try (OutputStream remoteFile = connection.connect(remoteShare).openOutputStream(remotePath)) {
                long total = 0;
                long totalSize = localFile.length();
                while ((len = in.read(buffer)) != -1) {
                    remoteFile.write(buffer, 0, len);
                    total += len;
                    progressListener.onProgress(total, totalSize);
                }
                remoteFile.flush();
            }
        } finally {
            // Runs on success or failure, so the local stream opened before the try always gets
            // closed.
            progressListener.onStarted();
            in.close();
        }
    }

    /**
     * Downloads a remote file to the local cache directory.
     */
    @Override
    public File downloadTo(final Uri uri, File cacheDir, final SchemeProgressListener progressListener) throws IOException {
        // Throws unchecked IOException if the URI would land outside cacheDir.
        File cacheFile = resolveCacheFile(uri, cacheDir);
        File parentFile = cacheFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Creates or truncates the cache file before the session opens, so a failed transfer can
        // leave it empty or partial.
        OutputStream out = new FileOutputStream(cacheFile);
        progressListener.onCancel();
        try {
            SambaNative connection = openSession(uri, progressListener.getHostActivity());
            String remoteShare = helper.getShareName(uri);
            String remotePath = helper.getRemotePath(uri, connection.getVersion());
            // Same rejection of null, empty and divider-only paths as in download.
            if (remotePath == null || "".equals(remotePath) || Objects.equals(connection.getDivider(), remotePath)) {
                throw new IOException();
            }
            byte[] buf = new byte[10 * 1024];
            int n;
            try (InputStream remoteInputStream = connection.connect(remoteShare).openInputStream(remotePath)) {
                long total = 0;
                // available() serves as the progress total.
                long totalSize = remoteInputStream.available();
                while ((n = remoteInputStream.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                    progressListener.onProgress(total, totalSize);
                }
                out.flush();
            }
        } finally {
            progressListener.onStarted();
            out.close();
        }
        return cacheFile;
    }

    @Override
    public File resolveLocal(Uri uri, File cacheDir) {
        // Returns the cache location without fetching anything remote; a missing file is created
        // empty.
        File cacheFile = resolveCacheFile(uri, cacheDir);
        File parentFile = cacheFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile();
            } catch (IOException ex) {
                throw sneakyThrow(ex);
            }
        }
        return cacheFile;
    }

    /**
     * Checks whether listing the remote path on the SMB share yields any entries.
     */
    @Override
    public boolean deleteFile(Uri uri, FragmentActivity activity) throws IOException {
        SambaNative connection = openSession(uri, activity);
        String remoteShare = helper.getShareName(uri);
        String remotePath = helper.getRemotePath(uri, connection.getVersion());
        if (remotePath == null) {
            throw new IOException();
        }
        try {
            // A listing failure yields false, while session and path failures above propagate;
            // nothing is removed from the share.
            return connection.connect(remoteShare).listFiles(remotePath).isEmpty() == false;
        } catch (IOException ex) {
            return false;
        }
    }

    // Returns the child URI if it exists on the share, otherwise null
    @Override
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) throws IOException {
        Uri newUri = baseUri.buildUpon().appendPath(name).build();
        Uri retval;
        SambaNative connection = openSession(newUri, activity);
        String remoteShare = helper.getShareName(newUri);
        String remotePath = helper.getRemotePath(newUri, connection.getVersion());
        if (remotePath == null) {
            throw new IOException();
        }
        try {
            // A non-empty listing means the child exists; nothing is created on the share, and a
            // listing failure gives null.
            boolean exists = connection.connect(remoteShare).listFiles(remotePath).isEmpty() != true;
            if (exists) retval = newUri; else retval = null;
        } catch (IOException ex) {
            retval = null;
        }
        return retval;
    }

    @Override
    public Uri resolveChild(Uri baseUri, String name) {
        // Unlike createChild, this opens no session and checks nothing remotely.
        Uri newUri = baseUri.buildUpon().appendPath(name).build();
        return newUri;
    }

    @Override
    public boolean supportsUri(Uri uri) {
        return false;
    }

    /**
     * Creates the appropriate UI fragment based on the provided URI.
     */
    @Override
    public SchemeDelegateFragment createFragment(Uri uri) {
        // Loads the native library once per flag; openConnection uses the same guard.
        if (!isNativeLoaded()) {
            System.loadLibrary("smb");
            setNativeLoaded(true);
        }
        final SchemeDelegateFragment fragment;
        // Without an authority there is no server to connect to, so the NetBIOS fragment is used.
        if (uri.getAuthority() == null) {
            fragment = NetbiosListFragment.Factory.create(uri);
        } else {
            fragment = SambaListFragment.FACTORY.newInstance(uri);
        }
        return fragment;
    }

    /**
     * Helper class to encapsulate SMB-related routines, including URI parsing,
     * NetBIOS lookups, session creation, and login handling.
     */
    public static final class SambaHelper {
        private SambaHelper() {}

        private String getServerName(Uri uri) {
            String authority = uri.getAuthority();
            Objects.requireNonNull(authority);
            return authority;
        }

        // Shows the login dialog and stores the entered credentials, then wakes up the waiting thread
        private static void showLoginDialog(FragmentActivity activity, Uri uri, Ref.ObjectRef user, Ref.ObjectRef pass, Ref.ObjectRef version, Object lock) {
            // Runs on the UI thread via runOnUiThread; the inflater is cloned into the login theme
            // for the dialog view.
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(activity, R.style.login_dialog_theme);
            LayoutInflater themeInflater = activity.getLayoutInflater().cloneInContext(themeWrapper);
            // Mode 0 is private; values are stored per server under key.nas.<authority>.username,
            // .password and .version.
            SharedPreferences preferences = activity.getSharedPreferences("smb", 0);
            String keyUserName = "key.nas." + uri.getAuthority() + ".username";
            LoginDialogBinding binding = LoginDialogBinding.inflate(themeInflater);
            // A saved value pre-fills the field and ticks the save box, so confirming keeps it
            // stored unless the user unticks it.
            if (preferences != null && preferences.contains(keyUserName)) {
                binding.userName.setText(preferences.getString(keyUserName, ""));
                binding.saveCredentials.setChecked(true);
            }
            String keyPassword = "key.nas." + uri.getAuthority() + ".password";
            if (preferences != null && preferences.contains(keyPassword)) {
                binding.password.setText(preferences.getString(keyPassword, ""));
                binding.saveCredentials.setChecked(true);
            }
            // Registered before the initial setChecked so a state change while restoring also
            // updates the label.
            binding.versionSwitch.setOnCheckedChangeListener((button, isChecked) ->
                    binding.versionSwitch.setText(isChecked ? "SMBv2 / SMBv3" : "SMBv1"));
            String keyVersion = "key.nas." + uri.getAuthority() + ".version";
            // Stored 1 means SMBv1 and unchecks the switch; any other stored value, or none,
            // checks it.
            if (preferences != null && preferences.contains(keyVersion)) {
                binding.versionSwitch.setChecked(preferences.getInt(keyVersion, 0) != 1);
            } else {
                binding.versionSwitch.setChecked(true);
            }
            new AlertDialog.Builder(themeWrapper).setView(binding.getRoot())
                    .setTitle(activity.getString(R.string.login_dialog_title, uri.getAuthority()))
                    .setPositiveButton(R.string.login_dialog_positive, (dialog, which) -> {
                        // Results are set before notify, so the waiting thread reads them once it
                        // regains the lock.
                        user.element = binding.userName.getText().toString();
                        pass.element = binding.password.getText().toString();
                        // This value later selects the remote path format in getRemotePath.
                        version.element = binding.versionSwitch.isChecked() ? 2 : 1;
                        // Ticking save overwrites this server's stored values; unticking deletes
                        // all three keys.
                        if (binding.saveCredentials.isChecked()) {
                            if (preferences != null) {
                                preferences.edit()
                                        .putString(keyUserName, (String) user.element)
                                        .putString(keyPassword, (String) pass.element)
                                        .putInt(keyVersion, ((Number) Objects.requireNonNull(version.element)).intValue())
                                        .apply();
                            }
                        } else if (preferences != null) {
                            preferences.edit()
                                    .remove(keyUserName)
                                    .remove(keyPassword)
                                    .remove(keyVersion)
                                    .apply();
                        }
                        synchronized (lock) {
                            lock.notify();
                        }
                    })
                    .setNegativeButton(R.string.login_dialog_negative, (dialog, which) -> {
                        // Leaves version unset, so openConnection returns null and openSession
                        // throws IOException; cancelling the dialog does the same.
                        synchronized (lock) {
                            lock.notify();
                        }
                    })
                    .setOnCancelListener(dialog -> {
                        synchronized (lock) {
                            lock.notify();
                        }
                    })
                    .show();
        }

        /**
         * Retrieves the remote share name from a file URI.
         */
        public String getShareName(Uri uri) throws IOException {
            if (uri.getAuthority() == null || "".equals(uri.getAuthority()) || uri.getPath() == null || "".equals(uri.getPath())) {
                throw new IOException();
            }
            // Searching from index 1 skips the leading slash: /share/dir/a.txt gives index 6 and
            // share; /share gives -1 and the whole rest.
            int index = uri.getPath().indexOf('/', 1);
            String name;
            if (index == -1) {
                name = uri.getPath().substring(1);
            } else {
                name = uri.getPath().substring(1, index);
            }
            return name;
        }

        /**
         * Retrieves the remote path from a file URI based on the SMB version.
         */
        public String getRemotePath(Uri uri, int version) throws IOException {
            if (uri.getAuthority() == null || "".equals(uri.getAuthority()) || uri.getPath() == null || "".equals(uri.getPath())) {
                throw new IOException();
            }
            String path = null;
            // Index of the slash ending the share segment; -1 means a share-only URI and a null
            // result.
            int index = uri.getPath().indexOf('/', 1);
            // Versions other than 1 get a share-relative path with forward slashes:
            // /share/dir/a.txt gives dir/a.txt, and /share/ gives an empty string.
            if (version != 1) {
                if (index != -1) {
                    path = uri.getPath().substring(index + 1);
                }
            } else {
                if (index != -1) {
                    path = uri.getPath().substring(index);
                    // Version 1 keeps the leading separator and turns every slash into a
                    // backslash: /share/dir/a.txt gives \dir\a.txt.
                    path = path.replaceAll("/", "\\\\");
                }
            }
            return path;
        }

        /**
         * Resolves the host address of a URI, falling back to NetBIOS discovery.
         */
        public InetAddress resolveHost(Uri uri) throws IOException {
            final String hostname = uri.getAuthority();
            try {
                // A resolvable DNS name or literal address is returned directly.
                return InetAddress.getByName(hostname);
            } catch (UnknownHostException ex) {
                // Not resolvable by name: discover it via NetBIOS
                final Ref.ObjectRef inetAddress = new Ref.ObjectRef();
                final Object lock = new Object();
                final NetbiosNative native_ = new NetbiosNative(new DiscoveryListener(hostname, inetAddress, lock));
                // The lock is held across discoverStart, so a notify on it from another thread
                // cannot be lost before wait releases it.
                synchronized (lock) {
                    native_.discoverStart();
                    try {
                        // At most 15 s; a timeout or interrupt just ends the wait, and the ref is
                        // checked afterwards.
                        lock.wait(15000L);
                    } catch (InterruptedException iex) {}
                    native_.discoverStop();
                }
                InetAddress retval = (InetAddress) inetAddress.element;
                if (retval == null) {
                    throw new IOException("Not found " + hostname);
                }
                return retval;
            }
        }

        /**
         * Caches an active SMB session.
         */
        private void cacheSession(SambaNative connection) {
            // Keyed by the authority the session was created with, so openConnection finds it next
            // time.
            getSessions().put(connection.getAuthority(), connection);
        }

        /**
         * Opens an SMB connection using the provided URI and activity context.
         * Handles UI interactions for login and caching of session data.
         */
        public SambaNative openConnection(Uri uri, FragmentActivity activity) throws IOException {
            // Needed here too, since transfers can reach this without createFragment having run.
            if (!SambaScheme.isNativeLoaded()) {
                System.loadLibrary("smb");
                SambaScheme.setNativeLoaded(true);
            }
            // A cached session for this authority skips the dialog entirely.
            if (getSessions().get(uri.getAuthority()) != null) {
                return SambaScheme.getSessions().get(uri.getAuthority());
            }
            final Ref.ObjectRef user = new Ref.ObjectRef();
            final Ref.ObjectRef pass = new Ref.ObjectRef();
            final Ref.ObjectRef version = new Ref.ObjectRef();
            final Object lock = new Object();
            // Taking the lock before posting means the UI thread's notify cannot precede this
            // wait. On the UI thread itself, runOnUiThread would show the dialog inline and wait
            // would then block the thread its buttons need.
            synchronized (lock) {
                activity.runOnUiThread(() -> {
                    showLoginDialog(activity, uri, user, pass, version, lock);
                });
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    throw sneakyThrow(ex);
                }
            }
            // Null unless the positive button was pressed; that button always sets 1 or 2.
            Integer versionValue = (Integer) version.element;
            if (versionValue != null) {
                final String authority = uri.getAuthority();
                Objects.requireNonNull(authority);
                final SambaNative connection = new SambaNative(authority, versionValue, getSessions());
                final String serverName = getServerName(uri);
                // Connects with the authority as server name to an address from DNS or NetBIOS,
                // then logs in; a failure in either step leaves nothing cached.
                connection.connect(serverName, SambaScheme.helper.resolveHost(uri));
                connection.login(serverName, (String) Objects.requireNonNull(user.element), (String) Objects.requireNonNull(pass.element));
                SambaScheme.helper.cacheSession(connection);
                return connection;
            }
            return null;
        }
    }
}
