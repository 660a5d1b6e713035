/*
 * Wraps native SMB client calls behind one Java object per server, with two code paths picked by
 * version. Version 1 keeps one native session handle (peer) that share trees connect through; any
 * other version opens a separate smb2 context for each share. Callers build the object, call
 * connect(hostName, ipAddress), then login, and only then connect(share) to get a Share, which is
 * cached by name in sambaTreeCache. A Share lists, creates and deletes entries and opens streams
 * that read or write through the native handles. Failure helpers throw IOException and, when the
 * app reports it is offline, first drop this session from sessionCache and the share from
 * sambaTreeCache; native calls here go through the static Companion instance of NativeBridge.
 */
package com.cyletix.smb;

import androidx.annotation.Keep;

import openoffice.android.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, which
 * matters here because the native methods below are resolved through JNI against this class.
 */
@Keep
public final class SambaNative {

    /**
     * Maps a share name to its connected Share; connect(share) fills it and disconnectAndThrow
     * removes entries when offline, so the next connect(share) builds a fresh Share.
     */
    private final Hashtable<String, Share> sambaTreeCache = new Hashtable<>();

    /**
     * One connected share. For version 1, handle is the outer session peer and treeId is the tree
     * from connectTree; for other versions, handle is this Share's own smb2 context and treeId
     * stays 0. As an inner class it reads the outer version, peer, login, password and ipAddress.
     */
    public final class Share {

        /**
         * Static accessor used by the anonymous stream classes below to pass the right native
         * handle on each read, write and close.
         */
        public static final long getHandle(final Share share) {
            return share.handle;
        }

        /**
         * Lets the stream classes reach disconnectAndThrow; like it, this never returns normally.
         */
        public static final void raiseError(final Share share) throws IOException {
            share.disconnectAndThrow();
        }

        /**
         * Same as above, but carries the native error text when the offline branch throws.
         */
        public static final void raiseError(final Share share, final String message) throws IOException {
            share.disconnectAndThrow(message);
        }

        private final String shareName;
        /**
         * Native handle passed to every call from this Share: the session peer for version 1, or
         * the smb2 context otherwise; finalize checks it against 0 before releasing a context.
         */
        private final long handle;
        /**
         * Tree id from connectTree for version 1, where 0 means the connect failed; for other
         * versions it is always 0 and only passed through.
         */
        private final int treeId;

        /**
         * Always throws. When the app reports it is online, both caches are left alone; when
         * offline, this session's authority and this share's name are removed first, so a later
         * connect(share) on a new SambaNative starts over instead of reusing dead handles.
         */
        private final void disconnectAndThrow() throws IOException {
            if (BaseApplication.companion.getInstance().createAppComponent().isOnline()) {
                throw new IOException();
            } else {
                sessionCache.remove(authority);
                sambaTreeCache.remove(shareName);
                throw new IOException();
            }
        }

        /**
         * Behaves like the method above; the message reaches the exception only on the offline
         * branch, while the online branch throws an IOException without it.
         */
        private final void disconnectAndThrow(final String message) throws IOException {
            if (BaseApplication.companion.getInstance().createAppComponent().isOnline()) {
                throw new IOException();
            } else {
                sessionCache.remove(authority);
                sambaTreeCache.remove(shareName);
                throw new IOException(message);
            }
        }

        /**
         * Runs when the Share is collected and releases what the constructor created. For versions
         * other than 1, the share is disconnected and then its context destroyed, in that order,
         * and only when a context was created (handle not 0).
         */
        @Override
        protected final void finalize() {
            if (getVersion() != 1) {
                if (handle != 0) {
                    NativeBridge.disconnectShareSmb2(Companion, handle);
                    NativeBridge.destroyContextSmb2(Companion, handle);
                }
            } else {
                // A treeId of 0 means no tree was connected, so there is nothing to disconnect.
                // A peer of 0 means the session is already destroyed, along with its trees.
                if (treeId != 0 && peer != 0) {
                    NativeBridge.disconnectTree(Companion, handle, treeId);
                }
            }
        }

        /**
         * The peer argument is only used for version 1; name is the share to connect. For other
         * versions, connect and login must have run first, since ipAddress and login are null
         * until then and checkNotNull fails with a NullPointerException.
         */
        public Share(final long peer,
                     final String name) throws IOException {
            super();
            this.shareName = name;
            if (getVersion() != 1) {
                final long ctx =
                        NativeBridge.initContextSmb2(Companion);
                // The context is stored before connecting, so finalize can still release it if the
                // connect below fails and the constructor throws.
                this.handle = ctx;
                this.treeId = 0;
                NativeBridge.setSecurityModeSmb2(Companion, ctx, 1);
                NativeBridge.setAuthenticationSmb2(Companion, ctx, 1);
                // Domain and workstation are set to empty strings; user and password are the
                // values stored by login().
                NativeBridge.setDomainSmb2(Companion, ctx, "");
                NativeBridge.setWorkstationSmb2(Companion, ctx, "");
                NativeBridge.setUserSmb2(Companion, ctx, login);
                NativeBridge.setPasswordSmb2(Companion, ctx, password);

                final InetAddress ipAddress = SambaNative.this.ipAddress;
                Intrinsics.checkNotNull(ipAddress);
                final String ipAddressStr = ipAddress.getHostAddress();
                Intrinsics.checkNotNullExpressionValue(ipAddressStr, "ipAddress!!.hostAddress");
                final String smb2login = login;
                Intrinsics.checkNotNull(smb2login);

                // A non-zero result is a failure; the error text is read from the same context
                // that failed.
                if (0 != NativeBridge.connectShareSmb2(Companion, ctx, ipAddressStr, name, smb2login)) {
                    disconnectAndThrow(NativeBridge.getErrorSmb2(Companion, ctx));
                }
            } else {
                // The version 1 path reuses the outer session handle, so every Share of this
                // SambaNative shares one native session and only the tree id tells them apart.
                this.handle = peer;
                this.treeId = NativeBridge.connectTree(Companion, peer, name);
                if (0 == this.treeId) {
                    disconnectAndThrow();
                }
            }
        }

