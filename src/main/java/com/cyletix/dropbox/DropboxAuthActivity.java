/*
 * Runs the Dropbox OAuth sign-in and stores the resulting account and tokens in the "dropbox_v2"
 * preferences. The paused flag, set by onPause, lets onResume tell the first resume, which
 * launches the PKCE flow, from the return to this activity, which reads the credential.
 * AccountInfoTask then fetches the account off the main thread and saves it in onPostExecute. The
 * activity finishes with result -1 (RESULT_OK) after a save, or 0 (RESULT_CANCELED) when no
 * credential or account was obtained.
 */
package com.cyletix.dropbox;

import app.dropbox.StringResources;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import openoffice.android.BaseApplication;

import com.dropbox.core.v2.users.FullAccount;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;

import com.dropbox.core.oauth.DbxCredential;

import com.dropbox.core.android.Auth;

import com.dropbox.core.v2.DbxClientV2;

public final class DropboxAuthActivity extends Activity {
   /**
    * Stays false until the first onPause, which happens once the OAuth screen takes over.
    */
   private boolean paused;

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Throws if the activity's theme provides no action bar.
      ActionBar ab = Objects.requireNonNull(this.getActionBar());
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeButtonEnabled(true);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         // Leaves without calling setResult, so the caller sees the default cancelled result.
         this.onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.paused = true;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The first resume starts the OAuth flow; a later resume picks up its result.
      if (!this.paused) {
         DbxRequestConfig config = DbxRequestConfig.newBuilder("cyletix").build();
         Auth.startOAuth2PKCE(this, this.getApplication().getString(StringResources.appKeyId), config);
      } else if (Auth.getDbxCredential() != null) {
         try {
            // The task runs on the application's executor; the activity stays open until
            // onPostExecute finishes it.
            DbxCredential credential = Auth.getDbxCredential();
            (new AccountInfoTask(credential)).executeOnExecutor(BaseApplication.companion.getInstance().getExecutor(), new Void[0]);
         } catch (IllegalStateException e) {
            Log.i("DbAuthLog", "Error authenticating", e);
         }
      } else {
         // No credential after returning means sign-in was abandoned or failed;
         // DropboxListFragment pops its screen on this result.
         this.setResult(0);
         this.finish();
      }

   }

   private final class AccountInfoTask extends AsyncTask {
      private final DbxCredential credential;

      public AccountInfoTask(DbxCredential credential) {
         super();
         this.credential = credential;
      }

      /**
       * Runs off the main thread. A DbxException yields null, which saveAccount treats as a
       * failed sign-in.
       */
      protected FullAccount fetchAccountInfo(Void... params) {
         DbxRequestConfig config = DbxRequestConfig.newBuilder("cyletix").build();
         DbxClientV2 client = new DbxClientV2(config, this.credential);

         try {
            return client.users().getCurrentAccount();
         } catch (DbxException e) {
            Log.i("DbAuthLog", "Error account info", e);
            return null;
         }
      }

      /**
       * Runs on the main thread via onPostExecute.
       */
      protected void saveAccount(FullAccount info) {
         if (info != null) {
            SharedPreferences preferences = DropboxAuthActivity.this.getSharedPreferences("dropbox_v2", 0);
            String uid = info.getAccountId();
            String name = info.getEmail();
            String accessToken = this.credential.getAccessToken();
            String refreshToken = this.credential.getRefreshToken();
            Long expiresAt = this.credential.getExpiresAt();
            // Copy the stored set: the instance returned by getStringSet must not be modified.
            Set<String> set = new HashSet<>(preferences.getStringSet("key.users", new HashSet<>()));
            set.add(name);
            SharedPreferences.Editor editor = preferences.edit().putStringSet("key.users", set);
            editor.putString(name, accessToken);
            editor.putString(name + "-uid", uid);
            editor.putString(name + "-refresh-token", refreshToken);
            // expiresAt may be null, in which case no "-expire" entry is written.
            if (expiresAt != null) editor = editor.putLong(name + "-expire", expiresAt);
            // apply updates the in-memory preferences at once, so a reader of "dropbox_v2" sees
            // the new account right after the activity finishes.
            editor.apply();
            DropboxAuthActivity.this.setResult(-1);
            DropboxAuthActivity.this.finish();
         } else {
            DropboxAuthActivity.this.setResult(0);
            DropboxAuthActivity.this.finish();
         }

      }

      @Override
      public Object doInBackground(Object[] params) {
         return fetchAccountInfo((Void[]) params);
      }

      @Override
      public void onPostExecute(Object result) {
         saveAccount((FullAccount) result);
      }
   }
}
