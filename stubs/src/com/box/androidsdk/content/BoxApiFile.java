// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.File;
import java.io.InputStream;

public class BoxApiFile {
    private final BoxSession session;

    public BoxApiFile(BoxSession session) {
        this.session = session;
    }

    public BoxRequestsFile.UploadFile getUploadRequest(InputStream content, String fileName, String destinationFolderId) {
        return new BoxRequestsFile.UploadFile(session, content, fileName, destinationFolderId);
    }

    public BoxRequestsFile.UploadNewVersion getUploadNewVersionRequest(File file, String destinationFileId) {
        return new BoxRequestsFile.UploadNewVersion(session, file, destinationFileId);
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(File target, String fileId) {
        return new BoxRequestsFile.DownloadFile(session, target, fileId);
    }

    public BoxRequestsFile.DeleteFile getDeleteRequest(String fileId) {
        return new BoxRequestsFile.DeleteFile(session, fileId);
    }
}
