/*
 * Wraps one Box item as a FileEntry. Its type, name, MIME type, size and modified time are copied
 * once at construction, so the getters make no network calls. Only delete uses the stored session,
 * issuing blocking folder or file delete requests.
 */
package box.provider;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import app.filepicker.FileEntry;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;

import mime.MimeTypes;

import java.io.IOException;
import java.util.Date;

public final class BoxEntry implements FileEntry {
    private final BoxItem item;
    private final Uri uri;
    private final BoxSession session;
    private boolean checked;
    private final boolean folder;
    private final String name;
    private final String contentType;
    private final long size;
    private final Date modifiedAt;

    public BoxEntry(BoxItem boxItem, Uri uri, BoxSession boxSession) {
        Intrinsics.checkNotNullParameter(boxItem, "boxItem");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(boxSession, "boxSession");
        item = boxItem;
        this.uri = uri;
        session = boxSession;
        // Only the type string "folder" counts as a directory; any other type is treated as a
        // file.
        folder = Intrinsics.areEqual(boxItem.getType(), "folder");
        String boxName = boxItem.getName();
        Intrinsics.checkNotNullExpressionValue(boxName, "boxItem.name");
        name = boxName;
        // The MIME type is derived from the item's name through MimeTypes.
        contentType = MimeTypes.getMimeTypeFromPath(boxItem.getName());
        Long boxSize = boxItem.getSize();
        // A missing size becomes 0 and a missing modified time becomes the epoch, so these getters
        // never return null.
        size = boxSize == null ? 0L : boxSize.longValue();
        Date boxModifiedAt = boxItem.getModifiedAt();
        modifiedAt = boxModifiedAt == null ? new Date(0L) : boxModifiedAt;
    }

    @Override
    public boolean isDirectory() {
        return folder;
    }

    @Override
    public boolean isLoaded() {
        return checked;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public Date getLastModified() {
        return modifiedAt;
    }

    /**
     * Makes a blocking network call. A folder whose listing holds any item fails with IOException
     * before a delete request is sent. SDK errors surface as IOException with the BoxException as
     * the cause.
     */
    public final void delete() throws IOException {
        if (isDirectory()) {
            try {
                BoxApiFolder apiFolder = new BoxApiFolder(session);
                // Only empty folders may be deleted
                if (apiFolder.getItemsRequest(item.getId()).send().size() != 0) {
                    throw new IOException();
                }
                apiFolder.getDeleteRequest(item.getId()).send();
            } catch (BoxException e) {
                throw new IOException(e);
            }
        } else {
            try {
                new BoxApiFile(session).getDeleteRequest(item.getId()).send();
            } catch (BoxException e) {
                throw new IOException(e);
            }
        }
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
