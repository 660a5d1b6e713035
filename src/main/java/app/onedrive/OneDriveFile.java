/*
 * Wraps an SDK Item as a file-chooser row. The name, size and date come from the item, with
 * defaults when they are missing. The uri built in the constructor carries the drive as its
 * authority and the item path as its path, so delete() can find the item again through the client.
 */
package app.onedrive;

import android.net.Uri;

import app.filepicker.FileEntry;

import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IItemRequestBuilder;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;

import java.io.IOException;
import java.util.Date;

import mime.MimeTypes;

/**
 * A OneDrive item listed in the folder at folderUri; its own uri is the folder uri plus its name.
 */
public final class OneDriveFile implements FileEntry {
    private final Item item;
    private final Uri uri;
    private final IOneDriveClient client;

    public OneDriveFile(Item item, Uri folderUri, IOneDriveClient client) {
        this.item = item;
        // appendPath encodes the name, so delete() later reads it back with getEncodedPath.
        this.uri = folderUri.buildUpon().appendPath(item.name).build();
        this.client = client;
    }

    @Override
    public String getName() {
        return item.name;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getContentType() {
        // The type is guessed from the name's extension, not from the item's metadata.
        return MimeTypes.getMimeTypeFromPath(item.name);
    }

    @Override
    public boolean isDirectory() {
        // An item counts as a folder exactly when it carries a folder facet.
        return item.folder != null;
    }

    @Override
    public boolean isLoaded() {
        // Items are never top-level entries, so they stay clickable.
        return false;
    }

    @Override
    public long getSize() {
        // A missing size reads as 0.
        return item.size == null ? 0L : item.size;
    }

    @Override
    public Date getLastModified() {
        // A missing date reads as the epoch, new Date(0).
        return item.lastModifiedDateTime == null ? new Date(0L) : item.lastModifiedDateTime.getTime();
    }

    /**
     * Deletes the item; a folder only when it holds no items.
     */
    public void delete() throws IOException {
        try {
            // The uri's authority picks the drive, and its encoded path names the item under that
            // drive's root.
            IItemRequestBuilder request = client.getDrive(uri.getAuthority()).getRoot().getItemWithPath(uri.getEncodedPath());
            // A folder with any children on the returned page is refused with a bare IOException
            // before any delete request is sent.
            if (isDirectory() && !request.getChildren().buildRequest().get().getCurrentPage().isEmpty())
                throw new IOException();
            request.buildRequest().delete();
        } catch (ClientException e) {
            // SDK errors are wrapped so that callers handle a single IOException type.
            throw new IOException(e);
        }
    }
}
