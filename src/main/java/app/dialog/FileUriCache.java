/*
 * Records which local cache file stands for each remote document URI and maps between them in both
 * directions, including between their parent folders, so a path under either side's folder can be
 * translated. addEntry fills a deduplicated entry list plus the two maps, and getCloudUrl and
 * getLocalUrl read them. loadFile later finds an entry by absolute path and downloads the remote
 * content into its file through the entry's SchemeDelegate. A separate set holds local URLs
 * registered by addLocalUrl. Every public method is synchronized on the instance, so a download in
 * loadFile blocks all other calls until it returns.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import mime.SchemeDelegate;

import mime.SchemeProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileUriCache {

    private final List entries;

    private final Map localToCloud;

    private final Map cloudToLocal;

    private final Set localUrls;

    public FileUriCache() {
        entries = new ArrayList();
        localToCloud = new HashMap();
        cloudToLocal = new HashMap();
        localUrls = new HashSet();
    }

    private final Uri parentUri(Uri uri) {
        ArrayList list = new ArrayList(uri.getPathSegments());
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme())
            .authority(uri.getAuthority())
            .path("");
        int length = list.size() - 1;
        for (int i = 0; i < length; i++) {
            builder.appendPath((String) list.get(i));
        }
        builder.appendPath("");
        Uri parent = builder.build();
        Intrinsics.checkNotNullExpressionValue(parent, "builder.build()");
        return parent;
    }

    public final synchronized void addFile(Uri uri, File cacheFile, SchemeDelegate schemeDelegate) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheFile, "cacheFile");
        Intrinsics.checkNotNullParameter(schemeDelegate, "schemeDelegate");
        addEntry(uri, cacheFile, schemeDelegate, null);
    }

    public final synchronized void addEntry(Uri uri, File cacheFile, SchemeDelegate schemeDelegate, Uri fallbackUri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheFile, "cacheFile");
        Intrinsics.checkNotNullParameter(schemeDelegate, "schemeDelegate");
        CacheEntry entry = this.new CacheEntry(uri, cacheFile, schemeDelegate, fallbackUri);
        // Entries compare by URI and absolute cache path only, so re-adding the same pair with
        // another fallback URI is ignored and the first fallback stays.
        if (this.entries.contains(entry)) {
            return;
        }
        this.entries.add(entry);
        Uri localUri = Uri.fromFile(cacheFile);
        Intrinsics.checkNotNullExpressionValue(localUri, "localUri");
        this.localToCloud.put(localUri, uri);
        // Parent mappings are keyed by folder, so a later file in the same folder overwrites them
        // with its own parent pair.
        this.localToCloud.put(this.parentUri(localUri), this.parentUri(uri));
        this.cloudToLocal.put(uri, localUri);
        this.cloudToLocal.put(this.parentUri(uri), this.parentUri(localUri));
    }

    public final synchronized void addLocalUrl(Uri localUrl) {
        Intrinsics.checkNotNullParameter(localUrl, "localUrl");
        this.localUrls.add(localUrl);
    }

    public final synchronized void deleteCacheFiles() {
        // This only schedules deletion at process exit; the entries and both maps stay in place.
        for (CacheEntry entry : (List<CacheEntry>) this.entries) {
            if (entry.getCacheFile().exists()) {
                entry.getCacheFile().deleteOnExit();
            }
        }
    }

    public final synchronized Uri getCloudUrl(Uri localUrl) {
        Intrinsics.checkNotNullParameter(localUrl, "localUrl");
        // Returns null when the URI was never mapped, either as a file or as a parent folder.
        return (Uri) this.localToCloud.get(localUrl);
    }

    public final synchronized Uri getLocalUrl(Uri cloudUrl) {
        Intrinsics.checkNotNullParameter(cloudUrl, "cloudUrl");
        return (Uri) this.cloudToLocal.get(cloudUrl);
    }

    public final synchronized boolean containsLocalUrl(Uri localUrl) {
        Intrinsics.checkNotNullParameter(localUrl, "localUrl");
        // Checks only URLs added through addLocalUrl, not the cache files mapped by addEntry.
        return this.localUrls.contains(localUrl);
    }

    public final synchronized void loadFile(File cacheFile, SchemeProgressListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(cacheFile, "cacheFile");
        Intrinsics.checkNotNullParameter(listener, "listener");
        String path = cacheFile.getAbsolutePath();
        // The first entry whose cache file has the same absolute path wins; with no match, an
        // IOException without a message is thrown.
        for (CacheEntry entry : (List<CacheEntry>) this.entries) {
            if (Intrinsics.areEqual(entry.getCacheFile().getAbsolutePath(), path)) {
                entry.download(listener);
                return;
            }
        }
        throw new IOException();
    }

    private final class CacheEntry {

        private final Uri uri;

        private final File cacheFile;

        private final SchemeDelegate schemeDelegate;

        private final Uri fallbackUri;

        public CacheEntry(Uri uri, File cacheFile, SchemeDelegate schemeDelegate, Uri fallbackUri) {
            super();
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(cacheFile, "cacheFile");
            Intrinsics.checkNotNullParameter(schemeDelegate, "schemeDelegate");
            this.uri = uri;
            this.cacheFile = cacheFile;
            this.schemeDelegate = schemeDelegate;
            this.fallbackUri = fallbackUri;
        }

        public final File getCacheFile() {
            return cacheFile;
        }

        public final void download(SchemeProgressListener listener) throws IOException {
            Intrinsics.checkNotNullParameter(listener, "listener");
            Uri fallbackUri = this.fallbackUri;
            // A fallback URI, when given, is downloaded instead of the document URI; both go to
            // the same cache file.
            if (fallbackUri != null) {
                this.schemeDelegate.download(fallbackUri, this.cacheFile, listener);
            } else {
                this.schemeDelegate.download(this.uri, this.cacheFile, listener);
            }
        }

        @Override
        public boolean equals(Object other) {
            CacheEntry otherEntry;
            if (other instanceof CacheEntry) {
                otherEntry = (CacheEntry) other;
            } else {
                otherEntry = null;
            }
            if (otherEntry != null) {
                return (Intrinsics.areEqual(this.uri, otherEntry.uri))
                    && (Intrinsics.areEqual(this.cacheFile.getAbsolutePath(), otherEntry.cacheFile.getAbsolutePath()));
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same two values that equals compares, keeping hash-based lookups
            // consistent with equality.
            return Arrays.hashCode(new Comparable[] { this.uri, this.cacheFile.getAbsolutePath() });
        }
    }
}
