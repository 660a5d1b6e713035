// Stands in for the OneDrive SDK for Android (com.onedrive.sdk:onedrive-sdk-android), which no registry
// serves: only the classes and members the app calls. The drive is a folder of this machine, named by
// the system property "onedrive.standin.dir".
package com.onedrive.sdk.http;

import java.util.List;

public interface IBaseCollectionPage<T1, T2> {
    List<T1> getCurrentPage();

    /** The builder of the next page's request, or null on the last page. */
    T2 getNextPage();
}
