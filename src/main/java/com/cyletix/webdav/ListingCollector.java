/*
 * Turns each PROPFIND result row into a DirectoryEntry or FileEntry and appends it to the caller's
 * entries list, skipping the row for the listed folder itself. Each new entry gets a webdav-scheme
 * URI on the root's authority and shares the same nativeConnection. Rows that are not collections
 * and lack a length, and file rows without a date, add nothing.
 */
package com.cyletix.webdav;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class ListingCollector implements PropFindListener {

    final String basePath;
    final WebDAVTreeListFragment fragment;
    final FragmentActivity activity;
    /**
     * The caller's list is appended to in place; add never clears it or removes duplicates.
     */
    final List entries;
    final WebDAVNative nativeConnection;

    ListingCollector(@NonNull String basePath, @NonNull WebDAVTreeListFragment fragment, @NonNull FragmentActivity activity,
                     @NonNull List entries, @NonNull WebDAVNative nativeConnection) {
        this.basePath = basePath;
        this.fragment = fragment;
        this.activity = activity;
        this.entries = entries;
        this.nativeConnection = nativeConnection;
    }

    @Override
    public void add(@NonNull String uriString, @Nullable String resourceType,
                    @Nullable String contentType, @Nullable String contentLength,
                    @Nullable String lastModified)
            throws ParseException {
        Uri uri = Uri.parse(uriString);
        // The listed collection comes back as a row too, with or without a trailing slash: for
        // basePath "/docs", both "/docs" and "/docs/" are skipped.
        if (!Intrinsics.areEqual(basePath, uri.getPath())
                && !Intrinsics.areEqual(basePath + "/", uri.getPath())) {
            // Only the path is kept from the server's URI; the scheme and authority are replaced
            // from the fragment's root.
            Uri newUri = new Uri.Builder()
                    .scheme("webdav")
                    .encodedAuthority(fragment.getRootUri().getAuthority())
                    .path(uri.getPath())
                    .build();
            String directoryTag = activity.getString(R.string.folderType);
            if (resourceType != null) {
                // This matches any namespace prefix ending in ":collection", such as
                // "D:collection".
                if (resourceType.contains(":collection"))
                    entries.add(new DirectoryEntry(newUri, nativeConnection, directoryTag));
                else if (contentLength != null) {
                    // A non-numeric length throws NumberFormatException out of add.
                    long length = Long.parseLong(contentLength);
                    if (lastModified != null) {
                        // Dates must be English day and month names with a zone suffix, read in
                        // GMT; any other form throws ParseException to the caller.
                        DateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",
                                Locale.US);
                        parser.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date lm = parser.parse(lastModified);
                        if (lm != null)
                            entries.add(new FileEntry(newUri, contentType, length, lm,
                                    nativeConnection));
                    }
                }
            }
        }
    }
}
