/*
 * Shows a signed-in user's Google Drive as a sortable, browsable list of folders and files. The
 * current location is encoded in a URI whose authority is the account email and whose path
 * alternates file id and file name, so the current folder id, the subtitle and the child URIs are
 * all derived from it. Signing in builds the Drive client, and signing out clears it. Both feed
 * the same refresh path: sign-in button visibility, options menu, action bar, list reload and
 * listener notification. The menu and listing switch between the current folder and the
 * shared-with-me view through one flag.
 */
package com.cyletix.drive;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.cyletix.R;
import com.cyletix.lib.fpicker.SortableListFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import binding.RecyclerBinding;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.filepicker.FileEntry;
import model.DriveFile;

public final class DriveListFragment extends SortableListFragment<DriveFile> {

    /**
     * Factory holder; newInstance stores the URI in both the field and the arguments bundle.
     */
    public static final DriveListFragment.Companion companion = new DriveListFragment.Companion(null);
    private static final int RC_SIGN_IN = 100;
    /**
     * Path segments alternate id and name; for example, segments [abc, Docs, def, Work] mean the
     * folder "Work" (id def) inside "Docs" (id abc).
     */
    private Uri uri;
    /**
     * Emptied by clearSelections and, through it, when the view is destroyed.
     */
    public Map cache3;
    /**
     * Id of the folder being listed: the second-to-last path segment, or "root" when the path has
     * fewer than two segments.
     */
    private String folderId;
    private Handler handler;
    /**
     * When true, listings query files shared with the user instead of the children of folderId,
     * and confirming and new-folder creation are disabled.
     */
    private boolean sharedWithMe;
    private SignInButton signInButton;
    /**
     * Null until sign-in succeeds and set back to null on logout; most methods check it to decide
     * between signed-in and signed-out behaviour.
     */
    private Drive driveService;
    /**
     * Holds whichever mode toggle the menu last added, so a selection can be matched by identity.
     */
    private MenuItem modeItem;
    private MenuItem logoutItem;

    public DriveListFragment() {
        cache3 = new LinkedHashMap<>();
    }

    @Override
    public int getNavIconRes() {
        return R.drawable.drive;
    }

