/*
 * Handles the result of the default-drive request made right after a new sign-in. On success it
 * stores the client, the owner's display name and the drive id as the session shared by every
 * OneDriveListFragment. It then points the fragment at that drive's root when no drive is chosen
 * yet, and refreshes the menu, list, action bar and listener. On failure it shows the client
 * error's message in the fragment.
 */
package com.cyletix.onedrive;

import android.app.Activity;
import android.net.Uri;

import com.cyletix.lib.fpicker.SortableListFragment;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.generated.BaseIdentity;
import com.onedrive.sdk.generated.BaseIdentitySet;

import kotlin.Triple;

public final class DriveCallback implements ICallback {
   final IOneDriveClient client;
   final OneDriveListFragment fragment;

   public void handleDrive(Drive drive) {
      OneDriveListFragment.Companion companion = OneDriveListFragment.companion;
      IOneDriveClient client = this.client;
      BaseIdentitySet owner = drive.owner;
      BaseIdentity user;
      String displayName;
      // The owner or its user may be missing; the null name then makes getTitle fall back to the
      // plain OneDrive string.
      if (owner != null && (user = owner.user) != null) {
         displayName = user.displayName;
      } else {
         displayName = null;
      }

      String id = drive.id;
      // The session is static, so every fragment instance sees this client from now on.
      companion.setSession(new Triple(client, displayName, id));
      Uri uri = OneDriveListFragment.getUri(this.fragment);
      if (uri.getAuthority() == null) {
         Uri.Builder builder = (new Uri.Builder()).scheme("onedrive");
         OneDriveListFragment.setUri(this.fragment, builder.authority(drive.id).path("/").build());
      }

      // The activity is null while the fragment is detached; rebuilding the menu reveals search,
      // new folder and logout now that a session exists.
      Activity activity = this.fragment.getActivity();
      if (activity != null) {
         activity.invalidateOptionsMenu();
      }

      OneDriveListFragment.reloadFiles(this.fragment);
      OneDriveListFragment.notifyListChanged(this.fragment);
      SortableListFragment.SortableListFragmentListener listener = this.fragment.getListener();
      if (listener != null) {
         listener.onDataChanged();
      }

   }

   @Override
   public void failure(ClientException ex) {
      OneDriveListFragment.showError(this.fragment, ex.getLocalizedMessage());
   }

   @Override
   public void success(Object result) {
      this.handleDrive((Drive)result);
   }

   DriveCallback(IOneDriveClient client, OneDriveListFragment fragment) {
      this.client = client;
      this.fragment = fragment;
   }
}
