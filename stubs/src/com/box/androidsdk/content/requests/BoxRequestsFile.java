// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs file requests on the account folder: each send resolves its id through the session, streams
 * bytes with copy and rethrows I/O failures as BoxException.
 */
public class BoxRequestsFile {
    static long copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (listener != null)
                listener.onProgressChanged(done, total);
        }
        return done;
    }

    static File existingFile(BoxSession session, String fileId) throws BoxException {
        File file = session.fileOf(fileId);
        if (!file.isFile())
            throw new BoxException("not_found: " + fileId);
        return file;
    }

    public static class DownloadFile {
        private final BoxSession session;
        private final File target;
        private final String fileId;
        private ProgressListener listener;

        public DownloadFile(BoxSession session, File target, String fileId) {
            this.session = session;
            this.target = target;
            this.fileId = fileId;
        }

        public DownloadFile setProgressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void send() throws BoxException {
            File source = existingFile(session, fileId);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                copy(in, out, source.length(), listener);
            } catch (IOException e) {
                throw new BoxException(e.getMessage(), e);
            }
        }
    }

    public static class UploadFile {
        private final BoxSession session;
        private final InputStream content;
        private final String name;
        private final String folderId;

        public UploadFile(BoxSession session, InputStream content, String name, String folderId) {
            this.session = session;
            this.content = content;
            this.name = name;
            this.folderId = folderId;
        }

        public BoxFile send() throws BoxException {
            File file = new File(session.fileOf(folderId), name);
            if (name.contains("/") || file.exists())
                throw new BoxException("item_name_in_use: " + name);
            try (OutputStream out = new FileOutputStream(file)) {
                copy(content, out, -1, null);
            } catch (IOException e) {
                throw new BoxException(e.getMessage(), e);
            }
            return (BoxFile) BoxItem.of(BoxSession.childId(folderId, name), file);
        }
    }

    public static class UploadNewVersion {
        private final BoxSession session;
        private final File source;
        private final String fileId;

        public UploadNewVersion(BoxSession session, File source, String fileId) {
            this.session = session;
            this.source = source;
            this.fileId = fileId;
        }

        /**
         * Overwrites the file in place, so no earlier version is kept, unlike Box, which adds a
         * version to the file's history.
         */
        public BoxFile send() throws BoxException {
            File file = existingFile(session, fileId);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(file)) {
                copy(in, out, source.length(), null);
            } catch (IOException e) {
                throw new BoxException(e.getMessage(), e);
            }
            return (BoxFile) BoxItem.of(fileId, file);
        }
    }

    public static class DeleteFile {
        private final BoxSession session;
        private final String fileId;

        public DeleteFile(BoxSession session, String fileId) {
            this.session = session;
            this.fileId = fileId;
        }

        /**
         * Removes the file for good, whereas Box moves a deleted file to the trash.
         */
        public void send() throws BoxException {
            if (!existingFile(session, fileId).delete())
                throw new BoxException("cannot delete: " + fileId);
        }
    }
}
