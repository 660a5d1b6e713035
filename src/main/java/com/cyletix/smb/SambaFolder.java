/*
 * Describes a directory on an SMB share; only its URI, directory flag and deletion are meaningful,
 * while size, date and content type throw Error.
 */
package com.cyletix.smb;

import android.net.Uri;

import java.io.IOException;
import java.util.Date;

public  final class  SambaFolder extends SambaEntry2 {
    private final  SambaNative    connection;

    @Override
    public boolean    isLoaded() {
        return loaded;
    }
    @Override
    public long       getSize() {
        throw new Error("invalid call");
    }
    @Override
    public Date       getLastModified() {
        throw new Error("invalid call");
    }

    /**
     * Never assigned here, so isLoaded always returns false.
     */
    private boolean               loaded;
    public SambaFolder(Uri uri, SambaNative sambaNative) {
        super(uri, true);
        this.connection = sambaNative;
    }

    @Override
    public void delete() throws IOException {
        String remoteShare = (SambaScheme.helper.getShareName(getUri()));
        String remotePath = (SambaScheme.helper.getRemotePath(getUri(), connection.getVersion()));
        // Null means the URI names only the share itself, which is not deleted through this path.
        if (remotePath == (null)) {
            throw new IOException();
        }
        connection.connect(remoteShare).deleteDirectory(remotePath);
    }
    @Override
    public String getContentType() {
        throw new Error("invalid call");
    }
}
