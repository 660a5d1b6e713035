// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content.models;

import java.io.File;
import java.util.Date;

/** An item read from the account folder: its id (path below the root), name, type, size and date. */
public class BoxItem extends BoxObject {
    private final String id;
    private final String name;
    private final String type;
    private final Long size;
    private final Date modifiedAt;

    BoxItem(String id, File file, String type) {
        this.id = id;
        this.name = file.getName();
        this.type = type;
        this.size = file.isDirectory() ? null : file.length();
        this.modifiedAt = new Date(file.lastModified());
    }

    public static BoxItem of(String id, File file) {
        return file.isDirectory() ? new BoxFolder(id, file) : new BoxFile(id, file);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Long getSize() {
        return size;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }
}
