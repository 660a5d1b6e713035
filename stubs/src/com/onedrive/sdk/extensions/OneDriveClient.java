// Stands in for the OneDrive SDK for Android (com.onedrive.sdk:onedrive-sdk-android), which no registry
// serves: only the classes and members the app calls. The drive is a folder of this machine, named by
// the system property "onedrive.standin.dir".
package com.onedrive.sdk.extensions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.authentication.IAuthenticator;
import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;

public class OneDriveClient implements IOneDriveClient {
    private final IAuthenticator authenticator;

    OneDriveClient(IAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    void checkSignedIn() {
        if (authenticator instanceof MSAAuthenticator)
            ((MSAAuthenticator) authenticator).checkSignedIn();
    }

    @Override
    public IDriveRequestBuilder getDrive() {
        return new LocalDrive(this, LocalDrive.driveId());
    }

    @Override
    public IDriveRequestBuilder getDrive(String id) {
        return new LocalDrive(this, id);
    }

    @Override
    public IAuthenticator getAuthenticator() {
        return authenticator;
    }

    public static class Builder {
        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        /** Signs in and hands the client to the callback on the main thread. */
        public void loginAndBuildClient(Activity activity, ICallback<IOneDriveClient> callback) {
            IAuthenticator authenticator = config.getAuthenticator();
            Handler main = new Handler(Looper.getMainLooper());
            if (!(authenticator instanceof MSAAuthenticator)) {
                main.post(() -> callback.failure(new ClientException("no authenticator", null)));
                return;
            }
            ((MSAAuthenticator) authenticator).login();
            OneDriveClient client = new OneDriveClient(authenticator);
            main.post(() -> callback.success(client));
        }
    }
}
