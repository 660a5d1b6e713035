// Stands in for the OneDrive SDK for Android (com.onedrive.sdk:onedrive-sdk-android), which no registry
// serves: only the classes and members the app calls. The drive is a folder of this machine, named by
// the system property "onedrive.standin.dir".
package com.onedrive.sdk.authentication;

import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

/**
 * Sign-in is a plain stand-in: login signs in a fixed user (the system property
 * "onedrive.standin.user" names it) without asking; logout signs out, after which the client's
 * requests fail. Callbacks arrive on the main thread, as with the SDK.
 */
public abstract class MSAAuthenticator implements IAuthenticator {
    private volatile boolean signedIn;

    public abstract String getClientId();

    public abstract String[] getScopes();

    public void login() {
        signedIn = true;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void checkSignedIn() {
        if (!signedIn)
            throw new ClientException("not signed in", null);
    }

    @Override
    public void logout(ICallback<Void> callback) {
        signedIn = false;
        new Handler(Looper.getMainLooper()).post(() -> callback.success(null));
    }
}
