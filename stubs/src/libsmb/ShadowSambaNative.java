/*
 * Stands in for the native library libsmb behind com.cyletix.smb.SambaNative: a Robolectric shadow of
 * its static natives that hands the work on to jcifs-ng. The smb_* set keeps libdsm's contract (SMBv1;
 * paths with '\' from the share root; 0 = success or failure handle; DSM error codes; 0 bytes at end of
 * file), the smb2_* set keeps libsmb2's (SMBv2/3; paths with '/' relative to the share; negative errno;
 * smb2_get_error text; dirent type 1 = directory, date in seconds; 0 bytes at end of file).
 */
package libsmb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import jcifs.CIFSContext;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.cyletix.smb.SambaNative", isInAndroidSdk = false)
public class ShadowSambaNative {
    private static final int DSM_ERROR_GENERIC = -1, DSM_ERROR_NT = -2, DSM_ERROR_NETWORK = -3;
    private static final int EIO = 5, ENOENT = 2, EACCES = 13;

    /** An SMBv1 session (libdsm smb_session). */
    static final class Session {
        String server;
        CIFSContext cifs;
        String domain, login, password;
        String[] shares;
    }

    /** A listed entry or an open file's stat (libdsm smb_stat / libsmb2 smb2dirent). */
    static final class Stat {
        final String name;
        final long size;
        final boolean dir;
        final long modifiedMs;

        Stat(String name, long size, boolean dir, long modifiedMs) {
            this.name = name;
            this.size = size;
            this.dir = dir;
            this.modifiedMs = modifiedMs;
        }

        static Stat of(SmbFile f) throws IOException {
            String name = f.getName();
            if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            boolean dir = f.isDirectory();
            return new Stat(name, dir ? 0 : f.length(), dir, f.lastModified());
        }
    }

    /** An open file; 'stat' holds its size. */
    static final class OpenFile {
        InputStream in;
        OutputStream out;
        long stat;
    }

    /** An SMBv2/3 context (libsmb2 smb2_context), connected to one share. */
    static final class Context {
        String domain = "", workstation = "", user, password, error = "";
        CIFSContext cifs;
        SmbFile root;
        String[] shares;
    }

    /** An open directory: its entries as dirent handles, and the read position. */
    static final class Dir {
        final List<Long> entries = new ArrayList<>();
        int next;
    }

    static String url(String server) {
        return "smb://" + (server.indexOf(':') >= 0 ? "[" + server + "]" : server) + "/";
    }

