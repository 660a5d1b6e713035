package app.dropbox;

import android.content.SharedPreferences;
import android.net.Uri;

import d3.k0_2;
import d3.r_2;
import d3.u_2;

import java.io.IOException;
import java.util.Date;

import mime.MimeTypes;

import n2.j_2;
import n2.n_2;

public final class RemoteDropboxAccount implements DeletableAccount {

    private final h3.c_2 account;
    private final k0_2 entry;
    private final SharedPreferences preferences;

    private final boolean available;
    private String name;
    private long size;
    private Date modified;
    private boolean loaded;
    private final Uri uri;
    private String contentType;

    public RemoteDropboxAccount(h3.c_2 account, k0_2 entry, SharedPreferences preferences) {
        this.account = account;
        this.entry = entry;
        this.preferences = preferences;
        this.uri = new Uri.Builder().scheme("dropbox").authority(account.b()).path(entry.b()).build();
        // Only u_2 entries get the empty-check in delete().
        this.available = entry instanceof u_2;

        this.name = entry.a();

        // The content type comes from the path's extension, not from the server.
        this.contentType = MimeTypes.getMimeTypeFromPath(entry.b());
        // Entries that are not r_2 get size 0 and the epoch as their modified date.
        this.size = (entry instanceof r_2 ? (r_2) entry : null) == null ? 0L : ((r_2) entry).e();
        Date date = entry instanceof r_2 ? ((r_2) entry).d() : null;
        this.modified = date == null ? new Date(0L) : date;
    }

    @Override
    public boolean a() {
        return available;
    }

    @Override
    public boolean b() {
        return loaded;
    }

    @Override
    public long c() {
        return size;
    }

    @Override
    public Date d() {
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
            u2.b_2 dropboxClient = new u2.a_2(
                    n_2.e("cyletix").a(),
                    DropboxStorage.tokens.loadAccessToken(preferences, account.b()));
            // a folder is only deleted when it has no entries
            if (a())
                if (dropboxClient.a().j(
                        entry.b()).b().size() != 0)
                    throw new IOException();

            d3.f_2 client = dropboxClient.a();
            // This runs only after the check above has passed, or when the entry is not u_2.
            client.d(entry.b());
        } catch (j_2 exception) {
            // Client errors are wrapped so that callers handle only IOException.
            throw new IOException(exception);
        }
    }
}
