/*
 * Listens to a PROPFIND listing and sets the shared found flag when a listed entry's path equals
 * the target uri's path.
 */
package com.cyletix.webdav;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.net.Uri;

public final class PropFindCollector implements PropFindListener {
    final Uri uri;
    final Ref.BooleanRef found;

    PropFindCollector(Uri uri, Ref.BooleanRef found) {
        this.uri = uri;
        this.found = found;
    }

    @Override
    public void add(String uriString, String displayName, String contentType, String contentLength, String lastModified) {
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        // Only the paths are compared, and they must match exactly, so a trailing slash on one
        // side makes them differ.
        if (Intrinsics.areEqual(Uri.parse(uriString).getPath(), this.uri.getPath())) {
            this.found.element = true;
        }
    }
}