        /**
         * Each branch returns on a result of 0; otherwise it builds a message and throws. The smb2
         * path takes the native error text, while version 1 reports the numeric code, for example
         * a code of 5 gives "DSM error code: 5".
         */
        public final void makeDirectory(final String path) throws IOException {
            Intrinsics.checkNotNullParameter(path, "path");
            String message;
            if (getVersion() != 1) {
                if (0 == NativeBridge.mkdirSmb2(Companion, handle, path)) return;
                message = NativeBridge.getErrorSmb2(Companion, handle);
            } else {
                final int code = NativeBridge.createDirectory(Companion, handle, treeId, path);
                if (0 == code) return;
                message = "DSM error code: " + code;
            }
            disconnectAndThrow(message);
        }

        /**
         * Follows the same pattern as makeDirectory, using unlink for smb2 and removeFile for
         * version 1.
         */
        public final void deleteFile(final String path) throws IOException {
            Intrinsics.checkNotNullParameter(path, "path");
            String message;
            if (getVersion() != 1) {
                if (0 == NativeBridge.unlinkSmb2(Companion, handle, path)) return;
                message = NativeBridge.getErrorSmb2(Companion, handle);
            } else {
                final int code = NativeBridge.removeFile(Companion, handle, treeId, path);
                if (0 == code) return;
                message = "DSM error code: " + code;
            }
            disconnectAndThrow(message);
        }

        /**
         * Follows the same pattern as makeDirectory, using rmdir for smb2 and removeDirectory for
         * version 1.
         */
        public final void deleteDirectory(final String path) throws IOException {
            Intrinsics.checkNotNullParameter(path, "path");
            String message;
            if (getVersion() != 1) {
                if (0 == NativeBridge.rmdirSmb2(Companion, handle, path)) return;
                message = NativeBridge.getErrorSmb2(Companion, handle);
            } else {
                final int code = NativeBridge.removeDirectory(Companion, handle, treeId, path);
                if (0 == code) return;
                message = "DSM error code: " + code;
            }
            disconnectAndThrow(message);
        }

        public final List<DirEntry> listFiles(final String pattern) throws IOException {
            Intrinsics.checkNotNullParameter(pattern, "pattern");
            final List<DirEntry> entries;
            if (getVersion() != 1) {
                if (pattern.endsWith("/*")) {
                    final String dirPattern = pattern.substring(0, pattern.length() - 2);
                    final long dir = NativeBridge.opendirSmb2(Companion, handle, dirPattern);
                    // disconnectAndThrow never returns, so the try below is only entered with an
                    // open directory handle.
                    if (0 == dir) {
                        final String err = NativeBridge.getErrorSmb2(Companion, handle);
                        disconnectAndThrow(err);
                    }
                    // The finally closes the directory handle even when a native call or an entry
                    // constructor throws partway through.
                    try {
                        entries = new ArrayList<>();
                        while (true) {
                            // A readdir result of 0 ends the listing.
                            final long ent = NativeBridge.readdirSmb2(Companion, handle, dir);
                            if (0 == ent) {
                                break;
                            } else {
                                final String entName = NativeBridge.getDirentNameSmb2(Companion, ent);
                                // Type 1 is taken as a folder; any other type is listed as a file
                                // with size and date.
                                final boolean isDir = 1 == NativeBridge.getDirentType(Companion, ent);
                                if (Intrinsics.areEqual(entName, ".") || Intrinsics.areEqual(entName, "..")) {
                                    continue;
                                } else if (isDir) {
                                    // Folders carry only a name; size and date are read only for
                                    // files.
                                    entries.add(new DirEntry(entName));
                                } else {
                                    final long fileSize = NativeBridge.getDirentSizeSmb2(Companion, ent);
                                    // seconds to milliseconds
                                    final long timestamp = NativeBridge.getDirentDateSmb2(Companion, ent) * 1_000;
                                    final Date date = new Date(timestamp);
                                    final FileEntry fileEntry = new FileEntry(entName, fileSize, date);
                                    entries.add(fileEntry);
                                }
                            }
                        }
                    } finally {
                        NativeBridge.closeDirSmb2(Companion, handle, dir);
                    }
                } else {
                    // No wildcard matching is done here: the folder is read in full and only
                    // entries whose name equals filePattern exactly are kept, so the result holds
                    // zero or more entries with that name.
                    String dirPattern;
                    String filePattern;
                    // The last '/' splits folder and name, so files in subfolders are found too.
                    final int slash = pattern.lastIndexOf('/');
                    if (-1 != slash) {
                        // For example "docs/a.txt" gives folder "docs" and name "a.txt", while
                        // "a.txt" alone falls to the else branch with folder "" and name "a.txt".
                        dirPattern = pattern.substring(0, slash);
                        Intrinsics.checkNotNullExpressionValue(dirPattern, "this as java.lang.String…ing(startIndex, endIndex)");
                        filePattern = pattern.substring(slash + 1);
                        Intrinsics.checkNotNullExpressionValue(filePattern, "this as java.lang.String).substring(startIndex)");
                    } else {
                        dirPattern = "";
                        filePattern = pattern;
                    }

                    final long dir = NativeBridge.opendirSmb2(Companion, handle, dirPattern);
                    if (0 == dir) {
                        disconnectAndThrow(NativeBridge.getErrorSmb2(Companion, handle));
                    }
                    try {
                        entries = new ArrayList<>();
                        while (true) {
                            final long ent = NativeBridge.readdirSmb2(Companion, handle, dir);
                            if (0 == ent) {
                                break;
                            } else {
                                final String entName = NativeBridge.getDirentNameSmb2(Companion, ent);
                                // The name is compared by string equality, so case must match
                                // exactly for an entry to be kept.
                                if (Intrinsics.areEqual(entName, filePattern)) {
                                    final boolean isDir = 1 == NativeBridge.getDirentType(Companion, ent);
                                    // A lookup of "." or ".." matches an entry but adds nothing,
                                    // so it returns an empty list.
                                    if (Intrinsics.areEqual(filePattern, ".") || Intrinsics.areEqual(filePattern, "..")) {
                                        continue;
                                    } else if (isDir) {
                                        // filePattern is used as the name here; it equals entName
                                        // at this point.
                                        entries.add(new DirEntry(filePattern));
                                    } else {
                                        final long fileSize = NativeBridge.getDirentSizeSmb2(Companion, ent);
                                        final long timestamp = NativeBridge.getDirentDateSmb2(Companion, ent) * 1_000;
                                        final Date date = new Date(timestamp);
                                        final FileEntry fileEntry = new FileEntry(filePattern, fileSize, date);
                                        entries.add(fileEntry);
                                    }
                                }
                            }
                        }
                    } finally {
                        NativeBridge.closeDirSmb2(Companion, handle, dir);
                    }
                }
            } else {
                // A stat list of 0 is a failure and throws without a message text.
                final long stat = NativeBridge.findFile(Companion, handle, treeId, pattern);
                if (0 == stat) {
                    disconnectAndThrow();
                }
                entries = new ArrayList<>();
                // The entries are read by index from 0 to statCount minus 1; a count of 0 gives an
                // empty list.
                final int statCount = NativeBridge.statListCount(Companion, stat);
                for (int i = 0; i < statCount; ++i) {
                    final long statEntry = NativeBridge.statListAt(Companion, stat, i);
                    final String name = NativeBridge.getStatName(Companion, statEntry);
                    // Stat field 2 being non-zero marks a folder, and field 0 is read as the size
                    // below.
                    final boolean isDir = 0 != NativeBridge.getStat(Companion, statEntry, 2);
                    if (Intrinsics.areEqual(name, ".") || Intrinsics.areEqual(name, "..")) {
                        continue;
                    } else {
                        final DirEntry fileEntry;
                        if (isDir) {
                            fileEntry = new DirEntry(name);
                        } else {
                            final long fileSize = NativeBridge.getStat(Companion, statEntry, 0);
                            // Windows FILETIME (100 ns units since 1601) to Java epoch milliseconds
                            final long timestamp = (NativeBridge.getStat(Companion, statEntry, 6) - 116444736000000000L) / 10_000;
                            final Date date = new Date(timestamp);
                            fileEntry = new FileEntry(name, fileSize, date);
                        }
                        entries.add(fileEntry);
                    }
                }
                // The stat list is released once the loop is done, after every entry has been
                // copied into Java objects.
                NativeBridge.destroyStatList(Companion, stat);
            }
            return entries;
        }

