package model;

import android.net.Uri;

import app.filepicker.FileEntry;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Date;

/**
 * A Google Drive item in the list. Its uri ends with the item's id and name segments.
 */
public final class DriveFile implements FileEntry {
    public static final String FOLDER_TYPE = "application/vnd.google-apps.folder";

    private final Drive drive;
    private final Uri uri;
    private final File file;

    public DriveFile(Drive drive, Uri uri, File file) {
        this.drive = drive;
        this.uri = uri;
        this.file = file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getContentType() {
        return file.getMimeType();
    }

    @Override
    public boolean isDirectory() {
        return FOLDER_TYPE.equals(file.getMimeType());
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public long getSize() {
        // Folders and Google documents have no size.
        return file.getSize() == null ? 0L : file.getSize();
    }

    @Override
    public Date getLastModified() {
        return file.getModifiedTime() == null ? new Date(0L) : new Date(file.getModifiedTime().getValue());
    }

    /**
     * Deletes the item; a folder only when it holds no items.
     */
    public void delete() throws IOException {
        if (isDirectory() && !drive.files().list().setQ("'" + file.getId() + "' in parents and trashed = false")
                .setPageSize(1).setFields("files(id)").execute().getFiles().isEmpty())
            throw new IOException();
        drive.files().delete(file.getId()).execute();
    }
}
