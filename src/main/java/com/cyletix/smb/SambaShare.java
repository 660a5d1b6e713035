package com.cyletix.smb;

import android.net.Uri;

import java.io.IOException;
import java.util.Date;

public final class SambaShare implements SambaFile {
    /**
     * Not changed anywhere in this class.
     */
    private boolean               loaded = false;
    public SambaShare(String authority, String name) {
        this.authority = authority;
        this.name = name;
        this.uri = (new Uri.Builder()).scheme("smb").authority(authority).path("/" + getName()).build();
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }
    @Override
    public boolean isLoaded() {
        return loaded;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public Uri getUri() {
        return uri;
    }
    @Override
    public long       getSize() {
        throw new Error("invalid call");
    }
    @Override
    public Date       getLastModified() {
        throw new Error("invalid call");
    }

    @Override
    public String getContentType() {
        throw new Error("invalid call");
    }

    @Override
    public void delete() throws IOException {
        throw new IOException();
    }

    private final String authority;
    private final String name;
    private final boolean directory = true;
    private final Uri uri;

}