        /**
         * Opens the file for reading (the flag true) and wraps the native handle in an unbuffered
         * InputStream; the caller must close the stream to release the handle.
         */
        public final InputStream openInputStream(final String path) throws IOException {
            Intrinsics.checkNotNullParameter(path, "path");
            final long file;
            if (getVersion() != 1) {
                file = NativeBridge.openSmb2(Companion, handle, path, true);
            } else {
                file = NativeBridge.openFile(Companion, handle, treeId, path, true);
            }
            // A file handle of 0 is a failure; the smb2 path attaches the context's error text,
            // while version 1 throws without one.
            if (0 == file) {
                if (getVersion() != 1) {
                    disconnectAndThrow(NativeBridge.getErrorSmb2(Companion, handle));
                } else {
                    disconnectAndThrow();
                }
            }

            final long size;
            if (getVersion() != 1) {
                size = NativeBridge.getFileSizeSmb2(Companion, handle, file);
                // The size call returns -1 on failure; the error text is taken first, then the
                // file is closed so the handle is not left open, and then the exception is thrown.
                if (-1 == size) {
                    final String err = NativeBridge.getErrorSmb2(Companion, handle);
                    NativeBridge.closeSmb2(Companion, handle, file);
                    disconnectAndThrow(err);
                }
            } else {
                // For version 1 the size is field 0 of the stat returned for the open file.
                final long stat = NativeBridge.statFd(Companion, handle, file);
                size = NativeBridge.getStat(Companion, stat, 0);
            }

            return new InputStream() {
                // Starts at the file size and drops by each byte count read; only available()
                // reads it.
                long remaining = size;

                @Override
                public int read() throws IOException {
                    // A one-byte buffer is read through read(byte[]); the 0xFF mask turns a byte
                    // such as 0xFF into 255, so data is never mistaken for the -1 end marker.
                    final byte[] b = new byte[1];
                    final int count = read(b);
                    return count > 0 ? (b[0] & 0xFF) : -1;
                }

                @Override
                public int read(byte[] b) throws IOException {
                    Intrinsics.checkNotNullParameter(b, "b");
                    // Reads into the whole array starting at offset 0.
                    return read(b, 0, b.length);
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    Intrinsics.checkNotNullParameter(b, "b");
                    int read;
                    if (getVersion() != 1) {
                        // Each call goes straight to the native read on this Share's handle and
                        // file; nothing is buffered in this class.
                        read = NativeBridge.readSmb2(Companion, getHandle(Share.this), file, b, off, len);
                    } else {
                        read = NativeBridge.readFile(Companion, getHandle(Share.this), file, b, off, len);
                    }
                    // A negative count is a failure and always throws. Only counts of 0 or more
                    // reach remaining. The natives read 0 at end of file, which is -1 here.
                    if (0 == read && len > 0) {
                        // With len 0 a native count of 0 skips this return, so 0 comes back and
                        // remaining stays the same.
                        return -1;
                    } else if (0 > read) {
                        if (getVersion() != 1) {
                            raiseError(Share.this, NativeBridge.getErrorSmb2(Companion, getHandle(Share.this)));
                        } else {
                            raiseError(Share.this);
                        }
                    } else {
                        remaining -= read;
                    }
                    return read;
                }

                @Override
                public long skip(long n) throws IOException {
                    // The default InputStream skip reads and discards through read(byte[], int,
                    // int), so remaining still drops by the bytes skipped.
                    return super.skip(n);
                }

                @Override
                public int available() {
                    // Bytes not yet read, capped at Integer.MAX_VALUE.
                    return (int) Math.min(remaining, Integer.MAX_VALUE);
                }

                // For version 1, closeFile has no result, so closed is set to 0 and this never
                // throws; for smb2, a non-zero close result throws with the context's error text.
                @Override
                public void close() throws IOException {
                    final int closed;
                    if (getVersion() != 1) {
                        closed = NativeBridge.closeSmb2(Companion, getHandle(Share.this), file);
                    } else {
                        NativeBridge.closeFile(Companion, getHandle(Share.this), file);
                        closed = 0;
                    }
                    if (0 != closed) {
                        raiseError(Share.this, NativeBridge.getErrorSmb2(Companion, getHandle(Share.this)));
                    }
                }
            };
        }

