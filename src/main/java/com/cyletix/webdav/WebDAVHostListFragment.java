/*
 * Shows the saved WebDAV hosts as the top level of the picker, reading them from the private
 * "webdav" SharedPreferences. onCreate opens the preferences and then refreshes, so loadItems can
 * read the host set and build one WebDavHostFile per host, each with a webdav-scheme URI. When the
 * host set is empty on resume, or when the add menu item is chosen, the shared login dialog is
 * shown. Its callback shows an error, reloads the list, or pops the back stack. Hosts can be
 * deleted here, but createFolder always fails and canConfirm returns false.
 */
package com.cyletix.webdav;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyletix.lib.fpicker.SortableListFragment;

import app.filepicker.FileEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WebDAVHostListFragment extends SortableListFragment<WebDavHostFile> {
    /**
     * Set only in onCreate; each reader throws the uninitialized-property exception while it is
     * still null.
     */
    private SharedPreferences preferences;
    /**
     * Selection map, cleared by clearSelections and whenever the view is destroyed.
     */
    public Map entries = new LinkedHashMap<>();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final WebDAVHostListFragment create() {
            return new WebDAVHostListFragment();
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion(null);

    @Override
    public List<WebDavHostFile> loadItems() {
        SharedPreferences prefs = this.preferences;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        // When no host set has been saved, the empty default makes the loop run zero times and the
        // list comes back empty.
        Set<String> hosts = prefs.getStringSet("key.webdav.hosts", new HashSet<>());
        Intrinsics.checkNotNull(hosts);
        List<WebDavHostFile> items = new ArrayList<>();

        for (String host : hosts) {
            prefs = this.preferences;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
            }

            // Each host name keys its saved URL under "key.webdav.<host>.url".
            Uri path = Uri.parse(prefs.getString("key.webdav." + host + ".url", ""));
            Uri.Builder builder = new Uri.Builder();
            Uri type = builder.scheme("webdav").encodedAuthority(path.getAuthority()).path(path.getPath()).build();
            Intrinsics.checkNotNullExpressionValue(type, "newUri");
            SharedPreferences entry = this.preferences;
            if (entry == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
            }

            WebDavHostFile item = new WebDavHostFile(type, entry);
            items.add(item);
        }

        return items;
    }

    @Override
    public void deleteItem(FileEntry file) {
        // Every item from loadItems is a WebDavHostFile, so the cast holds for them; deleting only
        // edits the stored preferences and does not contact the server.
        Intrinsics.checkNotNullParameter(file, "file");
        ((WebDavHostFile) file).delete();
    }

    @Override
    public void clearSelections() {
        this.entries.clear();
    }

    @Override
    public boolean canConfirm() {
        return false;
    }

    @Override
    public Uri getCurrentUri() {
        Uri.Builder builder = new Uri.Builder();
        // The host list sits at the root URI "webdav:/", which has no authority.
        Uri rootUri = builder.scheme("webdav").path("/").build();
        Intrinsics.checkNotNullExpressionValue(rootUri, "Builder().scheme(WEBDAV_SCHEME).path(\"/\").build()");
        return rootUri;
    }

    @Override
    public void createFolder(String name) throws IOException {
        Intrinsics.checkNotNullParameter(name, "name");
        // Folders cannot be created at the host level, so every call fails.
        throw new IOException();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitle() {
        String title = this.getString(com.cyletix.webdav.R.string.webdav);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.webdav)");
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context activity = this.getActivity();
        Intrinsics.checkNotNull(activity);
        // Mode 0 is private; this is the same "webdav" file that the tree fragment opens.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("webdav", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "activity!!.getSharedPref\u2026EBDAV_PREFERENCE_NAME, 0)");
        this.preferences = sharedPreferences;
        // The preferences must be assigned before refreshList, because loading reads them.
        this.refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the selections so that none carry over into a re-created view.
        this.clearSelections();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.webdav_host_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == com.cyletix.webdav.R.id.menu_add) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                final class AddHostCallback extends Lambda implements Function3 {
                    /**
                     * Callback contract as handled here: a non-null message is an error to
                     * display; a non-null key and password mean success, so the list reloads; any
                     * other combination pops the back stack and leaves this screen.
                     */
                    public final void handleResult(String key, String password, String message) {
                        if (message != null) {
                            WebDAVHostListFragment.showMessage(WebDAVHostListFragment.this, message);
                        } else if (key != null && password != null) {
                            WebDAVHostListFragment.reloadList(WebDAVHostListFragment.this);
                        } else {
                            FragmentManager fm = WebDAVHostListFragment.this.getFragmentManager();
                            if (fm != null) {
                                fm.popBackStack();
                            }
                        }
                    }

                    @Override
                    public Object invoke(Object key, Object password, Object message) {
                        handleResult((String) key, (String) password, (String) message);
                        return Unit.INSTANCE;
                    }

                    AddHostCallback() {
                        super(3);
                    }
                }
                WebDavProvider.companion.showLoginDialog(null, activity, new AddHostCallback());
            }

            // The item is reported as handled even when no activity is attached and no dialog was
            // shown.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = this.preferences;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        // With no saved hosts, resuming prompts at once for the first one; a null set yields false
        // and skips the prompt.
        Set<String> hosts = prefs.getStringSet("key.webdav.hosts", new HashSet<>());
        if (hosts != null ? hosts.isEmpty() : false) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                final class FirstHostCallback extends Lambda implements Function3 {
                    /**
                     * Same handling as the add-menu callback, so cancelling the first-host prompt
                     * pops this screen off the back stack.
                     */
                    public final void handleResult(String key, String password, String message) {
                        if (message != null) {
                            WebDAVHostListFragment.showMessage(WebDAVHostListFragment.this, message);
                        } else if (key != null && password != null) {
                            WebDAVHostListFragment.reloadList(WebDAVHostListFragment.this);
                        } else {
                            FragmentManager fm = WebDAVHostListFragment.this.getFragmentManager();
                            if (fm != null) {
                                fm.popBackStack();
                            }
                        }
                    }

                    @Override
                    public Object invoke(Object key, Object password, Object message) {
                        handleResult((String) key, (String) password, (String) message);
                        return Unit.INSTANCE;
                    }

                    FirstHostCallback() {
                        super(3);
                    }
                }
                WebDavProvider.companion.showLoginDialog(null, activity, new FirstHostCallback());
            }
        }

    }

    @Override
    public int getNavIconRes() {
        return IconRes.icon;
    }

    /**
     * Static bridges that let the nested callbacks reach refreshList and showError.
     */
    public static final void reloadList(WebDAVHostListFragment fragment) {
        fragment.refreshList();
    }

    public static final void showMessage(WebDAVHostListFragment fragment, String message) {
        fragment.showError(message);
    }
}
