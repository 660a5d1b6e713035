// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.BoxFutureTask;

import java.io.File;
import java.io.IOException;

/**
 * Sign-in is a plain stand-in: authenticate signs in the fixed user named by "box.standin.login";
 * logout signs the session out, after which its requests fail.
 */
public class BoxSession extends BoxObject {
    private volatile boolean signedIn;

    public BoxSession(Context context) {
    }

    public BoxFutureTask<BoxSession> authenticate(Context context) {
        return new BoxFutureTask<>(() -> {
            signedIn = true;
            return this;
        });
    }

    public void logout() {
        signedIn = false;
    }

    public String getLogin() {
        return System.getProperty("box.standin.login", "standin@box.local");
    }

    /** The folder that holds the account's items. */
    public File getRoot() throws BoxException {
        if (!signedIn)
            throw new BoxException("not signed in");
        File root = new File(System.getProperty("box.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "box-account").getPath()));
        root.mkdirs();
        return root;
    }

    /** The file of the item with this id; "0" is the root folder. */
    public File fileOf(String id) throws BoxException {
        File root = getRoot();
        if ("0".equals(id))
            return root;
        try {
            File file = new File(root, id).getCanonicalFile();
            if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator) || !file.exists())
                throw new BoxException("not_found: " + id);
            return file;
        } catch (IOException e) {
            throw new BoxException(e.getMessage(), e);
        }
    }

    /** The id of the child named name inside the folder with id parentId. */
    public static String childId(String parentId, String name) {
        return "0".equals(parentId) ? name : parentId + "/" + name;
    }
}
