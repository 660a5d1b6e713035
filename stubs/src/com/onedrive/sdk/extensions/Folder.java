// Stands in for the OneDrive SDK for Android (com.onedrive.sdk:onedrive-sdk-android), which no registry
// serves: only the classes and members the app calls. The drive is a folder of this machine, named by
// the system property "onedrive.standin.dir".
package com.onedrive.sdk.extensions;

/** Marks an item as a folder. */
public class Folder {
}