    /** A file or folder below a share root, from a path with either separator. */
    static SmbFile resource(SmbFile root, String path, boolean dir) throws IOException {
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) p = p.substring(1);
        if (dir && !p.isEmpty() && !p.endsWith("/")) p += "/";
        return p.isEmpty() ? root : new SmbFile(root, p);
    }

    static String[] listShares(String server, CIFSContext cifs) throws IOException {
        List<String> names = new ArrayList<>();
        for (String s : new SmbFile(url(server), cifs).list()) {
            names.add(s.endsWith("/") ? s.substring(0, s.length() - 1) : s);
        }
        return names.toArray(new String[0]);
    }

    static int dsmError(Exception e) {
        return e instanceof SmbAuthException ? DSM_ERROR_NT : e instanceof java.net.ConnectException ? DSM_ERROR_NETWORK : DSM_ERROR_GENERIC;
    }

    // ---- SMBv1 (libdsm) ----

    @Implementation
    protected static long smb_session_new() {
        return Smb.put(new Session());
    }

    @Implementation
    protected static void smb_session_destroy(long session) {
        Smb.free(session);
    }

    /** ip is the IPv4 address in network byte order read as a little-endian int. */
    @Implementation
    protected static int smb_session_connect(long session, String host, int ip, int transport) {
        Session s = Smb.get(session);
        int be = Integer.reverseBytes(ip);
        try {
            InetAddress address = InetAddress.getByAddress(new byte[]{(byte) (be >>> 24), (byte) (be >>> 16), (byte) (be >>> 8), (byte) be});
            try (Socket socket = new Socket()) {
                // The host name and transport arguments are ignored here: the stub always probes
                // TCP port 445 with a 10 s timeout and closes the socket at once, leaving jcifs to
                // open its own connections at login. libdsm instead connects over the transport it
                // is asked for, NetBIOS session service on port 139 included.
                socket.connect(new InetSocketAddress(address, 445), 10000);
            }
            s.server = address.getHostAddress();
            return 0;
        } catch (IOException e) {
            return DSM_ERROR_NETWORK;
        }
    }

    @Implementation
    protected static void smb_session_set_creds(long session, String domain, String login, String password) {
        Session s = Smb.get(session);
        s.domain = domain;
        s.login = login;
        s.password = password;
    }

    /** Authenticates by listing the shares, which needs a logged-in session. */
    @Implementation
    protected static int smb_session_login(long session) {
        Session s = Smb.get(session);
        if (s.server == null) return DSM_ERROR_NETWORK;
        try {
            CIFSContext cifs = Smb.context(true, s.domain, s.login, s.password);
            s.shares = listShares(s.server, cifs);
            s.cifs = cifs;
            return 0;
        } catch (IOException e) {
            return dsmError(e);
        }
    }

    @Implementation
    protected static String[] smb_share_get_list(long session) {
        Session s = Smb.get(session);
        if (s.cifs == null) return null;
        try {
            return s.shares = listShares(s.server, s.cifs);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static int smb_tree_connect(long session, String share) {
        Session s = Smb.get(session);
        if (s.cifs == null) return 0;
        try {
            SmbFile root = new SmbFile(url(s.server) + share + "/", s.cifs);
            return root.exists() ? (int) Smb.put(root) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static int smb_tree_disconnect(long session, int treeId) {
        Smb.free(treeId);
        return 0;
    }

    /** pattern is a path from the share root; a '*' or '?' in its last part lists the folder. */
    @Implementation
    protected static long smb_find(long session, int treeId, String pattern) {
        SmbFile root = Smb.get(treeId);
        if (root == null) return 0;
        String p = pattern.replace('\\', '/');
        int slash = p.lastIndexOf('/');
        String dir = slash < 0 ? "" : p.substring(0, slash), name = p.substring(slash + 1);
        List<Stat> stats = new ArrayList<>();
        try {
            if (name.indexOf('*') >= 0 || name.indexOf('?') >= 0) {
                SmbFile folder = resource(root, dir, true);
                for (SmbFile f : "*".equals(name) ? folder.listFiles() : folder.listFiles(name)) {
                    stats.add(Stat.of(f));
                }
            } else {
                SmbFile f = resource(root, p, false);
                if (f.exists()) stats.add(Stat.of(f));
            }
        } catch (IOException e) {
            return 0;
        }
        List<Long> list = new ArrayList<>();
        for (Stat st : stats) list.add(Smb.put(st));
        return Smb.put(list);
    }

    @Implementation
    protected static int smb_stat_list_count(long list) {
        List<Long> l = Smb.get(list);
        return l.size();
    }

    @Implementation
    protected static long smb_stat_list_at(long list, int idx) {
        List<Long> l = Smb.get(list);
        return l.get(idx);
    }

    @Implementation
    protected static String smb_stat_name(long stat) {
        Stat st = Smb.get(stat);
        return st.name;
    }

    /** Field 0 size, 1 allocation size, 2 is-directory, others a FILETIME (100 ns since 1601). */
    @Implementation
    protected static long smb_stat_get(long stat, int type) {
        Stat st = Smb.get(stat);
        switch (type) {
            case 0:
            // The allocation size is answered with the file's length. libdsm passes on the
            // server's allocated size, which can differ from the length.
            case 1:
                return st.size;
            case 2:
                return st.dir ? 1 : 0;
            // Every time field gives the same last-modified time, where libdsm keeps creation,
            // access, write and change times apart. For example, modifiedMs 1000 gives 1000 ×
            // 10,000 + 116444736000000000 = 116444736010000000.
            default:
                return st.modifiedMs * 10_000 + 116444736000000000L;
        }
    }

    @Implementation
    protected static void smb_stat_list_destroy(long list) {
        List<Long> l = Smb.get(list);
        for (long st : l) Smb.free(st);
        Smb.free(list);
    }

    /** read true opens for reading; false creates or truncates the file for writing. */
    @Implementation
    protected static long smb_fopen(long session, int treeId, String path, boolean read) {
        SmbFile root = Smb.get(treeId);
        if (root == null) return 0;
        try {
            return open(resource(root, path, false), read);
        } catch (IOException e) {
            return 0;
        }
    }

    static long open(SmbFile f, boolean read) throws IOException {
        OpenFile file = new OpenFile();
        if (read) {
            file.in = f.openInputStream();
            file.stat = Smb.put(Stat.of(f));
        } else {
            file.out = f.openOutputStream(false);
            file.stat = Smb.put(new Stat(f.getName(), 0, false, System.currentTimeMillis()));
        }
        return Smb.put(file);
    }

    static int close(long handle) {
        OpenFile file = Smb.get(handle);
        if (file == null) return -EIO;
        Smb.free(handle);
        Smb.free(file.stat);
        try {
            if (file.in != null) file.in.close();
            if (file.out != null) file.out.close();
            return 0;
        } catch (IOException e) {
            return -EIO;
        }
    }

    static int read(long handle, byte[] buffer, int off, int len) throws IOException {
        OpenFile file = Smb.get(handle);
        int n = file.in.read(buffer, off, len);
        return n < 0 ? 0 : n;
    }

    static int write(long handle, byte[] buffer, int off, int len) throws IOException {
        OpenFile file = Smb.get(handle);
        file.out.write(buffer, off, len);
        return len;
    }

    @Implementation
    protected static void smb_fclose(long session, long handle) {
        close(handle);
    }

    @Implementation
    protected static int smb_fread(long session, long handle, byte[] buffer, int off, int len) {
        try {
            return read(handle, buffer, off, len);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected static int smb_fwrite(long session, long handle, byte[] buffer, int off, int len) {
        try {
            return write(handle, buffer, off, len);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected static long smb_stat_fd(long session, long fid) {
        OpenFile file = Smb.get(fid);
        return file == null ? 0 : file.stat;
    }

    @Implementation
    protected static int smb_directory_create(long session, int treeId, String path) {
        SmbFile root = Smb.get(treeId);
        try {
            resource(root, path, true).mkdir();
            return 0;
        } catch (IOException e) {
            return dsmError(e);
        }
    }

    @Implementation
    protected static int smb_directory_rm(long session, int treeId, String path) {
        SmbFile root = Smb.get(treeId);
        try {
            SmbFile dir = resource(root, path, true);
            if (dir.list().length != 0) return DSM_ERROR_NT;
            dir.delete();
            return 0;
        } catch (IOException e) {
            return dsmError(e);
        }
    }

    @Implementation
    protected static int smb_file_rm(long session, int treeId, String path) {
        SmbFile root = Smb.get(treeId);
        try {
            SmbFile f = resource(root, path, false);
            if (f.isDirectory()) return DSM_ERROR_NT;
            f.delete();
            return 0;
        } catch (IOException e) {
            return dsmError(e);
        }
    }

    // ---- SMBv2/3 (libsmb2) ----

    static int fail(Context c, Exception e, int errno) {
        c.error = Smb.message(e);
        return -(e instanceof SmbAuthException ? EACCES : errno);
    }

    @Implementation
    protected static long smb2_init_context() {
        return Smb.put(new Context());
    }

    @Implementation
    protected static void smb2_destroy_context(long smb2) {
        Smb.free(smb2);
    }

    /**
     * The mode is dropped here; libsmb2 keeps the signing mode on the context for the connection
     * to use.
     */
    @Implementation
    protected static void smb2_set_security_mode(long smb2, int mode) {
    }

    /**
     * The mode is dropped here; jcifs chooses the authentication method, where libsmb2 uses the
     * mechanism set here.
     */
    @Implementation
    protected static void smb2_set_authentication(long smb2, int mode) {
    }

    @Implementation
    protected static void smb2_set_domain(long smb2, String domain) {
        ((Context) Smb.get(smb2)).domain = domain;
    }

    /**
     * The workstation is stored but never passed to jcifs, unlike libsmb2, which sends it during
     * NTLM authentication.
     */
    @Implementation
    protected static void smb2_set_workstation(long smb2, String workstation) {
        ((Context) Smb.get(smb2)).workstation = workstation;
    }

    @Implementation
    protected static void smb2_set_user(long smb2, String user) {
        ((Context) Smb.get(smb2)).user = user;
    }

    @Implementation
    protected static void smb2_set_password(long smb2, String password) {
        ((Context) Smb.get(smb2)).password = password;
    }

    /** Logs in and connects the share; IPC$ is checked by enumerating the shares through it. */
    @Implementation
    protected static int smb2_connect_share(long smb2, String server, String share, String user) {
        Context c = Smb.get(smb2);
        try {
            c.cifs = Smb.context(false, c.domain, user, c.password);
            if ("IPC$".equals(share)) {
                c.shares = listShares(server, c.cifs);
                return 0;
            }
            SmbFile root = new SmbFile(url(server) + share + "/", c.cifs);
            if (!root.exists()) {
                c.error = "No such share: " + share;
                return -ENOENT;
            }
            c.root = root;
            return 0;
        } catch (IOException e) {
            return fail(c, e, EIO);
        }
    }

    @Implementation
    protected static String smb2_get_error(long smb2) {
        Context c = Smb.get(smb2);
        return c == null ? "" : c.error;
    }

    @Implementation
    protected static int smb2_disconnect_share(long smb2) {
        Context c = Smb.get(smb2);
        c.root = null;
        return 0;
    }

    /**
     * The stub sends no request: it returns the list read when connecting to IPC$, or null if that
     * never happened. libsmb2 asks the server for the shares through an RPC call on IPC$.
     */
    @Implementation
    protected static String[] smb2_share_enum_async(long smb2) {
        Context c = Smb.get(smb2);
        return c.shares;
    }

    @Implementation
    protected static int smb2_mkdir(long smb2, String path) {
        Context c = Smb.get(smb2);
        try {
            resource(c.root, path, true).mkdir();
            return 0;
        } catch (IOException e) {
            return fail(c, e, EIO);
        }
    }

    @Implementation
    protected static int smb2_rmdir(long smb2, String path) {
        Context c = Smb.get(smb2);
        try {
            SmbFile dir = resource(c.root, path, true);
            if (dir.list().length != 0) {
                c.error = "Directory not empty: " + path;
                return -39;
            }
            dir.delete();
            return 0;
        } catch (IOException e) {
            return fail(c, e, EIO);
        }
    }

    @Implementation
    protected static int smb2_unlink(long smb2, String path) {
        Context c = Smb.get(smb2);
        try {
            SmbFile f = resource(c.root, path, false);
            if (f.isDirectory()) {
                c.error = "Is a directory: " + path;
                return -21;
            }
            f.delete();
            return 0;
        } catch (IOException e) {
            return fail(c, e, EIO);
        }
    }

    @Implementation
    protected static long smb2_opendir(long smb2, String path) {
        Context c = Smb.get(smb2);
        try {
            Dir dir = new Dir();
            for (SmbFile f : resource(c.root, path, true).listFiles()) {
                dir.entries.add(Smb.put(Stat.of(f)));
            }
            return Smb.put(dir);
        } catch (IOException e) {
            fail(c, e, ENOENT);
            return 0;
        }
    }

    @Implementation
    protected static long smb2_readdir(long smb2, long dir) {
        Dir d = Smb.get(dir);
        return d.next < d.entries.size() ? d.entries.get(d.next++) : 0;
    }

    @Implementation
    protected static void smb2_closedir(long smb2, long dir) {
        Dir d = Smb.get(dir);
        for (long e : d.entries) Smb.free(e);
        Smb.free(dir);
    }

    @Implementation
    protected static String smb2dirent_get_name(long dirent) {
        return ((Stat) Smb.get(dirent)).name;
    }

    @Implementation
    protected static int smb2dirent_get_type(long dirent) {
        return ((Stat) Smb.get(dirent)).dir ? 1 : 0;
    }

    @Implementation
    protected static long smb2dirent_get_size(long dirent) {
        return ((Stat) Smb.get(dirent)).size;
    }

    @Implementation
    protected static long smb2dirent_get_date(long dirent) {
        return ((Stat) Smb.get(dirent)).modifiedMs / 1000;
    }

    @Implementation
    protected static long smb2_open(long smb2, String path, boolean read) {
        Context c = Smb.get(smb2);
        try {
            return open(resource(c.root, path, false), read);
        } catch (IOException e) {
            fail(c, e, ENOENT);
            return 0;
        }
    }

    @Implementation
    protected static long smb2_fstat_get_size(long smb2, long handle) {
        OpenFile file = Smb.get(handle);
        return file == null ? -1 : ((Stat) Smb.get(file.stat)).size;
    }

    @Implementation
    protected static int smb2_close(long smb2, long handle) {
        int r = close(handle);
        if (r != 0) ((Context) Smb.get(smb2)).error = "close failed";
        return r;
    }

    @Implementation
    protected static int smb2_read(long smb2, long handle, byte[] buffer, int off, int len) {
        try {
            return read(handle, buffer, off, len);
        } catch (IOException e) {
            return fail(Smb.get(smb2), e, EIO);
        }
    }

    @Implementation
    protected static int smb2_write(long smb2, long handle, byte[] buffer, int off, int len) {
        try {
            return write(handle, buffer, off, len);
        } catch (IOException e) {
            return fail(Smb.get(smb2), e, EIO);
        }
    }
}
