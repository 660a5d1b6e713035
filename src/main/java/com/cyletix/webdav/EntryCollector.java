/*
 * Receives one callback per resource from a WebDAV PROPFIND and turns each child of the listed
 * directory into a picker entry, appended to a list the caller owns. The directory itself is
 * skipped. Collections become WebDavDirectory entries, and other resources become WebDavFile
 * entries that carry their size and modification time. Each new entry's URI uses the webdav
 * scheme, the authority of the owning fragment's current URI, and the path the server reported.
 */
package com.cyletix.webdav;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EntryCollector implements PropFindListener {
    final String path;
    final WebDAVTreeListFragment fragment;
    final FragmentActivity activity;
    final List getItems;
    final WebDAVNative webDav;

    @Override
    public void add(String uriString, String restype, String displayname, String getcontentlength, String getlastmodified) throws ParseException {
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        Uri uri = Uri.parse(uriString);
        // The server also reports the requested directory itself, and both path forms of it are
        // skipped: with path "/docs", both "/docs" and "/docs/" are ignored. uri.getPath() returns
        // a decoded path, so path must be given unencoded.
        if (!Intrinsics.areEqual(path, uri.getPath())) {
            if (!Intrinsics.areEqual(path + "/", uri.getPath())) {
                Uri.Builder builder = new Uri.Builder().scheme("webdav");
                Uri currentUri = WebDAVTreeListFragment.getUri(fragment);
                if (currentUri == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_uri");
                }

                Uri newUri = builder.encodedAuthority(currentUri.getAuthority()).path(uri.getPath()).build();
                String deleteErrorMessage = activity.getString(R.string.RID_SVXSTR_DELFAILED);
                Intrinsics.checkNotNullExpressionValue(deleteErrorMessage, "activity.getString(R.string.RID_SVXSTR_DELFAILED)");
                // Entries without a resource type are dropped without being added, and so are
                // files that lack a length or a modification time.
                if (restype == null) {
                    return;
                }

                if (StringsKt.contains(restype, ":collection", false)) {
                    Intrinsics.checkNotNullExpressionValue(newUri, "newUri");
                    getItems.add(new WebDavDirectory(newUri, webDav, deleteErrorMessage));
                } else {
                    if (getcontentlength == null) {
                        return;
                    }

                    // A non-numeric length throws NumberFormatException, and an unparsable date
                    // throws ParseException; both propagate out of add.
                    long contentLength = Long.parseLong(getcontentlength);
                    if (getlastmodified == null) {
                        return;
                    }

                    // HTTP date format, read in US English and GMT, e.g. "Sun, 06 Nov 1994
                    // 08:49:37 GMT".
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date dateTime = dateFormat.parse(getlastmodified);
                    if (dateTime == null) {
                        return;
                    }

                    Intrinsics.checkNotNullExpressionValue(dateTime, "parse(getlastmodified)");
                    Intrinsics.checkNotNullExpressionValue(newUri, "newUri");
                    getItems.add(new WebDavFile(newUri, displayname, contentLength, dateTime, webDav));
                }
            }
        }

    }

    EntryCollector(String path, WebDAVTreeListFragment fragment, FragmentActivity activity, List items, WebDAVNative webDav) {
        this.path = path;
        this.fragment = fragment;
        this.activity = activity;
        this.getItems = items;
        this.webDav = webDav;
    }
}