        /**
         * Opens the file for writing (the flag false) and wraps the handle in an unbuffered
         * OutputStream that the caller must close.
         */
        public final OutputStream openOutputStream(final String path) throws IOException {
            Intrinsics.checkNotNullParameter(path, "path");

            final long file;
            if (getVersion() != 1) {
                file = NativeBridge.openSmb2(Companion, handle, path, false);
            } else {
                file = NativeBridge.openFile(Companion, handle, treeId, path, false);
            }
            // Unlike the read path, a failed open throws here directly, without the offline cache
            // clearing in disconnectAndThrow.
            if (0 == file) {
                throw new IOException();
            }

            return new OutputStream() {

                @Override
                public void write(int b) throws IOException {
                    // Only the low 8 bits are kept, so write(0x1FF) sends the single byte 0xFF.
                    write(new byte[]{(byte) b});
                }

                @Override
                public void write(byte[] b) throws IOException {
                    Intrinsics.checkNotNullParameter(b, "b");
                    // Writes the whole array starting at offset 0.
                    write(b, 0, b.length);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    Intrinsics.checkNotNullParameter(b, "b");
                    // A native write may take fewer bytes than given, so it is repeated for the rest.
                    for (int written; len > 0; off += written, len -= written) {
                    // For example, len 10 with a first native count of 6 moves off to 6 and len to
                    // 4 for a second call; the loop ends when len reaches 0.
                    if (getVersion() != 1) {
                        written = NativeBridge.writeSmb2(Companion, getHandle(Share.this), file, b, off, len);
                    } else {
                        written = NativeBridge.writeFile(Companion, getHandle(Share.this), file, b, off, len);
                    }
                    // For smb2 any negative count raises an error with the context's error text;
                    // for version 1 a count of -1 raises one.
                    if (getVersion() != 1) {
                        if (0 > written) {
                            raiseError(Share.this, NativeBridge.getErrorSmb2(Companion, getHandle(Share.this)));
                        }
                    } else if (-1 == written) {
                        raiseError(Share.this);
                    }
                    }
                }

                // Nothing is buffered in this class; each write has already gone to the native
                // call, so flush has nothing to do.
                @Override
                public void flush() {

                }

                // Mirrors the input stream's close: version 1 never throws here, and smb2 throws
                // on a non-zero close result.
                @Override
                public void close() throws IOException {
                    final int closed;
                    if (getVersion() != 1) {
                        closed = NativeBridge.closeSmb2(Companion, getHandle(Share.this), file);
                    } else {
                        NativeBridge.closeFile(Companion, getHandle(Share.this), file);
                        closed = 0;
                    }
                    if (0 != closed) {
                        raiseError(Share.this, NativeBridge.getErrorSmb2(Companion, getHandle(Share.this)));
                    }
                }
            };
        }
    }

    /**
     * Base entry holding only a name; listFiles returns it for folders and uses it as the parent
     * of FileEntry. Because it is an inner class, each instance keeps a reference to its
     * SambaNative.
     */
    public class DirEntry {

        public final String getName() {
            return name;
        }

        private final String name;

        public DirEntry(final String name) {
            super();
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
        }
    }

    /**
     * File entry from listFiles with a size and a modification Date: seconds times 1000 on the
     * smb2 path, or a converted FILETIME on the version 1 path.
     */
    public final class FileEntry extends DirEntry {

        public final Date getModified() {
            return modified;
        }

        public final long getSize() {
            return size;
        }

        private final Date modified;
        private final long size;

        public FileEntry(final String name,
                         final long size,
                         final Date date) {
            super(name);
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(date, "date");
            this.size = size;
            this.modified = date;
        }
    }

    /**
     * Fixed at construction: 1 selects the session and tree natives, and any other value selects
     * the smb2 natives.
     */
    private final int version;
    /**
     * Native session handle for version 1, set by the constructor; it stays 0 for other versions,
     * and finalize resets it to 0 after destroying the session.
     */
    private long peer;
    /**
     * Map supplied by the caller and keyed by authority; this class only ever removes its own
     * authority from it, and only when offline.
     */
    private final Hashtable<String, SambaNative> sessionCache;
    private final String authority;
    /**
     * Login and password are stored only by the non-1 path of login, and are read by getList and
     * the Share constructor to set up each smb2 context.
     */
    private String login;
    private String password;
    /**
     * Set by connect; read by getList and the Share constructor, where a null value fails
     * checkNotNull.
     */
    private InetAddress ipAddress;

    public final String getAuthority() {
        return authority;
    }

    public final int getVersion() {
        return version;
    }

    /**
     * Always throws with the message. When offline it removes only this session from sessionCache;
     * it clears no Share entries, unlike Share.disconnectAndThrow.
     */
    private final void throwIOException(final String message) throws IOException {
        if (BaseApplication.companion.getInstance().createAppComponent().isOnline()) {
            throw new IOException(message);
        } else {
            sessionCache.remove(authority);
            throw new IOException(message);
        }
    }

    /**
     * Same as above, but the exception has no message.
     */
    private final void throwIOException() throws IOException {
        if (BaseApplication.companion.getInstance().createAppComponent().isOnline()) {
            throw new IOException();
        } else {
            sessionCache.remove(authority);
            throw new IOException();
        }
    }

    /**
     * Destroys the version 1 session once; setting peer to 0 afterwards is what the Share
     * finalizer checks before disconnecting a tree. Other versions hold no session here, since
     * each Share releases its own context.
     */
    @Override
    protected final void finalize() {
        if (0 != peer) {
            if (version == 1) {
                NativeBridge.destroySession(Companion, peer);
                peer = 0;
            }
        }
    }

