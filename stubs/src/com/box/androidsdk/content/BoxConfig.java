// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content;

public class BoxConfig {
    public static boolean IS_LOG_ENABLED = false;
    public static String CLIENT_ID = null;
    public static String CLIENT_SECRET = null;
    public static String REDIRECT_URL = null;
}
