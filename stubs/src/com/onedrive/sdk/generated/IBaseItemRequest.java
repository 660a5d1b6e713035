// Stands in for the OneDrive SDK for Android (com.onedrive.sdk:onedrive-sdk-android), which no registry
// serves: only the classes and members the app calls. The drive is a folder of this machine, named by
// the system property "onedrive.standin.dir".
package com.onedrive.sdk.generated;

import com.onedrive.sdk.extensions.Item;

public interface IBaseItemRequest {
    /** The item's metadata; a missing item fails with a ClientException. */
    Item get();

    /** Deletes the item (a folder with everything in it). */
    void delete();
}
