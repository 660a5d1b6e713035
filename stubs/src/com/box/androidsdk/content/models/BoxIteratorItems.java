// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content.models;

import java.util.Iterator;
import java.util.List;

public class BoxIteratorItems extends BoxObject implements Iterable<BoxItem> {
    private final List<BoxItem> entries;

    public BoxIteratorItems(List<BoxItem> entries) {
        this.entries = entries;
    }

    public int size() {
        return entries.size();
    }

    @Override
    public Iterator<BoxItem> iterator() {
        return entries.iterator();
    }
}
