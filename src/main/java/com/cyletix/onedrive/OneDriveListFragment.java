/*
 * Lists a OneDrive folder in a sortable file picker, where the folder is named by a uri whose
 * authority is a drive id and whose path is the folder path. One static session triple of
 * signed-in client, owner display name and drive id is shared by every instance. onCreate either
 * reuses that session to refetch the default drive or, when a network is up, signs in and lets
 * DriveCallback fill the session. Once a drive is known, loadItems pages through the folder's
 * children and createFolder checks that the name is free before posting a folder. The menu's
 * logout clears the session and returns to the starting uri.
 */
package com.cyletix.onedrive;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import kotlin.Triple;
import kotlin.Unit;
import app.onedrive.OneDriveFile;
import app.filepicker.FileEntry;

import com.cyletix.lib.fpicker.SortableListFragment;
import com.onedrive.sdk.authentication.IAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.extensions.Drive;
import com.onedrive.sdk.extensions.Folder;
import com.onedrive.sdk.extensions.IDriveRequestBuilder;
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder;
import com.onedrive.sdk.extensions.IItemRequestBuilder;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.generated.IBaseDriveRequest;
import com.onedrive.sdk.generated.IBaseDriveRequestBuilder;
import com.onedrive.sdk.generated.IBaseItemCollectionRequest;
import com.onedrive.sdk.generated.IBaseItemCollectionRequestBuilder;
import com.onedrive.sdk.generated.IBaseItemRequest;
import com.onedrive.sdk.generated.IBaseItemRequestBuilder;
import com.onedrive.sdk.http.IBaseCollectionPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class OneDriveListFragment extends SortableListFragment<OneDriveFile> {
   // Signed-in client, owner display name and drive id
   private static Triple session;
   /**
    * Holds the session accessors and the factory; created once in the static block.
    */
   public static final Companion companion;
   /**
    * Scheme "onedrive", authority the drive id, path the folder path; a null authority means no
    * drive is chosen yet, and several methods branch on that.
    */
   private Uri uri;
   /**
    * Rebuilt each time the menu is created and matched by equality in onOptionsItemSelected.
    */
   private MenuItem logoutItem;

   // Access for DriveCallback, which is not nested in this class
   public static final Uri getUri(OneDriveListFragment fragment) {
      return fragment.uri;
   }

   public static final void setUri(OneDriveListFragment fragment, Uri uri) {
      fragment.uri = uri;
   }

   /**
    * The names differ from the targets: this one calls refreshList, and notifyListChanged calls
    * updateActionBar.
    */
   public static final void reloadFiles(OneDriveListFragment fragment) {
      fragment.refreshList();
   }

   public static final void notifyListChanged(OneDriveListFragment fragment) {
      fragment.updateActionBar();
   }

   public static final void showError(OneDriveListFragment fragment, String message) {
      fragment.showError(message);
   }

   @Override
   public int getNavIconRes() {
      return R.drawable.onedrive;
   }

   @Override
   public String getSubtitle() {
      // Before a drive is chosen there is no subtitle at all.
      if (this.uri.getAuthority() == null) {
         return null;
      }

      if (this.uri.getPath() != null && !"".equals(this.uri.getPath())) {
         return this.uri.getPath();
      }

      return "/";
   }

   @Override
   public String getTitle() {
      // Shows the owner's display name from the session, falling back to the OneDrive string when
      // there is no session or no name.
      Triple current = session;
      String title;
      if (current != null) {
         title = (String)current.getSecond();
         if (title != null) {
            return title;
         }
      }

      title = this.getString(R.string.onedrive);
      return title;
   }

   @Override
   public List<OneDriveFile> loadItems() throws IOException {
      // Returns an empty list when there is no session or no drive in the uri, so the picker can
      // load before sign-in completes.
      Triple current = session;
      IOneDriveClient client = null;
      if (current != null) {
         client = (IOneDriveClient)current.getFirst();
      }

      List<OneDriveFile> files = new ArrayList<>();
      if (client != null) {
         if (this.uri.getAuthority() != null) {
            try {
               IItemRequestBuilder root = client.getDrive(this.uri.getAuthority()).getRoot();
               // The encoded path is passed so that names with spaces or reserved characters keep
               // their percent-escapes, for example /Docs/New%20A.
               IBaseItemCollectionRequest request = root.getItemWithPath(this.uri.getEncodedPath()).getChildren().buildRequest();

               // Follow the next-page links until the last page
               while(true) {
                  // Each get blocks until the page arrives; the next-page builder becomes the
                  // request for the following round.
                  IBaseCollectionPage page = request.get();
                  if (page == null) {
                     break;
                  }

                  for (Item item : (List<Item>)page.getCurrentPage()) {
                     files.add(new OneDriveFile(item, this.uri, client));
                  }

                  if (page.getNextPage() == null) {
                     break;
                  }

                  request = ((IItemCollectionRequestBuilder)page.getNextPage()).buildRequest();
               }

               return files;
            } catch (ClientException e) {
               // Wrapping lets the picker handle service failures through the same IOException
               // path as other load errors.
               throw new IOException(e);
            }
         }
      }

      return files;
   }

   @Override
   public void deleteItem(FileEntry oneDriveFile) throws IOException {
      ((OneDriveFile) oneDriveFile).delete();
   }

   @Override
   public boolean canConfirm() {
      boolean confirmable;
      if (this.uri.getAuthority() != null) {
         confirmable = true;
      } else {
         confirmable = false;
      }

      return confirmable;
   }

   @Override
   public Uri getCurrentUri() {
      return this.uri;
   }

   @Override
   public void createFolder(String name) throws IOException {
      // The Folder facet is what makes the posted item a folder rather than a file.
      Item folder = new Item();
      folder.name = name;
      folder.folder = new Folder();

      try {
         Uri folderUri = this.uri.buildUpon().appendPath(name).build();
         Triple current = session;
         if (current != null) {
            IOneDriveClient client = (IOneDriveClient)current.getFirst();
            if (client != null) {
               IDriveRequestBuilder drive = client.getDrive(this.uri.getAuthority());
               if (drive != null) {
                  IItemRequestBuilder root = drive.getRoot();
                  if (root != null) {
                     IBaseItemRequestBuilder itemWithPath = root.getItemWithPath(folderUri.getEncodedPath());
                     if (itemWithPath != null) {
                        IBaseItemRequest request = itemWithPath.buildRequest();
                        if (request != null) {
                           // The lookup only probes for an existing item; its result is ignored.
                           request.get();
                        }
                     }
                  }
               }
            }
         }

         // Reaching here means an item already exists at the new path
         throw new IOException(this.getString(R.string.error));
      } catch (ClientException notFound) {
         // Any ClientException from the lookup is taken to mean the name is free, and the folder
         // is posted to the current folder's children.
         try {
            Triple current = session;
            if (current != null) {
               IOneDriveClient client = (IOneDriveClient)current.getFirst();
               if (client != null) {
                  IDriveRequestBuilder drive = client.getDrive(this.uri.getAuthority());
                  if (drive != null) {
                     IItemRequestBuilder root = drive.getRoot();
                     if (root != null) {
                        IBaseItemRequestBuilder itemWithPath = root.getItemWithPath(this.uri.getEncodedPath());
                        if (itemWithPath != null) {
                           IBaseItemCollectionRequestBuilder children = itemWithPath.getChildren();
                           if (children != null) {
                              IBaseItemCollectionRequest request = children.buildRequest();
                              if (request != null) {
                                 request.post(folder);
                              }
                           }
                        }
                     }
                  }
               }
            }
         } catch (ClientException e) {
            throw new IOException(e);
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Restores the starting uri that newInstance put into the arguments; requireNonNull throws
      // if the arguments lack it.
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         Parcelable parcelable = arguments.getParcelable("arg.uri");
         Objects.requireNonNull(parcelable);
         this.uri = (Uri)parcelable;
      }

      Triple current = session;
      IOneDriveClient client;
      IBaseDriveRequestBuilder drive;
      IBaseDriveRequest request;
      Unit requested;
      // With an existing session, the default drive is refetched asynchronously instead of signing
      // in again.
      if (current != null && (client = (IOneDriveClient)current.getFirst()) != null
            && (drive = client.getDrive()) != null && (request = drive.buildRequest()) != null) {
         // Mirrors DriveCallback, but it leaves the session as it is and only fills in the uri and
         // refreshes the views.
         request.get(new ICallback() {
            public void handleDrive(Drive drive) {
               // A null drive gives a null authority, which leaves the fragment in its no-drive
               // state.
               if (OneDriveListFragment.this.uri.getAuthority() == null) {
                  Uri.Builder builder = (new Uri.Builder()).scheme("onedrive");
                  String id;
                  if (drive != null) {
                     id = drive.id;
                  } else {
                     id = null;
                  }

                  OneDriveListFragment.this.uri = builder.authority(id).path("/").build();
               }

               Activity activity = OneDriveListFragment.this.getActivity();
               if (activity != null) {
                  activity.invalidateOptionsMenu();
               }

               OneDriveListFragment.this.refreshList();
               OneDriveListFragment.this.updateActionBar();
               SortableListFragment.SortableListFragmentListener listener = OneDriveListFragment.this.getListener();
               if (listener != null) {
                  listener.onDataChanged();
               }

            }

            @Override
            public void failure(ClientException ex) {
               OneDriveListFragment.this.showError(ex.getLocalizedMessage());
            }

            @Override
            public void success(Object result) {
               this.handleDrive((Drive)result);
            }
         });
         // The marker records that a request went out, so the sign-in branch below is skipped.
         requested = Unit.INSTANCE;
      } else {
         requested = null;
      }

      // Not signed in yet: sign in when a network is available
      if (requested == null) {
         Context activity = this.getActivity();
         // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a detached fragment has no
         // activity and falls through to the error.
         ConnectivityManager manager = (ConnectivityManager)(activity != null ? activity.getSystemService("connectivity") : null);
         if (manager != null && manager.getActiveNetworkInfo() != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean disconnected;
            // A network that is connected or still connecting is enough to try signing in.
            if (networkInfo == null || networkInfo.isConnectedOrConnecting()) {
               disconnected = false;
            } else {
               disconnected = true;
            }

            if (!disconnected) {
               // Sign-in may show UI through the activity; on success the new client's default
               // drive is requested, and DriveCallback stores the session from it.
               IClientConfig config = DefaultClientConfig.createWithAuthenticator(new OneDriveAuthenticator());
               (new OneDriveClient.Builder()).fromConfig(config).loginAndBuildClient(this.getActivity(), new ICallback() {
                  public void handleClient(IOneDriveClient result) {
                     result.getDrive().buildRequest().get(new DriveCallback(result, OneDriveListFragment.this));
                  }

                  @Override
                  public void failure(ClientException error) {
                     OneDriveListFragment.this.showError(error.getLocalizedMessage());
                  }

                  @Override
                  public void success(Object result) {
                     this.handleClient((IOneDriveClient)result);
                  }
               });
               // Returning here keeps the error below from showing while sign-in is in progress.
               return;
            }
         }

         // Reached only without a session and without an active connected network.
         this.showError(this.getString(R.string.error));
      }

   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      boolean showLogout = false;
      // Sorting, search and new folder are offered only once signed in.
      this.setHideSortMenu(session == null);
      super.onCreateOptionsMenu(menu, inflater);
      menu.findItem(R.id.search).setVisible(session != null);
      menu.findItem(R.id.newFolder).setVisible(session != null);
      // The item is added anew on every rebuild, and the field is then replaced.
      MenuItem added = menu.add(R.string.logout);
      this.logoutItem = added;
      if (added != null) {
         // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so logout sits in the action bar when space
         // allows.
         added.setShowAsAction(1);
      }

      MenuItem logout = this.logoutItem;
      if (logout != null) {
         // Logout is visible only when signed in and at the drive root path "/".
         if (session != null && "/".equals(this.uri.getPath())) {
            showLogout = true;
         }

         logout.setVisible(showLogout);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The selection is consumed as soon as logout starts; the outcome arrives later in the
      // callback.
      if (item.equals(this.logoutItem)) {
         Triple current = session;
         if (current != null) {
            IOneDriveClient client = (IOneDriveClient)current.getFirst();
            if (client != null) {
               IAuthenticator authenticator = client.getAuthenticator();
               if (authenticator != null) {
                  authenticator.logout(new ICallback() {
                     @Override
                     public void failure(ClientException ex) {
                        OneDriveListFragment.this.showError(ex.getLocalizedMessage());
                     }

                     public void handleLogout(Void result) {
                        // Clearing the static session signs out every fragment instance.
                        OneDriveListFragment.companion.setSession(null);
                        Bundle arguments = OneDriveListFragment.this.getArguments();
                        if (arguments != null) {
                           Parcelable parcelable = arguments.getParcelable("arg.uri");
                           Objects.requireNonNull(parcelable);
                           // Going back to the starting uri means the next sign-in begins browsing
                           // from there.
                           OneDriveListFragment.this.uri = (Uri)parcelable;
                        }

                        SortableListFragment.SortableListFragmentListener listener = OneDriveListFragment.this.getListener();
                        if (listener != null) {
                           listener.isSelectable(null);
                        }

                     }

                     @Override
                     public void success(Object result) {
                        this.handleLogout((Void)result);
                     }
                  });
               }
            }
         }

         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   static {
      companion = new OneDriveListFragment.Companion();
   }

   /**
    * Plays the role of a static-method holder for the session and the factory.
    */
   public static final class Companion {
      public final Triple getSession() {
         return OneDriveListFragment.session;
      }

      public final OneDriveListFragment newInstance(Uri uri) {
         OneDriveListFragment fragment = new OneDriveListFragment();
         // The uri is set directly for immediate use and also saved in the arguments so onCreate
         // can restore it when the fragment is re-created.
         fragment.uri = uri;
         Bundle bundle = new Bundle();
         bundle.putParcelable("arg.uri", uri);
         fragment.setArguments(bundle);
         return fragment;
      }

      public final void setSession(Triple session) {
         OneDriveListFragment.session = session;
      }

      private Companion() {
      }
   }
}
