/*
 * Serves "file" URIs: it supplies a list fragment for browsing along with title and icon
 * resources, and leaves file transfer out. Root directory, download, upload and local resolution
 * throw Error, and deleteFile always throws IOException. resolveChild appends one path segment to
 * the base URI. createChild returns that child only when a file of that name already exists under
 * the base path. isAvailable returns the enabled field, which starts false and is not assigned
 * anywhere in this class.
 */
package app.scheme;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

import com.cyletix.lib.SchemeDelegateFragment;
import com.ipaulpro.afilechooser.FileListFragment;

import files.ActionResources;
import files.TitleResources;

import java.io.File;
import java.io.IOException;

public final class FileSchemeDelegate implements SchemeDelegate {
    private boolean enabled;
    private final String schemeName = "file";
    private final int titleResId = ActionResources.titleResId;
    private final int iconResId = TitleResources.resId;

    @Override // mime.SchemeDelegate
    public boolean supportsUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Returns false for every URI.
        return false;
    }

    @Override // mime.SchemeDelegate
    public Uri resolveChild(Uri baseUri, String name) {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        Uri.Builder builder = baseUri.buildUpon().appendPath(name);
        return builder.build();
    }

    @Override // mime.SchemeDelegate
    public File getRootDir() {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public File downloadTo(Uri uri, File cacheDir, SchemeProgressListener listener) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        Intrinsics.checkNotNullParameter(listener, "listener");
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public String getSchemeName() {
        return this.schemeName;
    }

    @Override // mime.SchemeDelegate
    public int getTitleResId() {
        return this.titleResId;
    }

    @Override // mime.SchemeDelegate
    public int getIconResId() {
        return this.iconResId;
    }

    @Override // mime.SchemeDelegate
    public boolean isAvailable() {
        return this.enabled;
    }

    @Override // mime.SchemeDelegate
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(baseUri, "baseUri");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Nothing is created here. The method only checks that baseUri's path joined with name
        // already exists on disk, and returns null if it doesn't.
        if (new File(baseUri.getPath(), name).exists()) {
            return resolveChild(baseUri, name);
        }
        return null;
    }

    @Override // mime.SchemeDelegate
    public boolean deleteFile(Uri uri, FragmentActivity activity) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Deletion is not supported; every call throws IOException.
        throw new IOException();
    }

    @Override // mime.SchemeDelegate
    public File resolveLocal(Uri uri, File cacheDir) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public void download(Uri uri, File file, SchemeProgressListener listener) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(listener, "listener");
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public SchemeDelegateFragment createFragment(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        String uriString = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
        // The fragment gets the full URI string, scheme included.
        return FileListFragment.newInstance(uriString);
    }
}
