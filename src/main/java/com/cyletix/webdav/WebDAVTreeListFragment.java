/*
 * Lists the contents of one directory on a WebDAV server in the picker and lets the user delete
 * entries and create folders there. Companion.create sets the directory URI, and onCreate restores
 * it from the "arg.uri" argument; the title and subtitle show its authority and path. onCreate
 * queues a background command that asks WebDavProvider for a session. On success it posts a list
 * refresh to the handler; it pops the back stack when no session comes back, and on IOException it
 * shows the error with finish set. loadItems runs a PROPFIND on the encoded path, lets
 * EntryCollector fill the list, and throws IOException when no activity or session is available.
 */
package com.cyletix.webdav;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyletix.lib.fpicker.SortableListFragment;

import app.filepicker.FileEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import openoffice.android.BaseApplication;

public final class WebDAVTreeListFragment extends SortableListFragment<WebDavEntry> {
    /**
     * Current directory URI; every reader throws the uninitialized-property exception while it is
     * null.
     */
    private Uri uri;
    /**
     * Created in onCreate; the background loader posts the refresh through it.
     */
    private Handler handler;
    private SharedPreferences preferences;
    /**
     * Selection map, cleared by clearSelections and whenever the view is destroyed.
     */
    public Map entries = new LinkedHashMap<>();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final WebDAVTreeListFragment create(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            WebDAVTreeListFragment fragment = new WebDAVTreeListFragment();
            // The URI is both set directly and stored in the arguments, so onCreate can restore it
            // when the fragment is re-created from those arguments.
            WebDAVTreeListFragment.setUri(fragment, uri);
            Bundle arguments = new Bundle();
            arguments.putParcelable("arg.uri", uri);
            fragment.setArguments(arguments);
            return fragment;
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion(null);

    @Override
    public List<WebDavEntry> loadItems() throws IOException {
        ArrayList<WebDavEntry> items = new ArrayList<>();
        FragmentActivity activity = this.getActivity();
        // unit stays null unless both an activity and a session exist, so either absence ends in
        // an IOException below.
        Unit unit = null;
        if (activity != null) {
            Uri currentUri = this.uri;
            if (currentUri == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_uri");
            }

            String uriPath = currentUri.getPath();
            String path;
            // A null or empty URI path falls back to listing the root "/".
            if (uriPath != null) {
                if (!uriPath.equals("")) {
                    Uri directory = this.uri;
                    if (directory == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("_uri");
                    }
                    path = directory.getPath();
                } else {
                    path = "/";
                }
                if (path == null) {
                    path = "/";
                }
            } else {
                path = "/";
            }

            WebDavProvider.WebDavSession webDavProvider = WebDavProvider.companion;
            Uri sessionUri = this.uri;
            if (sessionUri == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_uri");
            }

            // A null session means no listing can be made.
            WebDAVNative webDav = webDavProvider.getSession(sessionUri, activity);
            if (webDav != null) {
                // Percent-encodes the path while keeping the listed characters, '/' among them, so
                // "/My Docs" becomes "/My%20Docs".
                String encPath = Uri.encode(path, "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
                Intrinsics.checkNotNullExpressionValue(encPath, "encodedPath");
                // EntryCollector receives the unencoded path so it can match and skip the
                // directory's own entry; it appends the children to items, which is returned after
                // propFind.
                webDav.propFind(encPath, new EntryCollector(path, this, activity, items, webDav));
                unit = Unit.INSTANCE;
            }

            if (unit == null) {
                throw new IOException();
            }
            unit = Unit.INSTANCE;
        }

        if (unit == null) {
            throw new IOException();
        }
        return items;
    }

    @Override
    public void deleteItem(FileEntry file) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        ((WebDavEntry) file).delete();
    }

    @Override
    public void clearSelections() {
        this.entries.clear();
    }

    @Override
    public boolean canConfirm() {
        return true;
    }

    @Override
    public Uri getCurrentUri() {
        Uri currentUri = this.uri;
        if (currentUri == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_uri");
        }

        return currentUri;
    }

    @Override
    public void createFolder(String name) throws IOException {
        Intrinsics.checkNotNullParameter(name, "name");
        Uri currentUri = this.uri;
        Unit unit = null;
        if (currentUri == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_uri");
        }

        Uri newUri = currentUri.buildUpon().appendPath(name).build();
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            String encPath = Uri.encode(newUri.getPath(), "!$&'()*+,-./0123456789:=@ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz~");
            WebDavProvider.WebDavSession webDavProvider = WebDavProvider.companion;
            Intrinsics.checkNotNullExpressionValue(newUri, "newUri");
            // The session is looked up by the new folder's URI, which shares the current
            // directory's authority.
            WebDAVNative webDav = webDavProvider.getSession(newUri, activity);
            if (webDav != null) {
                Intrinsics.checkNotNullExpressionValue(encPath, "path");
                webDav.mkcol(encPath);
                unit = Unit.INSTANCE;
            }

            if (unit == null) {
                // This message names the folder through the create_folder_failed string; a failure
                // on the server side instead throws from mkcol with the native error text.
                throw new IOException(this.getString(com.cyletix.webdav.R.string.create_folder_failed, name));
            }
            unit = Unit.INSTANCE;
        }

        if (unit == null) {
            throw new IOException(this.getString(com.cyletix.webdav.R.string.create_folder_failed, name));
        }
    }

