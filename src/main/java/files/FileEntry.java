/*
 * Adapts a java.io.File to the app.filepicker.FileEntry contract. The constructor takes a one-time
 * snapshot of the URI, directory flag, name, MIME type, size and modification time, and the
 * getters return those stored values rather than re-reading the disk. delete acts on the file
 * itself and turns a failed delete into an exception.
 */
package files;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import mime.MimeTypes;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public final class FileEntry implements app.filepicker.FileEntry {

    private final File file;
    private final Uri uri;
    private boolean hidden;
    private final boolean directory;
    private final String name;
    private final long length;
    private final Date lastModified;
    private final String contentType;

    public FileEntry(File file) {
        super();
        // A null file fails here with an exception before any field is set.
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        Uri uri = Uri.fromFile(file);
        Intrinsics.checkNotNullExpressionValue(uri, "fromFile(file)");
        this.uri = uri;
        // The path "/" counts as a directory even when isDirectory reports false.
        this.directory = this.file.isDirectory() || Intrinsics.areEqual(this.file.getAbsolutePath(), "/");
        File file2 = this.file;
        String name = file2.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        this.name = name;
        // The MIME type is derived from the absolute path string, not from the file contents.
        this.contentType = MimeTypes.getMimeTypeFromPath(file.getAbsolutePath());
        // File.length returns 0 for a file that does not exist, and the value for a directory is
        // unspecified.
        this.length = file.length();
        // File.lastModified returns 0 when the file is missing, so the date is then the epoch.
        this.lastModified = new Date(file.lastModified());
    }

    @Override // app.filepicker.FileEntry
    public Uri getUri() {
        return this.uri;
    }

    @Override // app.filepicker.FileEntry
    public boolean isDirectory() {
        return this.directory;
    }

    @Override // app.filepicker.FileEntry
    public boolean isLoaded() {
        return this.hidden;
    }

    @Override // app.filepicker.FileEntry
    public String getName() {
        return this.name;
    }

    @Override // app.filepicker.FileEntry
    public long getSize() {
        return this.length;
    }

    @Override // app.filepicker.FileEntry
    public Date getLastModified() {
        return this.lastModified;
    }

    public final void delete() throws IOException {
        // File.delete reports failure by returning false, and a directory is removed only when it
        // is empty. Both cases become an IOException carrying the absolute path.
        if (this.file.delete()) {
            return;
        }
        throw new IOException("cannot delete: " + this.file.getAbsolutePath());
    }

    @Override // app.filepicker.FileEntry
    public String getContentType() {
        return this.contentType;
    }
}
