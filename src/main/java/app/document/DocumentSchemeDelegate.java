/*
 * Serves document-provider Uris for the scheme layer. It opens DocumentListFragment for browsing
 * and makes or finds children inside directories held in the shared static cache. It also maps
 * each document Uri to a local cache file built from the Uri's authority, its path and the
 * document's display name. Uris that are not document Uris go to ContentSchemeDelegate. So do
 * cache paths that are too long or that would resolve outside the cache directory. Deletion always
 * fails with an IOException.
 */
package app.document;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.cyletix.lib.SchemeDelegateFragment;
import com.cyletix.nativeview.document.DocumentListFragment;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NotImplementedError;

import mime.MimeTypes;

import com.cyletix.R;

import app.scheme.ContentSchemeDelegate;

public final class DocumentSchemeDelegate extends ContentSchemeDelegate {
    public static final Companion Companion = new Companion();
    /**
     * Static, so it is shared by every instance and keyed by directory Uri. This class only reads
     * it; entries arrive from the list fragments and the Open tab. A base Uri that is not present makes
     * resolveChild and createChild return null.
     */
    public static final Map<Uri, DocumentFile> cache = new LinkedHashMap<>();
    private final Context context;

    public DocumentSchemeDelegate(Context context, File cacheDir) {
        super(context, cacheDir);
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public SchemeDelegateFragment createFragment(Uri uri) {
        return DocumentListFragment.Companion.newInstance(uri);
    }

    @Override
    public Uri resolveChild(Uri baseUri, String name) {
        DocumentFile cached = cache.get(baseUri);
        if (cached == null) {
            return null;
        }

        // The type comes from the name. When none is found, the generic binary type is used so
        // that createFile still receives a type.
        String mimeType = MimeTypes.getMimeTypeFromPath(name);
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        // This makes a new document in the cached directory. If the provider returns null, the
        // method returns null instead of a Uri.
        DocumentFile documentFile = cached.createFile(mimeType, name);
        if (documentFile == null) {
            return null;
        }
        return documentFile.getUri();
    }

    @Override
    public Uri createChild(Uri baseUri, String name, FragmentActivity activity) {
        DocumentFile cached = cache.get(baseUri);
        if (cached == null) {
            return null;
        }

        // This only looks up an existing child by exact name and creates nothing, so an absent
        // name gives null.
        DocumentFile documentFile = cached.findFile(name);
        if (documentFile == null) {
            return null;
        }
        return documentFile.getUri();
    }

    @Override
    public boolean supportsUri(Uri uri) {
        // Only document Uris are judged here. Every other Uri follows the content-scheme rules.
        if (DocumentFile.isDocumentUri(this.context, uri)) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(this.context, uri);
            return documentFile != null ? !documentFile.canWrite() : true;
        } else {
            return super.supportsUri(uri);
        }
    }

    @Override
    public boolean deleteFile(Uri uri, FragmentActivity activity) throws IOException {
        throw new IOException();
    }

    @Override
    public int getIconResId() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public int getTitleResId() {
        return R.string.STR_DOCUMENT_PROVIDER;
    }

    @Override
    public File buildCacheFile(Uri uri, File cacheDir) {
        if (DocumentFile.isDocumentUri(this.context, uri)) {
            String path = uri.getPath();
            // A Uri path longer than 255 characters skips the nested layout and uses the base
            // cache path.
            if (path != null && path.length() > 255) {
                return super.buildCacheFile(uri, cacheDir);
            }
            String authority = uri.getAuthority();
            String documentPath = uri.getPath();
            DocumentFile documentFile = DocumentFile.fromSingleUri(this.context, uri);
            // Example: authority a, path /document/x and display name f.txt give
            // cacheDir/a/document/x/f.txt, because File collapses the doubled separator.
            File file = new File(cacheDir, authority + '/' + documentPath + '/' + (documentFile != null ? documentFile.getName() : null));
            // If ".." segments in the path or name would resolve the file outside cacheDir, the
            // base cache path is used instead.
            if (!isInside(cacheDir, file)) {
                return super.buildCacheFile(uri, cacheDir);
            }
            return file;
        } else {
            return super.buildCacheFile(uri, cacheDir);
        }
    }

    private static boolean isInside(File base, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing. A null base is
            // treated as the current working directory.
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/cache2 from counting as inside
            // /data/cache.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be canonicalised is treated as outside, which sends the caller to
            // the fallback path.
            return false;
        }
    }

    /**
     * getCache returns the same static map object that the field holds, not a copy.
     */
    public static final class Companion {
        private Companion() {
        }

        public final Map<Uri, DocumentFile> getCache() {
            return cache;
        }
    }
}
