/*
 * Stands for a "private" scheme that is never available and matches no URI. createChild and
 * resolveChild return null. Every other operation apart from the scheme name throws Error.
 */
package app.scheme;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

import com.cyletix.lib.fpicker.UriResourceListFragment;

import java.io.File;

public class PrivateSchemeDelegate implements SchemeDelegate {

    @Override // mime.SchemeDelegate
    public File getRootDir() {
        // Error escapes a caller's catch (Exception), so callers are expected to check isAvailable
        // first.
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public File resolveLocal(Uri uri, File cacheDir) {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public boolean supportsUri(Uri uri) {
        return false;
    }

    @Override // mime.SchemeDelegate
    public String getSchemeName() {
        return "private";
    }

    @Override // mime.SchemeDelegate
    public int getTitleResId() {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public int getIconResId() {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public boolean isAvailable() {
        return false;
    }

    @Override // mime.SchemeDelegate
    public boolean deleteFile(Uri uri, FragmentActivity activity) {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) {
        // Unlike the other delegates, these methods don't check their arguments for null; null
        // means no child.
        return null;
    }

    @Override // mime.SchemeDelegate
    public UriResourceListFragment createFragment(Uri uri) {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public File downloadTo(Uri uri, File cacheDir, SchemeProgressListener listener) {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public void download(Uri uri, File file, SchemeProgressListener listener) {
        throw new Error("invalid method call");
    }

    @Override // mime.SchemeDelegate
    public Uri resolveChild(Uri baseUri, String name) {
        return null;
    }
}