    @Override
    public String getSubtitle() {
        // No subtitle while signed out.
        if (driveService == null) {
            return null;
        }
        List<String> pathSegments = this.uri.getPathSegments();
        if (pathSegments != null) {
            StringBuilder sb = new StringBuilder("/");
            // Only odd indices, the names, are kept. Segments [abc, Docs, def, Work] give
            // "/Docs/Work", and an empty path gives "/".
            Iterator it = CollectionsKt.withIndex(pathSegments.iterator());
            while (it.hasNext()) {
                IndexedValue indexedValue = (IndexedValue) it.next();
                int index = indexedValue.component1();
                String segment = (String) indexedValue.component2();
                if (index % 2 == 1) {
                    // Skips the separator for the first name, because the builder already starts
                    // with "/".
                    if (sb.length() > 1) {
                        sb.append('/');
                    }
                    sb.append(segment);
                }
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public String getTitle() {
        // The authority is the account email once signed in, so the title shows the account.
        // Without one it falls back to the app's drive label.
        String authority = this.uri.getAuthority();
        if (authority == null) {
            String string = getString(R.string.drive);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.drive)");
            return string;
        }
        return authority;
    }

    @Override
    public List loadItems() throws IOException {
        ArrayList arrayList;
        // Signed out, the list is empty instead of an exception.
        Drive drive = this.driveService;
        if (drive != null) {
            ArrayList arrayList2 = new ArrayList();
            String str = null;
            do {
                // Each pass rebuilds the same query, listing folders first and then by name. Only
                // the fields used by DriveFile are requested, and nextPageToken is included so
                // paging can continue.
                Drive.Files.List orderBy = drive.files().list().setQ(this.sharedWithMe ? "sharedWithMe = true" : "'" + this.folderId + "' in parents and trashed = false").setFields("kind,nextPageToken,incompleteSearch,files(id,name,mimeType,size,modifiedTime,capabilities)").setSpaces("drive").setCorpora("user").setOrderBy("folder, name");
                // The first request has no token; later ones resume where the previous page ended.
                if (str != null) {
                    orderBy.setPageToken(str);
                }
                FileList execute = orderBy.execute();
                List<File> list = execute.getFiles();
                Intrinsics.checkNotNullExpressionValue(list, "fileList.files");
                for (File file : list) {
                    // Each child URI extends the current one with an id and name pair, keeping the
                    // alternating layout that folderId and getSubtitle depend on.
                    Uri.Builder appendPath = this.uri.buildUpon().appendPath(file.getId()).appendPath(file.getName());
                    Uri uri = appendPath.build();
                    Intrinsics.checkNotNullExpressionValue(uri, "uri");
                    Intrinsics.checkNotNullExpressionValue(file, "file");
                    arrayList2.add(new DriveFile(drive, uri, file));
                }
                str = execute.getNextPageToken();
            } while (str != null);
            arrayList = arrayList2;
        } else {
            arrayList = new ArrayList();
        }
        return arrayList;
    }

    @Override
    public void deleteItem(FileEntry driveFile) throws IOException {
        Intrinsics.checkNotNullParameter(driveFile, "file");
        ((DriveFile) driveFile).delete();
    }

    @Override
    public void clearSelections() {
        cache3.clear();
    }

    @Override
    public boolean canConfirm() {
        // Selection can be confirmed only in a normal folder while signed in, not in the
        // shared-with-me view.
        return this.driveService != null && !this.sharedWithMe;
    }

    @Override
    public Uri getCurrentUri() {
        return this.uri;
    }


    @Override
    public void createFolder(String str) throws IOException {
        Intrinsics.checkNotNullParameter(str, "name");
        File created = null;
        Drive drive = this.driveService;
        if (drive != null) {
            // Escape backslashes and quotes for the Drive query syntax
            String escapedName = str.replace("\\", "\\\\").replace("'", "\\'");
            // Lists children of the current folder with the requested name, so a duplicate can be
            // detected before creating.
            Iterable<File> files = ((FileList) drive.files().list()
                    .setQ("'" + this.folderId + "' in parents and name = '" + escapedName + '\'')
                    .setSpaces("drive")
                    .setCorpora("user")
                    .setOrderBy("folder, name")
                    .execute()).getFiles();
            Intrinsics.checkNotNullExpressionValue(files, "driveService.files().lis…         .execute().files");
            for (File file : files) {
                // The query may return non-folder files with the same name; only an existing
                // folder with exactly that name counts as a clash.
                if (Intrinsics.areEqual(file.getMimeType(), "application/vnd.google-apps.folder") && Intrinsics.areEqual(file.getName(), str)) {
                    throw new IOException();
                }
            }
            // The new folder is created under folderId, which is "root" at the top level.
            File name = new File().setParents(CollectionsKt.listOf(this.folderId)).setMimeType("application/vnd.google-apps.folder").setName(str);
            created = drive.files().create(name).execute();
        }
        // created stays null when signed out, so calling this without a Drive client also fails
        // with an IOException.
        if (created == null) {
            throw new IOException();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code here is the one used in onSignInClick; other results go to the parent.
        if (requestCode == 100) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(account -> onSignInSuccess(this, account))
                    .addOnFailureListener(e -> onSignInFailure(this, e));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("arg.uri");
            // A bundle without the URI fails here instead of leaving uri null.
            Intrinsics.checkNotNull(parcelable);
            this.uri = (Uri) parcelable;

            // The folder id is the second-to-last segment because the last segment is the folder's
            // name. Fewer than two segments means the account root.
            this.folderId = !(this.uri.getPathSegments() != null && this.uri.getPathSegments().size() >= 2) ?
                    "root" : this.uri.getPathSegments().get(this.uri.getPathSegments().size() - 2);
        }

        handler = new Handler(Looper.getMainLooper());

        // A previous sign-in is reused, so returning users skip the sign-in button.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(requireContext());
        if (account != null) {
            initDriveService(account);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        MenuItem item;
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        if (this.driveService != null) {
            // In shared mode the toggle offers a way back. Otherwise it is offered only at the
            // root folder.
            if (this.sharedWithMe) {
                item = menu.add("My Drive");
                item.setIcon(R.drawable.drive);
                item.setShowAsAction(2);
                modeItem = item;
            } else if (Intrinsics.areEqual(this.folderId, "root")) {
                item = menu.add("Shared with me");
                // The group icon is tinted with the theme's colorControlNormal so it matches the
                // other toolbar icons.
                Drawable wrap = DrawableCompat.wrap(getResources().getDrawable(R.drawable.baseline_group_32));
                Intrinsics.checkNotNullExpressionValue(wrap, "wrap(resources.getDrawab\u2026wable.baseline_group_32))");
                Context context = getContext();
                if (context != null) {
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = context.getTheme();
                    if (theme != null) {
                        theme.resolveAttribute(R.attr.colorControlNormal, typedValue, true);
                    }
                    DrawableCompat.setTint(wrap, ContextCompat.getColor(context, typedValue.resourceId));
                }

                item.setIcon(wrap);
                item.setShowAsAction(2);
                modeItem = item;
            }
        }
        // Set before the parent builds its menu, so the parent can see it; the sort options are
        // hidden while signed out.
        this.setHideSortMenu(driveService == null);
        // Call parent
        super.onCreateOptionsMenu(menu, menuInflater);

        // These items come from the parent's menu, so they can only be looked up after super has
        // run.
        menu.findItem(R.id.search).setVisible(driveService != null);
        menu.findItem(R.id.newFolder).setVisible(driveService != null && (!sharedWithMe));

        logoutItem = menu.add(R.string.ITEM_FILE_LOGOUT);
        if (logoutItem != null) {
            logoutItem.setShowAsAction(1);
        }

        MenuItem logoutItem2 = logoutItem;
        if (logoutItem2 != null) {
            // Logout appears only at the account root, where the path has fewer than two segments,
            // and only while signed in.
            logoutItem2.setVisible(driveService != null && uri.getPathSegments().size() < 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        // The sign-in button is laid over the list container and is shown only while no Drive
        // client exists; initDriveService and logout toggle it later.
        SignInButton signInButton = new SignInButton(requireContext());
        signInButton.setSize(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        signInButton.setLayoutParams(layoutParams);
        signInButton.setVisibility(driveService != null ? View.GONE : View.VISIBLE);

        signInButton.setOnClickListener(view -> onSignInClick(this, view));
        RecyclerBinding binding = getBinding();
        if (binding != null) {
            ViewGroup bindingContainer = binding.getRoot();
            if (bindingContainer != null) {
                bindingContainer.addView(signInButton);
            }
        }
        // Kept so sign-in and logout can change its visibility after the view exists.
        this.signInButton = signInButton;

        return onCreateView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSelections();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        if (Intrinsics.areEqual(menuItem, logoutItem)) {
            // Builds the same options used for sign-in and signs that client out.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestScopes(new Scope(DriveScopes.DRIVE))
                    .build();
            Intrinsics.checkNotNullExpressionValue(gso, "Builder(GoogleSignInOpti\u2026                 .build()");
            GoogleSignInClient client = GoogleSignIn.getClient(requireActivity(), gso);
            Intrinsics.checkNotNullExpressionValue(client, "getClient(requireActivity(), gso)");
            client.signOut();

            driveService = null;
            // The reset URI has no authority, so the next initDriveService fills it in from the
            // account that signs in.
            uri = new Uri.Builder().scheme("drive").path("").build();
            SignInButton signInButton = this.signInButton;
            if (signInButton != null) {
                signInButton.setVisibility(View.VISIBLE);
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }

            // Same refresh order as initDriveService: menu, action bar, list, then listener.
            updateActionBar();
            refreshList();

            SortableListFragment.SortableListFragmentListener listener = getListener();
            if (listener != null) {
                listener.onDataChanged();
            }
            return true;
        } else {
            if (Intrinsics.areEqual(menuItem, modeItem)) {
                // Flipping the flag changes the query in loadItems, the title menu item and
                // canConfirm. The item is then still passed to the parent.
                sharedWithMe = !sharedWithMe;
                updateActionBar();
                Activity activity2 = getActivity();
                if (activity2 != null) {
                    activity2.invalidateOptionsMenu();
                }

                refreshList();
                SortableListFragment.SortableListFragmentListener listener2 = getListener();
                if (listener2 != null) {
                    listener2.onDataChanged();
                }
            }
            return super.onOptionsItemSelected(menuItem);
        }
    }

    private static final void onSignInSuccess(DriveListFragment driveListFragment, GoogleSignInAccount account) {
        Intrinsics.checkNotNullParameter(driveListFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(account, "account");
        driveListFragment.initDriveService(account);
    }

    private static final void onSignInFailure(DriveListFragment driveListFragment, Exception exc) {
        Intrinsics.checkNotNullParameter(driveListFragment, "this$0");
        Intrinsics.checkNotNullParameter(exc, "it");
        // Sign-in failures appear only as an error message; the sign-in button stays visible.
        driveListFragment.showError(exc.getLocalizedMessage());
    }

    private static final void onSignInClick(DriveListFragment driveListFragment, View view) {
        Intrinsics.checkNotNullParameter(driveListFragment, "this$0");
        FragmentActivity activity = driveListFragment.getActivity();
        if (activity != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestScopes(new Scope(DriveScopes.DRIVE))
                    .build();
            Intrinsics.checkNotNullExpressionValue(gso, "Builder(GoogleSignInOpti\u2026                 .build()");
            GoogleSignInClient client = GoogleSignIn.getClient(activity, gso);
            Intrinsics.checkNotNullExpressionValue(client, "getClient(activity, gso)");
            Intent signInIntent = client.getSignInIntent();
            Intrinsics.checkNotNullExpressionValue(signInIntent, "googleSignInClient.signInIntent");
            // The result returns through onActivityResult with this request code.
            driveListFragment.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    private final void initDriveService(GoogleSignInAccount account) {
        // The credential requests the full Drive scope, matching the scope asked for at sign-in.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                this.getActivity(), Collections.singleton(DriveScopes.DRIVE));
        credential.setSelectedAccount(account.getAccount());

        this.driveService = new Drive.Builder(
                new NetHttpTransport(),
                new GsonFactory(),
                credential
        ).setApplicationName(this.getString(R.string.app_name)).build();

        // An existing authority is kept, so a fragment opened on a subfolder stays there after the
        // client is rebuilt.
        if (this.uri.getAuthority() == null) {
            // The new URI has the scheme "drive", the account email as authority and an empty root
            // path.
            this.uri = new Uri.Builder().scheme("drive").authority(account.getEmail()).path("/").build();
        }

        SignInButton signInButton = this.signInButton;
        if (signInButton != null) {
            signInButton.setVisibility(View.GONE);
        }

        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

        updateActionBar();
        // Reloads through loadItems now that driveService is set, so the list fills right after
        // sign-in.
        refreshList();

        SortableListFragment.SortableListFragmentListener listener = this.getListener();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Assigns the private field from the Companion, before any arguments are read.
     */
    public static final void setUri(DriveListFragment instance, Uri uri) {
        instance.uri = uri;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The URI goes into the arguments too, so onCreate can restore it when the fragment is
         * recreated.
         */
        public final DriveListFragment newInstance(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            DriveListFragment instance = new DriveListFragment();
            setUri(instance, uri);

            Bundle bundle = new Bundle();
            bundle.putParcelable("arg.uri", uri);
            instance.setArguments(bundle);

            return instance;
        }
    }

}
