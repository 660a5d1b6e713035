/*
 * Lists Dropbox content for a file picker, driven by the fragment's uri: without an authority it
 * shows the accounts stored in the "dropbox_v2" preferences, and with one it treats the authority
 * as the stored account name and lists the folder at the uri path. When no accounts exist or no
 * credential can be loaded, it launches DropboxAuthActivity with request code 100.
 * onActivityResult then reloads the list on success or pops the back stack otherwise. authPending
 * guards against launching a second sign-in while one is outstanding. Companion.newInstance must
 * be used to create the fragment, since onCreate requires the "arg.uri" argument.
 */
package com.cyletix.dropbox;

import app.dropbox.DeletableAccount;
import app.filepicker.FileEntry;
import app.dropbox.DropboxStorage;
import app.dropbox.IconResources;
import app.dropbox.LocalDropboxAccount;
import app.dropbox.MenuResources;
import app.dropbox.RemoteDropboxAccount;
import app.dropbox.StringResources;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.lib.fpicker.SortableListFragment;

import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import com.dropbox.core.v2.users.FullAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;

import com.dropbox.core.oauth.DbxCredential;

import com.dropbox.core.v2.DbxClientV2;

public final class DropboxListFragment extends SortableListFragment<DeletableAccount> {
   public static final Companion Companion = new Companion();
   /**
    * True from each launch with request code 100 until onActivityResult receives that code.
    */
   private boolean authPending;
   private SharedPreferences preferences;
   /**
    * The authority is an account's email key from "key.users"; the path is the folder inside that
    * account.
    */
   private Uri uri;

   /**
    * Static setter through which Companion assigns the private uri before onCreate runs.
    */
   public static final void access$setUri$p(DropboxListFragment fragment, Uri uri) {
      fragment.uri = uri;
   }

   @Override
   public int getNavIconRes() {
      return IconResources.iconId;
   }

   @Override
   public String getSubtitle() {
      if (this.uri.getAuthority() != null) {
         // An account uri with an empty path is shown as "/"; the account list has no subtitle.
         if (this.uri.getPath() != null && !"".equals(this.uri.getPath())) {
            return this.uri.getPath();
         }

         return "/";
      } else {
         return null;
      }
   }

   @Override
   public String getTitle() {
      String title = this.uri.getAuthority();
      if (title == null) {
         // The account list falls back to the string resource title.
         title = this.getString(StringResources.titleId);
      }

      return title;
   }

   @Override
   public List loadItems() throws IOException {
      List files = new ArrayList<>();
      // Without an authority the list shows the stored accounts, otherwise the folder contents.
      if (this.uri.getAuthority() == null) {
         Set<String> userNames = this.preferences.getStringSet("key.users", new HashSet<>());
         // Each stored email becomes one entry that reads its own tokens from the same
         // preferences.
         for (String u : userNames) {
            files.add(new LocalDropboxAccount(u, this.preferences));
         }
      } else {
         try {
            DropboxStorage.TokenStore storage = DropboxStorage.tokens;
            String authority = Objects.requireNonNull(this.uri.getAuthority());
            // A null credential falls through to the sign-in launch below.
            DbxCredential credential = storage.loadCredential(this.preferences, authority);
            if (credential != null) {
               DbxRequestConfig config = DbxRequestConfig.newBuilder("cyletix").build();
               DbxClientV2 client = new DbxClientV2(config, credential);
               // The account is fetched once and shared by every entry of the folder.
               FullAccount account = client.users().getCurrentAccount();
               DbxUserFilesRequests filesClient = client.files();
               String path;
               // The Dropbox API names the root folder with the empty string, not "/".
               if ("/".equals(this.uri.getPath())) {
                  path = "";
               } else {
                  path = this.uri.getPath();
               }

               ListFolderResult res = filesClient.listFolder(path);

               // Folder listings are paged: entries are added page by page and listFolderContinue
               // follows the cursor until getHasMore is false.
               while (true) {
                  for (Metadata e : (List<Metadata>) res.getEntries()) {
                     files.add(new RemoteDropboxAccount(account, e, this.preferences));
                  }

                  if (!res.getHasMore()) {
                     return files;
                  }

                  res = client.files().listFolderContinue(res.getCursor());
               }
            }

            // No credential for this account: sign-in starts once and the empty list is returned.
            if (!this.authPending) {
               FragmentActivity activity = this.getActivity();
               this.startActivityForResult(new Intent(activity, DropboxAuthActivity.class), 100);
               this.authPending = true;
            }
         } catch (DbxException e) {
            // Wrapped because the overridden method can only throw IOException.
            throw new IOException(e);
         }
      }

      return files;
   }

