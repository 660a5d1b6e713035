// Stands in for the OneDrive SDK for Android (com.onedrive.sdk:onedrive-sdk-android), which no registry
// serves: only the classes and members the app calls. The drive is a folder of this machine, named by
// the system property "onedrive.standin.dir".
package com.onedrive.sdk.generated;

import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.http.IBaseCollectionPage;

public interface IBaseItemCollectionRequest {
    IBaseCollectionPage<Item, IItemCollectionRequestBuilder> get();

    /** Creates the item (a folder when it has a Folder facet) in the collection's folder. */
    Item post(Item item);
}
