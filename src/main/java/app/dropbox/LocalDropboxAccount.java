package app.dropbox;

import android.content.SharedPreferences;
import android.net.Uri;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class LocalDropboxAccount implements DeletableAccount {

    private final String account;
    private final SharedPreferences preferences;

    /**
     * Constant true, so isDirectory() reports every local account as a folder.
     */
    private final boolean available = true;
    private final String name;
    private long size;
    private final Date modified;
    private boolean loaded;
    private final Uri uri;
    private String contentType;

    public LocalDropboxAccount(String account, SharedPreferences preferences) {
        this.account = account;
        this.preferences = preferences;
        // Only an authority and no path, so the URI points at the account root.
        this.uri = new Uri.Builder().scheme("dropbox").authority(account).build();
        this.name = account;
        this.modified = new Date(0);
    }

    @Override
    public boolean isDirectory() {
        return available;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public Date getLastModified() {
        return modified;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void delete() throws IOException {
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back.
        Set<String> users = new HashSet<>(Objects.requireNonNull(preferences.getStringSet("key.users", new HashSet<>())));
        users.remove(account);
        preferences.edit().putStringSet("key.users", users).apply();
        // The user set is saved before this check, so the account leaves the list even when the
        // check throws.
        if ( !preferences.contains(account))
            throw new IOException("not found account: " + account);
        // Removes the access token, uid, refresh token and expiry keys of the account.
        preferences.edit().remove(account).remove(account + "-uid").remove(account + "-refresh-token")
                .remove(account + "-expire").apply();
    }
}
