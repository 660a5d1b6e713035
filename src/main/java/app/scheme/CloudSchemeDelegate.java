/*
 * Serves a "cloud" scheme that says it is available and accepts every URI, but does little file
 * work itself. Child creation and child lookup return null. Deletion, local resolution, upload,
 * title, icon and fragment creation all throw Error. downloadTo copies nothing and only turns the
 * URI's path into a File. The cache directory given to the constructor comes back from getRootDir.
 */
package app.scheme;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

import com.cyletix.lib.fpicker.UriResourceListFragment;

import java.io.File;

public final class CloudSchemeDelegate implements SchemeDelegate {
    /**
     * Only getRootDir reads this field; downloadTo and resolveLocal use the directory passed to
     * them instead.
     */
    private final File cacheDir;

    public CloudSchemeDelegate(File cacheDir) {
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        this.cacheDir = cacheDir;
    }

    @Override // mime.SchemeDelegate
    public String getSchemeName() {
        return "cloud";
    }

    @Override // mime.SchemeDelegate
    public boolean isAvailable() {
        return true;
    }

    @Override // mime.SchemeDelegate
    public boolean supportsUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // No scheme or authority is checked, so any URI, even one of another scheme, is accepted.
        return true;
    }

    @Override // mime.SchemeDelegate
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Null means no child is made; the arguments are checked for null and otherwise ignored.
        return null;
    }

    @Override // mime.SchemeDelegate
    public boolean deleteFile(Uri uri, FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Error is not an Exception, so a caller's catch (Exception) does not stop it.
        throw new Error("invalid call");
    }

    @Override // mime.SchemeDelegate
    public Uri resolveChild(Uri baseUri, String name) {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        return null;
    }

    @Override // mime.SchemeDelegate
    public File getRootDir() {
        return this.cacheDir;
    }

    @Override // mime.SchemeDelegate
    public File resolveLocal(Uri uri, File cacheDir) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        throw new Error("invalid call");
    }

    @Override // mime.SchemeDelegate
    public void download(Uri uri, File file, SchemeProgressListener listener) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(listener, "listener");
        throw new Error("invalid call");
    }

    @Override // mime.SchemeDelegate
    public File downloadTo(Uri uri, File cacheDir, SchemeProgressListener listener) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        Intrinsics.checkNotNullParameter(listener, "listener");
        return new File(uri.getPath());
    }

    @Override // mime.SchemeDelegate
    public int getTitleResId() {
        // No title or icon resources exist for this scheme, so both getters throw.
        throw new Error("invalid call");
    }

    @Override // mime.SchemeDelegate
    public int getIconResId() {
        throw new Error("invalid call");
    }

    @Override // mime.SchemeDelegate
    public UriResourceListFragment createFragment(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        throw new Error("invalid call");
    }
}