    /**
     * Returns the share names on the server. For smb2 it builds a throwaway context, connects to
     * the IPC$ share and enumerates shares; for version 1 it asks the existing session. A null
     * result from either native is a failure.
     */
    public final String[] getList() throws IOException {
        String[] list;
        if (version != 1) {
            final long ctx = NativeBridge.initContextSmb2(Companion);
            // The outer finally destroys the context on every exit, including when the connect
            // below throws before the inner try is reached; the inner finally disconnects only
            // after a connect has succeeded.
            try {
                NativeBridge.setSecurityModeSmb2(Companion, ctx, 1);
                NativeBridge.setAuthenticationSmb2(Companion, ctx, 1);
                NativeBridge.setDomainSmb2(Companion, ctx, "");
                NativeBridge.setWorkstationSmb2(Companion, ctx, "");
                NativeBridge.setUserSmb2(Companion, ctx, login);
                NativeBridge.setPasswordSmb2(Companion, ctx, password);
                final InetAddress addr = ipAddress;
                Intrinsics.checkNotNull(addr);
                final String ipAddrStr = addr.getHostAddress();
                Intrinsics.checkNotNullExpressionValue(ipAddrStr, "ipAddress!!.hostAddress");
                final String smb2login = login;
                Intrinsics.checkNotNull(smb2login);
                if (0 != NativeBridge.connectShareSmb2(Companion, ctx, ipAddrStr, "IPC$", smb2login)) {
                    throwIOException(NativeBridge.getErrorSmb2(Companion, ctx));
                }
                try {
                    final String[] shareEnumAsyncSmb2 = NativeBridge.shareEnumAsyncSmb2(Companion, ctx);
                    if (shareEnumAsyncSmb2 != null) {
                        list = shareEnumAsyncSmb2;
                    } else {
                        throwIOException();
                        // The compiler cannot tell that throwIOException never returns, so this
                        // throw lets list count as definitely assigned; it is never reached.
                        throw new Error();
                    }
                } finally {
                    NativeBridge.disconnectShareSmb2(Companion, ctx);
                }
            } finally {
                NativeBridge.destroyContextSmb2(Companion, ctx);
            }
        } else {
            final String[] smbShareList = NativeBridge.getShareList(Companion, peer);
            if (smbShareList != null) {
                list = smbShareList;
            } else {
                throwIOException();
                throw new Error();
            }
        }
        return list;
    }

    /**
     * Stores the address for the smb2 path, which only connects later, per share. For version 1
     * the session connects now, and a non-zero code throws with that code in the message.
     */
    public final void connect(final String hostName,
                              final InetAddress ipAddress) throws IOException {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");
        this.ipAddress = ipAddress;
        if (version != 1) {
            this.ipAddress = ipAddress;
        } else {
            final BigInteger bi = new BigInteger(ipAddress.getAddress());
            final int code = NativeBridge.connectSession(
                    Companion, peer, hostName,
                    Integer.reverseBytes(bi.intValue()), 1);
            if (0 != code) {
                throwIOException("DSM error code: " + code);
            }
        }
    }

    /**
     * The smb2 path ignores domain, stores the credentials and then calls getList as a live check,
     * so bad credentials or an unreachable host throw here; the stored values remain set even when
     * it throws. Version 1 sets the credentials on the session and logs in, and a non-zero code
     * throws.
     */
    public final void login(final String domain,
                            final String login,
                            final String password) throws IOException {
        Intrinsics.checkNotNullParameter(domain, "domain");
        Intrinsics.checkNotNullParameter(login, "login");
        Intrinsics.checkNotNullParameter(password, "password");
        if (version != 1) {
            this.login = login;
            this.password = password;
            getList();
        } else {
            NativeBridge.setSessionCreds(Companion, peer, domain, login, password);
            final int code = NativeBridge.loginSession(Companion, peer);
            if (0 != code) {
                throwIOException("DSM error code: " + code);
            }
        }
    }

    /**
     * Returns the cached Share for this name if there is one; otherwise it builds and connects a
     * new Share, which may throw, and caches it only after it succeeds.
     */
    public final Share connect(final String share) throws IOException {
        Intrinsics.checkNotNullParameter(share, "name");
        final Share sambaTree = sambaTreeCache.get(share);
        if (null != sambaTree) {
            return sambaTree;
        } else {
            final Share newTree = new Share(peer, share);
            sambaTreeCache.put(share, newTree);
            return newTree;
        }
    }

    /**
     * Path separator matching the version: "/" for smb2 and a backslash for version 1. The '/'
     * split in listFiles applies only on the smb2 path.
     */
    public final String getDivider() {
        if (version != 1) {
            return "/";
        } else {
            return "\\";
        }
    }

    /**
     * For version 1 this creates the native session at once, and a handle of 0 throws from the
     * constructor; for other versions no native work happens until connect and login.
     */
    public SambaNative(final String authority,
                       final int version,
                       final Hashtable<String, SambaNative> sessionCache) throws IOException {
        super();
        Intrinsics.checkNotNullParameter(authority, "authority");
        Intrinsics.checkNotNullParameter(sessionCache, "sessionCache");
        this.authority = authority;
        this.version = version;
        this.sessionCache = sessionCache;
        if (version != 1) {
            this.peer = 0;
        } else {
            this.peer = NativeBridge.newSession(Companion);
            if (0 == this.peer) {
                throwIOException();
            }
        }
    }

    /**
     * Native entry points resolved through JNI. The smb_ group works on a session handle and a
     * tree id, and the smb2 group works on a context handle. Callers treat a returned handle of 0
     * as failure.
     */
    private static final native long smb_session_new();

    private static final native void smb_session_destroy(final long session);

    /**
     * ip_v4 receives the byte-reversed int built in connect; callers treat a non-zero return as
     * failure.
     */
    private static final native int smb_session_connect(final long session,
                                                        final String host, final int ip_v4,
                                                        final int curr_suid);

    private static final native void smb_session_set_creds(final long session,
                                                           final String domain,
                                                           final String login,
                                                           final String password);

    private static final native int smb_session_login(final long session);

    /**
     * Returns the share names, or null, which getList treats as failure.
     */
    private static final native String[] smb_share_get_list(final long session);

    private static final native int smb_directory_rm(final long session,
                                                     final int tree_id,
                                                     final String path);

    private static final native int smb_directory_create(final long session,
                                                         final int tree_id,
                                                         final String path);

    private static final native int smb_tree_disconnect(final long session,
                                                        final int tree_id);

    private static final native int smb_tree_connect(final long session,
                                                     final String share);

    private static final native int smb_file_rm(final long session,
                                                final int tree_id,
                                                final String path);

    /**
     * Returns a stat list handle that listFiles walks with smb_stat_list_count and
     * smb_stat_list_at, then frees with smb_stat_list_destroy.
     */
    private static final native long smb_find(final long session,
                                              final int tree_id,
                                              final String path);

    private static final native long smb_stat_list_at(final long list,
                                                      final int idx);

    private static final native int smb_stat_list_count(final long list);

    private static final native String smb_stat_name(final long list);

    private static final native void smb_stat_list_destroy(final long list);

    /**
     * mode true opens for reading and false for writing, as the two stream methods use it.
     */
    private static final native long smb_fopen(final long session,
                                               final int tree_id,
                                               final String path,
                                               final boolean mode);

    private static final native void smb_fclose(final long session,
                                                final long handle);

