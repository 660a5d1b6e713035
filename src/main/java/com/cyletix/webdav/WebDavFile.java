/*
 * Holds one remote file's metadata as a file-picker entry and deletes it by sending its encoded
 * path to the native client. The getters return the constructor's values unchanged, and the name
 * is the uri's last path segment.
 */
package com.cyletix.webdav;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import java.io.IOException;
import java.util.Date;

public final class WebDavFile extends WebDavEntry {
    private final Uri uri;
    /**
     * May be null, since it is the only object parameter that is not checked.
     */
    private final String contentType;
    private final String name;
    private final Date lastModified;
    /**
     * directory and readable are never assigned, so isDirectory and isLoaded return false.
     */
    private boolean directory;
    private final long size;
    private final WebDAVNative webDavClient;
    private boolean readable;

    @Override
    public boolean isDirectory() {
        return this.directory;
    }

    @Override
    public boolean isLoaded() {
        return this.readable;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Date getLastModified() {
        return this.lastModified;
    }

    @Override
    public void delete() throws IOException {
        // Unlike the directory case, no listing is checked first; the delete request is sent at
        // once.
        String encodedPath = Uri.encode(this.getUri().getPath(),
                "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
        WebDAVNative client = this.webDavClient;
        Intrinsics.checkNotNullExpressionValue(encodedPath, "path");
        client.delete(encodedPath);
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    public WebDavFile(Uri uri, String contentType, long size, Date date, WebDAVNative webDavClient) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(webDavClient, "webDAVNative");
        this.uri = uri;
        this.contentType = contentType;
        this.size = size;
        this.lastModified = date;
        this.webDavClient = webDavClient;
        String lastPathSegment = this.getUri().getLastPathSegment();
        // A uri with no path segments gets the empty name.
        this.name = lastPathSegment == null ? "" : lastPathSegment;
    }
}