    @Override
    public String getSubtitle() {
        Uri currentUri = this.uri;
        if (currentUri == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_uri");
        }

        String path = currentUri.getPath();
        // A null path, and below a null authority, fall back to "" so that subtitle and title are
        // never null.
        if (path == null) {
            path = "";
        }

        return path;
    }

    @Override
    public String getTitle() {
        Uri currentUri = this.uri;
        if (currentUri == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_uri");
        }

        String authority = currentUri.getAuthority();
        if (authority == null) {
            authority = "";
        }

        return authority;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // A missing "arg.uri" fails checkNotNull; with no arguments at all, uri keeps whatever
            // create set.
            Parcelable parcelable = arguments.getParcelable("arg.uri");
            Intrinsics.checkNotNull(parcelable);
            this.uri = (Uri) parcelable;
        }

        // Handler() binds to the looper of the thread running onCreate, and that is where the
        // refresh runs.
        this.handler = new Handler();
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("webdav", 0);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "activity.getSharedPrefer\u2026EBDAV_PREFERENCE_NAME, 0)");
            this.preferences = sharedPreferences;

            // Opens the session in the background, then reloads the list or reports the error on the UI thread.
            final class SessionLoader extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    loadListing();
                    return Unit.INSTANCE;
                }

                /**
                 * Runs through executeCommand rather than inside onCreate. An available session
                 * triggers a refresh on the handler; otherwise this screen is left by popping the
                 * back stack.
                 */
                public final void loadListing() {
                    try {
                        WebDavProvider.WebDavSession webDavProvider = WebDavProvider.companion;
                        Uri directory = WebDAVTreeListFragment.getUri(WebDAVTreeListFragment.this);
                        Handler postHandler = null;
                        if (directory == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("_uri");
                            directory = null;
                        }

                        FragmentActivity currentActivity = activity;
                        Intrinsics.checkNotNullExpressionValue(currentActivity, "activity");
                        // Only whether a session exists matters here; loadItems fetches the
                        // session again when the refresh runs.
                        if (webDavProvider.getSession(directory, currentActivity) != null) {
                            WebDAVTreeListFragment fragment = WebDAVTreeListFragment.this;
                            Handler fragmentHandler = WebDAVTreeListFragment.getHandler(fragment);
                            if (fragmentHandler == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("handler");
                            } else {
                                postHandler = fragmentHandler;
                            }

                            postHandler.post(() -> onSessionReady(fragment));
                        } else {
                            FragmentManager fragmentManager = WebDAVTreeListFragment.this.getFragmentManager();
                            if (fragmentManager != null) {
                                fragmentManager.popBackStack();
                            }
                        }
                    } catch (IOException e) {
                        // An IOException raised while getting the session is reported on the UI
                        // thread, with finish set to true.
                        Activity hostActivity = activity;
                        WebDAVTreeListFragment fragment = WebDAVTreeListFragment.this;
                        hostActivity.runOnUiThread(() -> onLoadFailed(e, fragment));
                    }

                }

                SessionLoader() {
                    super(0);
                }
            }
            BaseApplication.companion.getInstance().executeCommand(new SessionLoader());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearSelections();
    }

    @Override
    public int getNavIconRes() {
        return IconRes.icon;
    }

    /**
     * Static accessors through which the nested loader and EntryCollector reach the private
     * fields.
     */
    public static final Handler getHandler(WebDAVTreeListFragment fragment) {
        return fragment.handler;
    }

    public static final Uri getUri(WebDAVTreeListFragment fragment) {
        return fragment.uri;
    }

    public static final void reload(WebDAVTreeListFragment fragment) {
        fragment.refreshList();
    }

    public static final void setUri(WebDAVTreeListFragment fragment, Uri uri) {
        fragment.uri = uri;
    }

    /**
     * finish is passed on to showErrorMessage; onLoadFailed always passes true.
     */
    public static final void showMessage(WebDAVTreeListFragment fragment, String message, boolean finish) {
        fragment.showErrorMessage(message, finish);
    }

    private static final void onSessionReady(WebDAVTreeListFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        WebDAVTreeListFragment.reload(fragment);
    }

    private static final void onLoadFailed(IOException e, WebDAVTreeListFragment fragment) {
        Intrinsics.checkNotNullParameter(e, "$e");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Prefers the exception's localized message and falls back to the load_error string when
        // that is null.
        String info = e.getLocalizedMessage();
        if (info != null) {
            WebDAVTreeListFragment.showMessage(fragment, info, true);
        } else {
            WebDAVTreeListFragment.showMessage(fragment, fragment.getString(com.cyletix.webdav.R.string.load_error), true);
        }

    }
}