    /**
     * Callers treat a return of 0 with a non-zero len as end of file and a negative return as
     * failure.
     */
    private static final native int smb_fread(final long session,
                                              final long handle,
                                              final byte[] buffer,
                                              final int off,
                                              final int len);

    private static final native int smb_fwrite(final long session,
                                               final long handle,
                                               final byte[] buffer,
                                               final int off,
                                               final int len);

    private static final native long smb_stat_fd(final long session,
                                                 final long fid);

    /**
     * Reads one numeric field of a stat by index; the shown callers use 0 for size, 2 for the
     * folder flag and 6 for the FILETIME date.
     */
    private static final native long smb_stat_get(final long stat,
                                                  final int type);

    /**
     * Creates a context handle that must be released with smb2_destroy_context; getList and Share
     * do so in finally or finalize.
     */
    private static final native long smb2_init_context();

    private static final native void smb2_destroy_context(final long smb2);

    private static final native void smb2_set_security_mode(final long smb2,
                                                            final int mode);

    private static final native void smb2_set_authentication(final long smb2,
                                                             final int mode);

    private static final native void smb2_set_domain(final long smb2,
                                                     final String domain);

    private static final native void smb2_set_workstation(final long smb2,
                                                          final String workstation);

    private static final native void smb2_set_user(final long smb2,
                                                   final String user);

    private static final native void smb2_set_password(final long smb2,
                                                       final String password);

    /**
     * Returns 0 on success; on failure smb2_get_error on the same context gives the text used in
     * exceptions.
     */
    private static final native int smb2_connect_share(final long smb2,
                                                       final String server,
                                                       final String share,
                                                       final String user);

    private static final native String smb2_get_error(final long smb2);

    private static final native int smb2_disconnect_share(final long smb2);

    /**
     * Returns the share names, or null, which getList treats as failure.
     */
    private static final native String[] smb2_share_enum_async(final long smb2);

    private static final native int smb2_mkdir(final long smb2,
                                               final String path);

    private static final native int smb2_rmdir(final long smb2,
                                               final String path);

    private static final native int smb2_unlink(final long smb2,
                                                final String path);

    /**
     * smb2_opendir returns 0 on failure, smb2_readdir returns 0 at the end, and each open
     * directory is released by smb2_closedir.
     */
    private static final native long smb2_opendir(final long smb2,
                                                  final String path);

    private static final native long smb2_readdir(final long smb2,
                                                  final long dir);

    private static final native void smb2_closedir(final long smb2,
                                                   final long dir);

    private static final native long smb2_open(final long smb2,
                                               final String path,
                                               final boolean read);

    /**
     * Returns -1 on failure, as openInputStream checks.
     */
    private static final native long smb2_fstat_get_size(final long smb2,
                                                         final long handle);

    private static final native int smb2_close(final long smb2,
                                               final long handle);

    private static final native int smb2_read(final long smb2,
                                              final long handle,
                                              final byte[] buffer,
                                              final int off,
                                              final int len);

    private static final native int smb2_write(final long smb2,
                                               final long handle,
                                               final byte[] buffer,
                                               final int off,
                                               final int len);

    /**
     * These getters read the entry handle returned by smb2_readdir; listFiles calls them before
     * the next readdir.
     */
    private static final native String smb2dirent_get_name(final long dirent);

    private static final native int smb2dirent_get_type(final long dirent);

    private static final native long smb2dirent_get_size(final long dirent);

    private static final native long smb2dirent_get_date(final long dirent);


    /**
     * Holds no fields: private instance methods each call one native, and public static methods
     * take the instance as $this and forward to those methods. Code in this file always passes
     * Companion.
     */
    public static final class NativeBridge {
        private NativeBridge() {
            super();
        }

        /**
         * Reads the type that listFiles compares to 1 to spot folders.
         */
        private final int getDirentType(final long entry) {
            return smb2dirent_get_type(entry);
        }

        private final void closeFile(final long s, final long file) {
            smb_fclose(s, file);
        }

        private final int createDirectoryNative(final long session,
                                                final int treeId,
                                                final String path) {
            return smb_directory_create(session, treeId, path);
        }

        private final int removeFileNative(final long session,
                                           final int treeId,
                                           final String path) {
            return smb_file_rm(session, treeId, path);
        }

        private final int removeDirectoryNative(final long session,
                                                final int treeId,
                                                final String path) {
            return smb_directory_rm(session, treeId, path);
        }

        private final long findFileNative(final long session,
                                          final int treeId,
                                          final String path) {
            return smb_find(session, treeId, path);
        }

        private final long openFileNative(final long session,
                                          final int treeId,
                                          final String path,
                                          final boolean read) {
            return smb_fopen(session, treeId, path, read);
        }

        private final int readFileNative(final long session,
                                         final long file,
                                         final byte[] b,
                                         final int off,
                                         final int len) {
            return smb_fread(session, file, b, off, len);
        }

        private final int writeFileNative(final long session,
                                          final long file,
                                          final byte[] b,
                                          final int off,
                                          final int len) {
            return smb_fwrite(session, file, b, off, len);
        }

        /**
         * The address and the last int are forwarded unchanged to smb_session_connect.
         */
        private final int connectSessionNative(final long session,
                                               final String session_name,
                                               final int ipAddr,
                                               final int port) {
            return smb_session_connect(session, session_name, ipAddr, port);
        }

        private final void destroySessionNative(final long session) {
            smb_session_destroy(session);
        }

        private final void setSessionCredsNative(final long session,
                                                 final String domain,
                                                 final String login,
                                                 final String pwd) {
            smb_session_set_creds(session, domain, login, pwd);
        }

        private final int loginSessionNative(final long session) {
            return smb_session_login(session);
        }

        private final String[] getShareListNative(final long session) {
            return smb_share_get_list(session);
        }

        private final long newSessionNative() {
            return smb_session_new();
        }

        private final long statFdNative(final long session,
                                        final long file) {
            return smb_stat_fd(session, file);
        }

        /**
         * Despite the parameter name, callers pass a stat handle from statFd or statListAt, not a
         * file handle.
         */
        private final long getStatNative(final long file,
                                         final int type) {
            return smb_stat_get(file, type);
        }

        private final long initContextSmb2() {
            return smb2_init_context();
        }

        private final void destroyContextSmb2(final long ctx) {
            smb2_destroy_context(ctx);
        }

        private final void setSecurityModeSmb2(final long smb2,
                                               final int mode) {
            smb2_set_security_mode(smb2, mode);
        }

