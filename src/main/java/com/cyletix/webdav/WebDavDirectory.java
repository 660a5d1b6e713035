/*
 * Represents a remote collection as a file-picker entry, named after its last path segment.
 * Deleting it first lists the collection through the native client. It throws an IOException
 * unless that listing holds only the collection itself, and only then sends the delete.
 */
package com.cyletix.webdav;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.net.Uri;

import java.io.IOException;
import java.util.Date;

public final class WebDavDirectory extends WebDavEntry {
    private final Uri uri;
    private final WebDAVNative webDavClient;
    /**
     * Message of the IOException that delete throws when the collection is not empty.
     */
    private final String deleteErrorMessage;
    private final String name;
    private final boolean directory;
    private final Date lastModified;
    /**
     * contentType, size and readable are never assigned here, so the getters return null, 0 and
     * false.
     */
    private String contentType;
    private long size;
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
        Ref.BooleanRef found = new Ref.BooleanRef();
        // Uri.encode leaves '/' and the listed characters as they are, so a space in the path
        // becomes %20.
        String encodedPath = Uri.encode(this.getUri().getPath(),
                "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
        WebDAVNative client = this.webDavClient;
        Intrinsics.checkNotNullExpressionValue(encodedPath, "path");
        // any entry other than the directory itself means it is not empty
        client.propFind(encodedPath, new PropFindListener() {
            @Override
            public void add(String uriString, String displayName, String contentType, String contentLength, String lastModified) {
                Intrinsics.checkNotNullParameter(uriString, "uriString");
                Uri parsedUri = Uri.parse(uriString);
                // Only the path of this rebuilt address is compared below; scheme and authority
                // play no part.
                Uri addressUri = new Uri.Builder().scheme("webdav").encodedAuthority(parsedUri.getAuthority())
                        .path(parsedUri.getPath()).build();
                // Example: deleting /docs with a listing of /docs/ and /docs/a.txt sets found for
                // /docs/a.txt, so the IOException is thrown and no delete is sent.
                if (!Intrinsics.areEqual(WebDavDirectory.this.getUri().getPath(), addressUri.getPath())
                        && !Intrinsics.areEqual(WebDavDirectory.this.getUri().getPath() + "/", addressUri.getPath())) {
                    found.element = true;
                }
            }
        });
        if (found.element) {
            throw new IOException(deleteErrorMessage);
        }

        this.webDavClient.delete(encodedPath);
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

    public WebDavDirectory(Uri uri, WebDAVNative webDavClient, String deleteErrorMessage) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(webDavClient, "webDAVNative");
        Intrinsics.checkNotNullParameter(deleteErrorMessage, "deleteErrorMessage");
        this.uri = uri;
        this.webDavClient = webDavClient;
        this.deleteErrorMessage = deleteErrorMessage;
        this.directory = true;
        String lastPathSegment = this.getUri().getLastPathSegment();
        // The root path has no last segment, so its name is the empty string.
        this.name = lastPathSegment == null ? "" : lastPathSegment;
        // lastModified is fixed at the epoch, 0 milliseconds.
        this.lastModified = new Date(0L);
    }
}