   @Override
   public void deleteItem(FileEntry file) throws IOException {
      ((DeletableAccount) file).delete();
   }

   @Override
   public boolean canConfirm() {
      // Confirming is only possible inside an account, not on the account list.
      return this.uri.getAuthority() != null;
   }

   @Override
   public Uri getCurrentUri() {
      return this.uri;
   }

   @Override
   public void createFolder(String name) throws IOException {
      try {
         DropboxStorage.TokenStore storage = DropboxStorage.tokens;
         String authority = Objects.requireNonNull(this.uri.getAuthority());
         // Uses only the stored access token, not the full credential with its refresh token.
         String accessToken = storage.loadAccessToken(this.preferences, authority);
         DbxRequestConfig config = DbxRequestConfig.newBuilder("cyletix").build();
         DbxUserFilesRequests filesClient = new DbxClientV2(config, accessToken).files();
         StringBuilder builder = new StringBuilder();
         // Trailing slashes are stripped before appending: path "/docs/" with name "x" gives
         // "/docs/x", and the root "/" gives "/x".
         filesClient.createFolderV2(builder.append(this.uri.getPath().replaceAll("/+$", "")).append('/').append(name).toString());
      } catch (DbxException e) {
         throw new IOException(e);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // 100 is the request code of every DropboxAuthActivity launch in this fragment.
      if (requestCode == 100) {
         this.authPending = false;
         if (resultCode == -1) {
            this.refreshList();
         } else {
            // A cancelled or failed sign-in leaves this screen instead of showing an empty list.
            this.requireFragmentManager().popBackStack();
         }
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Parcelable parcelable = this.requireArguments().getParcelable("arg.uri");
      // The argument, not the field set by Companion, is what onCreate relies on, so the uri is
      // read back here.
      this.uri = (Uri) Objects.requireNonNull(parcelable);
      // Same preferences file that DropboxAuthActivity writes accounts into.
      this.preferences = this.requireActivity().getSharedPreferences("dropbox_v2", 0);
      Set<String> userNames = this.preferences.getStringSet("key.users", new HashSet<>());
      // With no stored accounts there is nothing to list, so sign-in starts immediately.
      if (userNames.isEmpty()) {
         this.startActivityForResult(new Intent(this.getActivity(), DropboxAuthActivity.class), 100);
         this.authPending = true;
      } else {
         this.refreshList();
      }

      this.setHasOptionsMenu(true);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // The account list has no sort menu; it gets the add-account menu instead.
      this.setHideSortMenu(this.uri.getAuthority() == null);
      super.onCreateOptionsMenu(menu, inflater);
      if (this.uri.getAuthority() == null) inflater.inflate(MenuResources.menuId, menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.add_account) {
         // Adding an account is only handled on the account list; elsewhere the item goes to the
         // superclass.
         if (this.uri.getAuthority() == null) {
            this.startActivityForResult(new Intent(this.getActivity(), DropboxAuthActivity.class), 100);
            this.authPending = true;
            return true;
         }
      }

      return super.onOptionsItemSelected(item);
   }

   public static final class Companion {
      public final DropboxListFragment newInstance(Uri uri) {
         DropboxListFragment f = new DropboxListFragment();
         // The field serves use before onCreate, while the argument bundle is what the fragment
         // manager restores when recreating the fragment.
         DropboxListFragment.access$setUri$p(f, uri);
         Bundle b = new Bundle();
         b.putParcelable("arg.uri", uri);
         f.setArguments(b);
         return f;
      }

      private Companion() {
      }
   }
}