        private final void setAuthenticationSmb2(final long smb2,
                                                 final int mode) {
            smb2_set_authentication(smb2, mode);
        }

        private final void setDomainSmb2(final long smb2,
                                         final String domain) {
            smb2_set_domain(smb2, domain);
        }

        private final void setWorkstationSmb2(final long smb2,
                                              final String workstation) {
            smb2_set_workstation(smb2, workstation);
        }

        private final void setUserSmb2(final long smb2,
                                       final String user) {
            smb2_set_user(smb2, user);
        }

        private final void setPasswordSmb2(final long smb2,
                                           final String password) {
            smb2_set_password(smb2, password);
        }

        private final int connectShareSmb2(final long smb2,
                                           final String ip,
                                           final String share,
                                           final String login) {
            return smb2_connect_share(smb2, ip, share, login);
        }

        /**
         * Gives the error text of the last failure on that context; callers read it right after
         * the failing call.
         */
        private final String getErrorSmb2(final long smb2) {
            return smb2_get_error(smb2);
        }

        private final int disconnectShareSmb2(final long smb2) {
            return smb2_disconnect_share(smb2);
        }

        private final String[] shareEnumAsyncSmb2(final long smb2) {
            return smb2_share_enum_async(smb2);
        }

        private final int mkdirSmb2(final long smb2,
                                    final String path) {
            return smb2_mkdir(smb2, path);
        }

        private final int rmdirSmb2(final long smb2,
                                    final String path) {
            return smb2_rmdir(smb2, path);
        }

        private final int unlinkSmb2(final long smb2,
                                     final String path) {
            return smb2_unlink(smb2, path);
        }

        private final long opendirSmb2(final long smb2,
                                       final String dirPath) {
            return smb2_opendir(smb2, dirPath);
        }

        private final long readdirSmb2(final long smb2,
                                       final long dir) {
            return smb2_readdir(smb2, dir);
        }

        private final void closeDirSmb2(final long smb2,
                                        final long dir) {
            smb2_closedir(smb2, dir);
        }

        private final long openSmb2(final long smb2,
                                    final String filePath,
                                    final boolean read) {
            return smb2_open(smb2, filePath, read);
        }

        /**
         * Returns -1 on failure, which openInputStream handles by closing the file before
         * throwing.
         */
        private final long getFileSizeSmb2(final long smb2,
                                           final long fd) {
            return smb2_fstat_get_size(smb2, fd);
        }

        private final int closeSmb2(final long smb2,
                                    final long fd) {
            return smb2_close(smb2, fd);
        }

        private final int readSmb2(final long smb2,
                                   final long fd,
                                   final byte[] buf,
                                   final int off,
                                   final int len) {
            return smb2_read(smb2, fd, buf, off, len);
        }

        private final int writeSmb2(final long smb2,
                                    final long fd,
                                    final byte[] buf,
                                    final int off,
                                    final int len) {
            return smb2_write(smb2, fd, buf, off, len);
        }

        private final String getDirentNameSmb2(final long dirent) {
            return smb2dirent_get_name(dirent);
        }

        private final long getDirentSizeSmb2(final long dirent) {
            return smb2dirent_get_size(dirent);
        }

        private final long getDirentDateSmb2(final long dirent) {
            return smb2dirent_get_date(dirent);
        }

        private final int statListCountNative(final long list) {
            return smb_stat_list_count(list);
        }

        private final void destroyStatListNative(final long list) {
            smb_stat_list_destroy(list);
        }

        private final long statListAtNative(final long list,
                                            final int idx) {
            return smb_stat_list_at(list, idx);
        }

        private final String getStatNameNative(final long stat) {
            return smb_stat_name(stat);
        }

        private final int disconnectTreeNative(final long session,
                                               final int treeId) {
            return smb_tree_disconnect(session, treeId);
        }

        private final int connectTreeNative(final long session,
                                            final String share) {
            return smb_tree_connect(session, share);
        }

        /**
         * Each static method below calls the matching private method on $this with the same
         * arguments and adds no checks or conversions.
         */
        public static final int getDirentType(final NativeBridge $this,
                                              final long entry) {
            return $this.getDirentType(entry);
        }

        public static final void closeFile(final NativeBridge $this,
                                           final long s,
                                           final long file) {
            $this.closeFile(s, file);
        }

        public static final int createDirectory(final NativeBridge $this,
                                                final long session,
                                                final int treeId,
                                                final String path) {
            return $this.createDirectoryNative(session, treeId, path);
        }

        public static final int removeFile(final NativeBridge $this,
                                           final long session,
                                           final int treeId,
                                           final String path) {
            return $this.removeFileNative(session, treeId, path);
        }

        public static final int removeDirectory(final NativeBridge $this,
                                                final long session,
                                                final int treeId,
                                                final String path) {
            return $this.removeDirectoryNative(session, treeId, path);
        }

        public static final long findFile(final NativeBridge $this,
                                          final long session,
                                          final int treeId,
                                          final String path) {
            return $this.findFileNative(session, treeId, path);
        }

        /**
         * mode true opens for reading and false for writing.
         */
        public static final long openFile(final NativeBridge $this,
                                          final long session,
                                          final int tree,
                                          final String path,
                                          final boolean mode) {
            return $this.openFileNative(session, tree, path, mode);
        }

        public static final int readFile(final NativeBridge $this,
                                         final long session,
                                         final long file,
                                         final byte[] b,
                                         final int off,
                                         final int len) {
            return $this.readFileNative(session, file, b, off, len);
        }

        public static final int writeFile(final NativeBridge $this,
                                          final long session,
                                          final long file,
                                          final byte[] b,
                                          final int off,
                                          final int len) {
            return $this.writeFileNative(session, file, b, off, len);
        }

        public static final int connectSession(final NativeBridge $this,
                                               final long session,
                                               final String session_name,
                                               final int ipv4,
                                               final int port) {
            return $this.connectSessionNative(session, session_name, ipv4, port);
        }

        public static final void destroySession(final NativeBridge $this,
                                                final long session) {
            $this.destroySessionNative(session);
        }

        public static final void setSessionCreds(final NativeBridge $this,
                                                 final long session,
                                                 final String domain,
                                                 final String login,
                                                 final String pwd) {
            $this.setSessionCredsNative(session, domain, login, pwd);
        }

        public static final int loginSession(final NativeBridge $this,
                                             final long session) {
            return $this.loginSessionNative(session);
        }

