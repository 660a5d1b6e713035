// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content.models;

import java.io.File;

public class BoxFile extends BoxItem {
    BoxFile(String id, File file) {
        super(id, file, "file");
    }
}
