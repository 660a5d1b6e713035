/*
 * Wraps one native WebDAV session handle, created for a scheme, host, port and credentials, and
 * exposes blocking file operations on server paths. The constructor splits the authority into host
 * and port and creates the native session; every native call then receives that handle, and
 * finalize destroys it. delete, get, mkcol, propFind and put treat any nonzero native result as
 * failure: each passes this instance to WebDavProvider's removeSession and throws an IOException
 * carrying the native error text. Request and response bodies stream through the PutListener and
 * GetListener callbacks, and PROPFIND results arrive through a PropFindListener.
 */
package com.cyletix.webdav;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import androidx.annotation.Keep;

import java.io.IOException;

@Keep
public final class WebDAVNative {
    public static final Companion Companion = new Companion(null);
    /**
     * Success value of the native status codes; the checks below compare against the literal 0
     * directly.
     */
    public static final int NE_OK = 0;
    /**
     * Native session handle, set once in the constructor and shared by every call until finalize
     * destroys it.
     */
    private final long peer;

    private final native long ne_session_create(String scheme, String host, int port, String username, String password);

    private final native int ne_session_destroy(long peer);

    private final native int exists(long peer, String path);

    private final native int ne_delete(long peer, String path);

    private final native int ne_mkcol(long peer, String path);

    private final native int ne_request_put(long peer, String path, long length, PutListener putListener);

    private final native int ne_request_get(long peer, String path, GetListener getListener);

    private final native int ne_simple_propfind(long peer, String path, PropFindListener propFindListener);

    private final native long getContentLength(long peer, String path);

    private final native String getLocation(long peer, String path);

    /**
     * Returns the session's last native error text, which becomes the IOException message.
     */
    private final native String ne_get_error(long peer);

    private final String getError() {
        return this.ne_get_error(this.peer);
    }

    public WebDAVNative(String scheme, String authority, String username, String password) {
        Intrinsics.checkNotNullParameter(scheme, "scheme");
        Intrinsics.checkNotNullParameter(authority, "authority");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        // Only the first ':' separates host from port: "host:8443" gives host "host" and port
        // 8443. A non-numeric port makes parseInt throw NumberFormatException.
        int hostPartEndPosition = StringsKt.indexOf(authority, ':', 0, false);
        String hostname;
        int port;
        if (hostPartEndPosition != -1) {
            hostname = authority.substring(0, hostPartEndPosition);
            Intrinsics.checkNotNullExpressionValue(hostname, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String portNumberString = authority.substring(hostPartEndPosition + 1);
            Intrinsics.checkNotNullExpressionValue(portNumberString, "this as java.lang.String).substring(startIndex)");
            port = Integer.parseInt(portNumberString);
        } else {
            // Without an explicit port, "https" maps to 443 and any other scheme to 80; the
            // comparison is case-sensitive.
            port = Intrinsics.areEqual("https", scheme) ? 443 : 80;
            hostname = authority;
        }

        this.peer = this.ne_session_create(scheme, hostname, port, username, password);
    }

    public final void delete(String path) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        // On failure the session goes to removeSession before the error text is read from the
        // still-open handle and thrown.
        if (this.ne_delete(this.peer, path) != 0) {
            WebDavProvider.companion.removeSession(this);
            throw new IOException(this.getError());
        }
    }

    public final boolean exists(String path) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        int result = this.exists(this.peer, path);
        // Native result -1 means the check itself failed, 1 means the path exists, and any other
        // value means it does not. Unlike the other operations, a failure here does not call
        // removeSession.
        if (result == -1) {
            throw new IOException(this.getError());
        } else {
            return result == 1;
        }
    }

    public final long getContentLength(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // No status check: the native value is returned as it is.
        return this.getContentLength(this.peer, path);
    }

    public final void get(String path, GetListener getListener) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(getListener, "getListener");
        if (this.ne_request_get(this.peer, path, getListener) != 0) {
            WebDavProvider.companion.removeSession(this);
            throw new IOException(this.getError());
        }
    }

    public final void mkcol(String path) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        if (this.ne_mkcol(this.peer, path) != 0) {
            WebDavProvider.companion.removeSession(this);
            throw new IOException(this.getError());
        }
    }

    public final void propFind(String path, PropFindListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(listener, "listener");
        String remotePath = path;
        // A non-null location from the native side replaces the requested path before the PROPFIND
        // is sent.
        String remoteLocation = this.getLocation(this.peer, path);
        if (remoteLocation != null) {
            remotePath = remoteLocation;
        }

        if (this.ne_simple_propfind(this.peer, remotePath, listener) != 0) {
            WebDavProvider.companion.removeSession(this);
            throw new IOException(this.getError());
        }
    }

    public final void put(String path, long length, PutListener putListener) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(putListener, "putListener");
        // The declared length goes to the native request together with the callback that fills the
        // body buffer.
        if (this.ne_request_put(this.peer, path, length, putListener) != 0) {
            WebDavProvider.companion.removeSession(this);
            throw new IOException(this.getError());
        }
    }

    @Override
    protected final void finalize() {
        // Frees the native session when this object is garbage collected; peer is not usable after
        // this.
        this.ne_session_destroy(this.peer);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
