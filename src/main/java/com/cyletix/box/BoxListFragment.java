/*
 * Shows the contents of a Box folder as a sortable file-picker list, and signs the user in first
 * when no session is cached. A static pair of session and login is shared by every instance.
 * onCreate either reuses that pair or starts authentication; the completion callback makes a
 * blocking user request and posts the outcome back to the UI thread. The current uri holds the
 * folder path as alternating id and name segments: loadItems extends it for each child,
 * getSubtitle reads the names back, and the menu uses its depth. Logging out clears the shared
 * pair.
 */
package com.cyletix.box;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import box.provider.BoxDocumentProvider;
import box.provider.BoxEntry;
import app.filepicker.FileEntry;

import com.cyletix.R;
import com.cyletix.lib.fpicker.SortableListFragment;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxApiUser;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxUser;
import com.box.androidsdk.content.requests.BoxResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

public final class BoxListFragment extends SortableListFragment<BoxEntry> {
    /**
     * Box session paired with the signed-in login; static, so later fragments reuse it. Null means
     * not signed in, which hides menu items, disables confirm and makes loadItems return an empty
     * list.
     */
    private static Pair<BoxObject, String> account;
    public static final Companion companion = new Companion();
    private Uri uri;
    private MenuItem logoutItem;

    /**
     * On failure the error is posted to the UI thread. On success a blocking user-info request
     * runs and its result or BoxException is posted there. If the fragment has no activity at that
     * point, the result is dropped and account stays unset.
     */
    private static void onAuthenticated(BoxListFragment boxListFragment, BoxResponse<BoxSession> boxResponse) {
        if (!boxResponse.isSuccess()) {
            Activity activity = boxListFragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> onAuthenticationFailed(boxListFragment, boxResponse));
            }
            return;
        }
        try {
            // The login from this request becomes the uri authority and the second half of
            // account.
            final BoxUser currentUserInfoRequest = new BoxApiUser(boxResponse.getResult()).getCurrentUserInfoRequest().send();
            Activity activity2 = boxListFragment.getActivity();
            if (activity2 != null) {
                activity2.runOnUiThread(() -> onUserLoaded(boxResponse, currentUserInfoRequest, boxListFragment));
            }
        } catch (BoxException boxException) {
            Activity activity3 = boxListFragment.getActivity();
            if (activity3 != null) {
                activity3.runOnUiThread(() -> onUserLoadFailed(boxListFragment, boxException));
            }
        }
    }

    private static void onAuthenticationFailed(BoxListFragment boxListFragment, BoxResponse<BoxSession> boxResponse) {
        boxListFragment.showError(boxResponse.getException().getLocalizedMessage());
    }

    private static void onUserLoaded(BoxResponse<BoxSession> boxResponse, BoxUser boxUser, BoxListFragment boxListFragment) {
        BoxObject result = boxResponse.getResult();
        String login = boxUser.getLogin();
        account = new Pair<BoxObject, String>(result, login);
        if (boxListFragment.uri.getAuthority() == null) {
            boxListFragment.uri = new Uri.Builder().scheme("box").authority(boxUser.getLogin()).path("/").build();
        }
        Activity activity = boxListFragment.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        boxListFragment.updateActionBar();
        boxListFragment.refreshList();
        SortableListFragment.SortableListFragmentListener listener = boxListFragment.getListener();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    private static void onUserLoadFailed(BoxListFragment boxListFragment, BoxException boxException) {
        boxListFragment.showError(boxException.getLocalizedMessage());
    }

    @Override
    public int getNavIconRes() {
        return R.drawable.box_cloud;
    }

    @Override
    public String getSubtitle() {
        if (account == null) {
            return null;
        }
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("/");
        // Path segments alternate between item ids and names; only the names are shown.
        Iterator<IndexedValue<String>> iterator = CollectionsKt.withIndex(pathSegments.iterator());
        while (iterator.hasNext()) {
            IndexedValue<String> indexedSegment = iterator.next();
            int index = indexedSegment.component1();
            String segment = indexedSegment.component2();
            // Example: segments [123, Docs, 456, Work] give "/Docs/Work"; the root path "/" has no
            // segments and gives "/".
            if (index % 2 == 1) {
                // A separator is added only after the first name, so the result keeps a single
                // leading slash.
                if (sb.length() > 1) {
                    sb.append('/');
                }
                sb.append(segment);
            }
        }
        return sb.toString();
    }

    @Override
    public String getTitle() {
        // Before sign-in there is no authority, so the localized Box label is shown instead of the
        // login.
        String authority = uri.getAuthority();
        if (authority == null) {
            authority = getString(R.string.box);
        }
        return authority;
    }

    @Override
    public List<BoxEntry> loadItems() throws IOException {
        // The shared field is read once so both session casts below use the same pair.
        Pair<BoxObject, String> pair = account;
        ArrayList<BoxEntry> arrayList = new ArrayList<>();
        if (pair == null) {
            return arrayList;
        }
        try {
            BoxApiFolder boxApiFolder = new BoxApiFolder((BoxSession) pair.getFirst());
            BoxDocumentProvider.UriHelper companion2 = BoxDocumentProvider.helper;
            // The folder id is derived from the current uri by the provider helper, and the
            // response is limited to the listed fields.
            BoxIteratorItems send = boxApiFolder.getItemsRequest(companion2.getFolderId(uri)).setFields("id", "type", "name", "size", "modified_at").send();
            for (BoxItem boxItem : send) {
                Uri build = uri.buildUpon().appendPath(boxItem.getId()).appendPath(boxItem.getName()).build();
                BoxEntry entry = new BoxEntry(boxItem, build, (BoxSession) pair.getFirst());
                arrayList.add(entry);
            }
            return arrayList;
        } catch (Throwable th) {
            throw new IOException(th);
        }
    }

    @Override
    public void deleteItem(FileEntry boxEntry) throws IOException {
        ((BoxEntry) boxEntry).delete();
    }

    @Override
    public boolean canConfirm() {
        return account != null;
    }

    @Override
    public Uri getCurrentUri() {
        return uri;
    }

    @Override
    public void createFolder(String str) throws IOException {
        // The folder is created under the folder the current uri points at.
        Pair<BoxObject, String> pair = account;
        BoxFolder boxFolder = null;
        if (pair != null) {
            try {
                boxFolder = new BoxApiFolder((BoxSession) pair.getFirst()).getCreateRequest(BoxDocumentProvider.helper.getFolderId(uri), str).send();
            } catch (BoxException e) {
                throw new IOException(e);
            }
        }
        // This is reached with a null folder when not signed in or when send returns null; both
        // surface as an IOException with no message.
        if (boxFolder == null) {
            throw new IOException();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing "arg.uri" throws here, and the uri is needed just below.
            Parcelable parcelable = arguments.getParcelable("arg.uri");
            this.uri = (Uri) Objects.requireNonNull(parcelable);
        }
        Pair<BoxObject, String> pair = account;
        if (pair != null) {
            if (uri.getAuthority() == null) {
                // A cached session from an earlier fragment supplies the login for the root uri
                // without signing in again.
                this.uri = new Uri.Builder().scheme("box").authority(pair.getSecond()).path("/").build();
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
            updateActionBar();
            refreshList();
            SortableListFragment.SortableListFragmentListener listener = getListener();
            if (listener != null) {
                listener.onDataChanged();
                return;
            }
        }
        // No usable session yet: sign in to Box first.
        BoxConfig.IS_LOG_ENABLED = false;
        BoxConfig.CLIENT_ID = "YOUR_BOX_CLIENT_ID";
        BoxConfig.CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
        BoxConfig.REDIRECT_URL = "https://localhost";
        new BoxSession(getActivity()).authenticate(getActivity()).addOnCompletedListener(response -> onAuthenticated(this, response));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // This is set before the superclass builds the menu, which provides the items looked up
        // below.
        setHideSortMenu(account == null);
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.newFolder).setVisible(account != null);
        menu.findItem(R.id.search).setVisible(account != null);
        this.logoutItem = menu.add(R.string.logout);
        MenuItem menuItem = this.logoutItem;
        if (menuItem != null) {
            // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
            menuItem.setShowAsAction(1);
        }
        MenuItem menuItem2 = this.logoutItem;
        if (menuItem2 != null) {
            // The root has 0 path segments and any folder has at least 2, so logout appears only
            // at the root once signed in.
            menuItem2.setVisible(account != null && uri.getPathSegments().size() < 2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Ends the Box session, clears the shared account for all instances and notifies the
        // listener with null; the list itself is not refreshed here.
        if (menuItem.equals(this.logoutItem)) {
            Pair<BoxObject, String> pair = account;
            if (pair != null) {
                BoxSession boxSession = (BoxSession) pair.getFirst();
                if (boxSession != null) {
                    boxSession.logout();
                }
            }
            companion.setAccount(null);
            SortableListFragment.SortableListFragmentListener listener = getListener();
            if (listener != null) {
                listener.isSelectable(null);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Static access point for the shared account and for creating fragments, held in the companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }

        public final Pair<BoxObject, String> getAccount() {
            return BoxListFragment.account;
        }

        public final void setAccount(Pair<BoxObject, String> pair) {
            BoxListFragment.account = pair;
        }

        /**
         * The uri is set directly and also saved in the arguments so onCreate can restore it when
         * the fragment is recreated.
         */
        public final BoxListFragment newInstance(Uri uri) {
            BoxListFragment boxListFragment = new BoxListFragment();
            boxListFragment.uri = uri;
            Bundle bundle = new Bundle();
            bundle.putParcelable("arg.uri", uri);
            boxListFragment.setArguments(bundle);
            return boxListFragment;
        }
    }
}
