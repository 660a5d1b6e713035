/*
 * Represents one saved WebDAV host as a picker entry backed by SharedPreferences. The constructor
 * reads the display name from the host's saved URL. delete removes that host's URL, username and
 * password keys and drops the host from the set, all in one edit.
 */
package com.cyletix.webdav;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.net.Uri;

import app.filepicker.FileEntry;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Picker entry for one saved host. It always opens like a folder, is not a root entry, has length
 * 0, is modified at epoch 0, and is named by its saved URL.
 */
public final class WebDavHostFile implements FileEntry {
    private final Uri uri;
    private final SharedPreferences preferences;
    /**
     * Always true, and this is the value isDirectory reports.
     */
    private final boolean selectable;
    private final String name;
    /**
     * Never assigned in this class, so isLoaded reports false.
     */
    private boolean directory;
    private long contentLength;
    private final Date lastModified;
    /**
     * Never assigned in this class, so getContentType returns null.
     */
    private String contentType;

    @Override
    public boolean isDirectory() {
        return this.selectable;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public boolean isLoaded() {
        return this.directory;
    }

    @Override
    public long getSize() {
        return this.contentLength;
    }

    @Override
    public Date getLastModified() {
        return this.lastModified;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    public final void delete() {
        // All three keys are built from the URI authority, the same string that is removed from
        // the host set below.
        String urlPrefKey = "key.webdav." + this.getUri().getAuthority() + ".url";
        String usernamePrefKey = "key.webdav." + this.getUri().getAuthority() + ".username";
        String passwordPrefKey = "key.webdav." + this.getUri().getAuthority() + ".password";
        // Copy: the set returned by SharedPreferences must not be modified in place
        Set<String> hosts = new HashSet<>(this.preferences.getStringSet("key.webdav.hosts", new HashSet<>()));
        hosts.remove(this.getUri().getAuthority());
        // One editor batches all the removals together with the new set; apply writes them
        // asynchronously.
        this.preferences.edit().remove(passwordPrefKey).remove(usernamePrefKey).remove(urlPrefKey).putStringSet("key.webdav.hosts", hosts).apply();
    }

    public WebDavHostFile(Uri uri, SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.uri = uri;
        this.preferences = preferences;
        this.selectable = true;
        this.lastModified = new Date(0L);
        // A missing URL yields the default "" as the name; checkNotNull only guards against a null
        // return.
        String savedUrl = preferences.getString("key.webdav." + this.getUri().getAuthority() + ".url", "");
        Intrinsics.checkNotNull(savedUrl);
        this.name = savedUrl;
    }
}
