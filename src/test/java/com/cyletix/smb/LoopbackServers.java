package com.cyletix.smb;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;

/**
 * The loopback servers of .ci/loopback-servers.sh (smbd on 127.0.0.1:445, apache2 with mod_dav on
 * 127.0.0.1:18080), started here when they are not running yet. Tests fail where Debian's samba or
 * apache2 is missing (.ci/run installs them).
 */
public final class LoopbackServers {
    public static final File ROOT = new File("/tmp/office-loopback");
    public static final File SMB_SHARE = new File(ROOT, "smb/share");
    public static final File DAV_ROOT = new File(ROOT, "dav/root");

    public static void start(int port) throws Exception {
        if (!open(port)) {
            File script = new File("../.ci/loopback-servers.sh");
            assertTrue("no " + script, script.isFile());
            Process p = new ProcessBuilder("bash", script.getPath()).inheritIO().start();
            assertTrue("loopback servers did not start (samba / apache2 installed?)", p.waitFor() == 0 && open(port));
        }
    }

    private static boolean open(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 2000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A fresh, empty folder for one test, owned by the given server user when one is given. */
    public static File folder(File parent, String name, String owner) throws IOException {
        File dir = new File(parent, name);
        delete(dir);
        if (!dir.mkdirs()) throw new IOException("mkdir " + dir);
        own(dir, owner);
        return dir;
    }

    public static File write(File dir, String name, String text, String owner) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        own(f, owner);
        return f;
    }

    private static void own(File f, String owner) throws IOException {
        if (owner == null) return;
        Path p = f.toPath();
        UserPrincipal user = p.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(owner);
        Files.setOwner(p, user);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    private LoopbackServers() {
    }
}