        public static final String[] getShareList(final NativeBridge $this,
                                                  final long session) {
            return $this.getShareListNative(session);
        }

        public static final long newSession(final NativeBridge $this) {
            return $this.newSessionNative();
        }

        public static final long statFd(final NativeBridge $this,
                                        final long session,
                                        final long file) {
            return $this.statFdNative(session, file);
        }

        /**
         * file here is a stat handle, and type is the field index read by listFiles and
         * openInputStream.
         */
        public static final long getStat(final NativeBridge $this,
                                         final long file,
                                         final int type) {
            return $this.getStatNative(file, type);
        }

        public static final long initContextSmb2(final NativeBridge $this) {
            return $this.initContextSmb2();
        }

        public static final void destroyContextSmb2(final NativeBridge $this,
                                                    final long ctx) {
            $this.destroyContextSmb2(ctx);
        }

        public static final void setSecurityModeSmb2(final NativeBridge $this,
                                                     final long smb2,
                                                     final int mode) {
            $this.setSecurityModeSmb2(smb2, mode);
        }

        public static final void setAuthenticationSmb2(final NativeBridge $this,
                                                       final long smb2,
                                                       final int mode) {
            $this.setAuthenticationSmb2(smb2, mode);
        }

        public static final void setDomainSmb2(final NativeBridge $this,
                                               final long smb2,
                                               final String domain) {
            $this.setDomainSmb2(smb2, domain);
        }

        public static final void setWorkstationSmb2(final NativeBridge $this,
                                                    final long smb2,
                                                    final String workstation) {
            $this.setWorkstationSmb2(smb2, workstation);
        }

        public static final void setUserSmb2(final NativeBridge $this,
                                             final long smb2,
                                             final String user) {
            $this.setUserSmb2(smb2, user);
        }

        public static final void setPasswordSmb2(final NativeBridge $this,
                                                 final long smb2,
                                                 final String password) {
            $this.setPasswordSmb2(smb2, password);
        }

        public static final int connectShareSmb2(final NativeBridge $this,
                                                 final long smb2,
                                                 final String ip,
                                                 final String share,
                                                 final String login) {
            return $this.connectShareSmb2(smb2, ip, share, login);
        }

        public static final String getErrorSmb2(final NativeBridge $this,
                                                final long smb2) {
            return $this.getErrorSmb2(smb2);
        }

        public static final int disconnectShareSmb2(final NativeBridge $this,
                                                    final long smb2) {
            return $this.disconnectShareSmb2(smb2);
        }

        public static final String[] shareEnumAsyncSmb2(final NativeBridge $this,
                                                        final long smb2) {
            return $this.shareEnumAsyncSmb2(smb2);
        }

        public static final int mkdirSmb2(final NativeBridge $this,
                                          final long smb2,
                                          final String path) {
            return $this.mkdirSmb2(smb2, path);
        }

        public static final int rmdirSmb2(final NativeBridge $this,
                                          final long smb2,
                                          final String path) {
            return $this.rmdirSmb2(smb2, path);
        }

        public static final int unlinkSmb2(final NativeBridge $this,
                                           final long smb2,
                                           final String path) {
            return $this.unlinkSmb2(smb2, path);
        }

        public static final long opendirSmb2(final NativeBridge $this,
                                             final long smb2,
                                             final String dirPath) {
            return $this.opendirSmb2(smb2, dirPath);
        }

        public static final long readdirSmb2(final NativeBridge $this,
                                             final long smb2,
                                             final long dir) {
            return $this.readdirSmb2(smb2, dir);
        }

        public static final void closeDirSmb2(final NativeBridge $this,
                                              final long smb2,
                                              final long dir) {
            $this.closeDirSmb2(smb2, dir);
        }

        public static final long openSmb2(final NativeBridge $this,
                                          final long smb2,
                                          final String path,
                                          final boolean read) {
            return $this.openSmb2(smb2, path, read);
        }

        public static final long getFileSizeSmb2(final NativeBridge $this,
                                                 final long smb2,
                                                 final long handle) {
            return $this.getFileSizeSmb2(smb2, handle);
        }

        public static final int closeSmb2(final NativeBridge $this,
                                          final long smb2,
                                          final long handle) {
            return $this.closeSmb2(smb2, handle);
        }

        public static final int readSmb2(final NativeBridge $this,
                                         final long smb2,
                                         final long handle,
                                         final byte[] b,
                                         final int off,
                                         final int len) {
            return $this.readSmb2(smb2, handle, b, off, len);
        }

        public static final int writeSmb2(final NativeBridge $this,
                                          final long smb2,
                                          final long handle,
                                          final byte[] b,
                                          final int off,
                                          final int len) {
            return $this.writeSmb2(smb2, handle, b, off, len);
        }

        public static final String getDirentNameSmb2(final NativeBridge $this,
                                                     final long dirent) {
            return $this.getDirentNameSmb2(dirent);
        }

        public static final long getDirentSizeSmb2(final NativeBridge $this,
                                                   final long dirent) {
            return $this.getDirentSizeSmb2(dirent);
        }

        public static final long getDirentDateSmb2(final NativeBridge $this,
                                                   final long dirent) {
            return $this.getDirentDateSmb2(dirent);
        }

        public static final int statListCount(final NativeBridge $this,
                                              final long list) {
            return $this.statListCountNative(list);
        }

        public static final void destroyStatList(final NativeBridge $this,
                                                 final long list) {
            $this.destroyStatListNative(list);
        }

        public static final long statListAt(final NativeBridge $this,
                                            final long list,
                                            final int idx) {
            return $this.statListAtNative(list, idx);
        }

        public static final String getStatName(final NativeBridge $this,
                                               final long stat) {
            return $this.getStatNameNative(stat);
        }

        public static final int disconnectTree(final NativeBridge $this,
                                               final long session,
                                               final int treeId) {
            return $this.disconnectTreeNative(session, treeId);
        }

        public static final int connectTree(final NativeBridge $this,
                                            final long session,
                                            final String share) {
            return $this.connectTreeNative(session, share);
        }

        /**
         * The marker argument is ignored; this constructor only calls the private one and is how
         * Companion is built.
         */
        public NativeBridge(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * The one shared instance of NativeBridge used by every call in this file; since it has no
     * fields, sharing it carries no Java state.
     */
    public static final NativeBridge Companion = new NativeBridge(null);
}
