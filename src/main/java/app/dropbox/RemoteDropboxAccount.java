/*
 * Wraps one Dropbox metadata entry of an account as a file-picker entry, taking name, type, size
 * and date from the entry once in the constructor. Its URI uses the account's email as authority
 * and the entry's lower-case path, and that email is also the preferences key from which
 * DropboxStorage reads the token. delete() removes the entry on Dropbox but refuses a folder that
 * still has entries, so folders must be emptied from the inside out.
 */
package app.dropbox;

import android.content.SharedPreferences;
import android.net.Uri;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;

import java.io.IOException;
import java.util.Date;

import mime.MimeTypes;


public final class RemoteDropboxAccount implements DeletableAccount {

    private final FullAccount account;
    private final Metadata entry;
    private final SharedPreferences preferences;

    private final boolean available;
    private String name;
    private long size;
    private Date modified;
    private boolean loaded;
    private final Uri uri;
    private String contentType;

    public RemoteDropboxAccount(FullAccount account, Metadata entry, SharedPreferences preferences) {
        this.account = account;
        this.entry = entry;
        this.preferences = preferences;
        // The lower-case path is used, so an entry at /Docs/A.txt appears in the URI as
        // /docs/a.txt.
        this.uri = new Uri.Builder().scheme("dropbox").authority(account.getEmail()).path(entry.getPathLower()).build();
        // Only folder entries get the empty-check in delete().
        this.available = entry instanceof FolderMetadata;

        this.name = entry.getName();

        // Derived from the path alone, folders included.
        this.contentType = MimeTypes.getMimeTypeFromPath(entry.getPathLower());
        // Entries that are not files get size 0 and the epoch as their modified date.
        this.size = (entry instanceof FileMetadata ? (FileMetadata) entry : null) == null ? 0L : ((FileMetadata) entry).getSize();
        Date date = entry instanceof FileMetadata ? ((FileMetadata) entry).getServerModified() : null;
        this.modified = date == null ? new Date(0L) : date;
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
        try {
            // The token is looked up by the account email, the same key as the URI authority, and
            // refreshed first when close to expiry.
            DbxClientV2Base dropboxClient = new DbxClientV2(
                    DbxRequestConfig.newBuilder("cyletix").build(),
                    DropboxStorage.tokens.loadAccessToken(preferences, account.getEmail()));
            // a folder is only deleted when it has no entries
            if (isDirectory())
                if (dropboxClient.files().listFolder(
                        entry.getPathLower()).getEntries().size() != 0)
                    throw new IOException();

            DbxUserFilesRequests client = dropboxClient.files();
            // This runs only after the check above has passed, or when the entry is not a folder.
            client.deleteV2(entry.getPathLower());
        } catch (DbxException exception) {
            // SDK failures from the folder listing or the delete are rethrown as IOException with
            // the cause kept.
            throw new IOException(exception);
        }
    }
}
