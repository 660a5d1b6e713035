/*
 * Describes a regular file on an SMB share whose size and modification date are fixed at
 * construction; both deletion and the MIME type are derived from the entry's URI.
 */
package com.cyletix.smb;

import android.net.Uri;

import mime.MimeTypes;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;

public final class SambaFile2 extends SambaEntry2 {
    
    private final SambaNative    connection;

    @Override
    public boolean    isLoaded() {
        return loaded;
    }
    @Override
    public long       getSize() {
        return size;
    }
    @Override
    public Date       getLastModified() {
        return modified;
    }

    private final long            size;
    private final Date            modified;
    /**
     * Not assigned anywhere in this class, so isLoaded always reports false.
     */
    private boolean               loaded;
    public SambaFile2(Uri uri, SambaNative sambaNative, long size, Date date) {
        super(uri, false);
        this.connection = sambaNative;
        this.size = size;
        this.modified = date;
    }

    @Override
    public void delete() throws IOException {
        String remoteShare = (SambaScheme.helper.getShareName(getUri()));
        String remotePath = (SambaScheme.helper.getRemotePath(getUri(), connection.getVersion()));
        // A URI naming only the share yields no remote path, so a bare share is never deleted as a
        // file.
        if (remotePath == null) {
            throw new IOException();
        }
        connection.connect(remoteShare).deleteFile(remotePath);
    }
    @Override
    public String getContentType() {
        String path = getUri().getPath();
        Objects.requireNonNull(path);
        return MimeTypes.getMimeTypeFromPath(path);
    }
}
