/*
 * Supplies the Microsoft account sign-in settings used when the list fragment logs in: a fixed
 * client id plus read-write and offline-access scopes.
 */
package com.cyletix.onedrive;

import com.onedrive.sdk.authentication.MSAAuthenticator;

public final class OneDriveAuthenticator extends MSAAuthenticator {
   public OneDriveAuthenticator() {
   }

   @Override
   public String getClientId() {
      return "YOUR_ONEDRIVE_CLIENT_ID";
   }

   @Override
   public String[] getScopes() {
      return new String[]{"onedrive.readwrite", "offline_access"};
   }
}
