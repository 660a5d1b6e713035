/*
 * Base for remote file and folder entries: it keeps an immutable URI and directory flag, and takes
 * the name from the URI's last path segment.
 */
package com.cyletix.smb;

import android.net.Uri;

import java.util.Objects;

public abstract class SambaEntry2 implements SambaFile {

    @Override
    public boolean isDirectory() {return directory;}

    @Override
    public String getName() {
        String fileName = getUri().getLastPathSegment();
        Objects.requireNonNull(fileName);
        return fileName;
    }
    @Override
    public Uri getUri() {
        return uri;
    }

    private final Uri uri;
    private final boolean directory;

    public SambaEntry2(Uri uri, boolean directory) {
        this.uri = uri;
        this.directory = directory;
    }
}
