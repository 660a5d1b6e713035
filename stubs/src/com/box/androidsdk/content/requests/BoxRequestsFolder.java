// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxRequestsFolder {
    public static class GetFolderItems {
        private final BoxSession session;
        private final String folderId;

        public GetFolderItems(BoxSession session, String folderId) {
            this.session = session;
            this.folderId = folderId;
        }

        public GetFolderItems setFields(String... fields) {
            return this;
        }

        public BoxIteratorItems send() throws BoxException {
            File folder = session.fileOf(folderId);
            File[] children = folder.listFiles();
            if (children == null)
                throw new BoxException("not a folder: " + folderId);
            List<BoxItem> items = new ArrayList<>();
            for (File child : children)
                items.add(BoxItem.of(BoxSession.childId(folderId, child.getName()), child));
            return new BoxIteratorItems(items);
        }
    }

    public static class CreateFolder {
        private final BoxSession session;
        private final String parentId;
        private final String name;

        public CreateFolder(BoxSession session, String parentId, String name) {
            this.session = session;
            this.parentId = parentId;
            this.name = name;
        }

        public BoxFolder send() throws BoxException {
            File folder = new File(session.fileOf(parentId), name);
            if (name.contains("/") || folder.exists() || !folder.mkdir())
                throw new BoxException("item_name_in_use: " + name);
            return (BoxFolder) BoxItem.of(BoxSession.childId(parentId, name), folder);
        }
    }

    public static class DeleteFolder {
        private final BoxSession session;
        private final String folderId;

        public DeleteFolder(BoxSession session, String folderId) {
            this.session = session;
            this.folderId = folderId;
        }

        public void send() throws BoxException {
            File folder = session.fileOf(folderId);
            // Without the recursive flag Box refuses to delete a folder that still has items.
            if ("0".equals(folderId) || !folder.isDirectory() || !folder.delete())
                throw new BoxException("folder_not_empty: " + folderId);
        }
    }
}
