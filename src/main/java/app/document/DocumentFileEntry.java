/*
 * Wraps a DocumentFile as a picker FileEntry. The constructor reads the directory flag, name, Uri,
 * type, length and modification time once, so the getters return that snapshot without asking the
 * provider again. After construction, only delete goes back to the wrapped DocumentFile.
 */
package app.document;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.filepicker.FileEntry;

import java.io.IOException;
import java.util.Date;

public final class DocumentFileEntry implements FileEntry {
    private final DocumentFile documentFile;
    private final boolean directory;
    private final String name;
    private final Uri uri;
    private final String contentType;
    private final long size;
    private final Date lastModified;
    private boolean pending;

    public DocumentFileEntry(DocumentFile documentFile) {
        this.documentFile = documentFile;
        this.directory = documentFile.isDirectory();
        String str = documentFile.getName();
        // A missing display name becomes the empty string, so getName never returns null.
        this.name = str == null ? "" : str;
        Uri uri = documentFile.getUri();
        this.uri = uri;

        // Directories get a null content type, size zero and the epoch as modification time. Only
        // files query the provider for these three values.
        this.contentType = !this.isDirectory() ? documentFile.getType() : null;
        this.size = !this.isDirectory() ? documentFile.length() : 0L;
        this.lastModified = !this.isDirectory() ? new Date(documentFile.lastModified()) : new Date(0);
    }

    @Override
    public boolean isDirectory() {
        return this.directory;
    }

    @Override
    public boolean isLoaded() {
        return this.pending;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Date getLastModified() {
        return this.lastModified;
    }

    /**
     * Deletes the file; a directory that still has entries is refused with an {@link IOException}.
     */
    public final void delete() throws IOException {
        // This asks the provider again instead of using the stored directory flag, so the check
        // reflects the document's current state.
        if (this.documentFile.isDirectory()) {
            DocumentFile[] files = this.documentFile.listFiles();
            boolean empty = files.length == 0;
            if (!empty) {
                throw new IOException();
            }
        }

        this.documentFile.delete();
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
}
