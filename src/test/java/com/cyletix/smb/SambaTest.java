package com.cyletix.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.cyletix.nativeview.FileChooserActivity;
import com.cyletix.nativeview.OpenTabTest;

import libsmb.ShadowNetbiosNative;
import libsmb.ShadowSambaNative;
import mime.SchemeProgressListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Host;

/**
 * J14 against Debian's smbd on 127.0.0.1 (share "docs", user smbtest), through SambaScheme and
 * SambaNative with libsmb replaced by the jcifs-ng shadows, for SMBv2/3 and SMBv1; adding and deleting
 * hosts and opening a file also from the home screen's Open tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSambaNative.class, ShadowNetbiosNative.class})
public class SambaTest {
    private static final String HOST = "127.0.0.1";
    private File dir;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LoopbackServers.start(445);
        dir = LoopbackServers.folder(LoopbackServers.SMB_SHARE, "sambatest", null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SambaScheme.getSessions().clear();
    }

    @After
    public void tearDown() {
        SambaScheme.getSessions().clear();
        com.android.billingclient.api.BillingClient.OWNED.clear();
        try {
            engine.shadows.ShadowOpenOfficeService.endProcess();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.clearProperty("jcifs.netbios.baddr");
    }

    /** Home screen, Open tab, Samba: locked while unpaid; once paid, the chooser on smb:/. */
    private static FileChooserActivity openSamba() throws Exception {
        System.setProperty("jcifs.netbios.baddr", HOST);
        return OpenTabTest.openPaidSource("Samba / NAS", Uri.parse("smb:/"));
    }

    private static void addHost(FileChooserActivity chooser, String host) {
        shadowOf(chooser).clickMenuItem(R.id.add_host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText(host);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void openTabSambaLockedUntilPaidThenAddsHostsByNameAndAddressAndDeletesOne() throws Exception {
        FileChooserActivity chooser = openSamba();
        // Each host resolves on a worker before it is saved: the next is added once it shows.
        addHost(chooser, "localhost");
        OpenTabTest.row(chooser, "localhost (manual)");
        addHost(chooser, HOST);
        OpenTabTest.row(chooser, HOST + " (manual)");
        assertEquals(new java.util.HashSet<>(Arrays.asList("localhost", HOST)),
                chooser.getSharedPreferences("smb", 0).getStringSet("key.host.names", null));

        // A host is deleted from its row menu.
        start.ChooserScreen.longTap(chooser, "localhost (manual)");
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        start.ChooserScreen.await(() -> !start.ChooserScreen.shown(chooser).contains("localhost (manual)"));
        assertEquals(new java.util.HashSet<>(Arrays.asList(HOST)),
                chooser.getSharedPreferences("smb", 0).getStringSet("key.host.names", null));
    }

    private static SambaNative login(int version, String password) throws IOException {
        SambaNative samba = new SambaNative(HOST, version, SambaScheme.getSessions());
        samba.connect(HOST, InetAddress.getByName(HOST));
        samba.login(HOST, "smbtest", password);
        SambaScheme.getSessions().put(HOST, samba);
        return samba;
    }

    private static Uri uri(String path) {
        return Uri.parse("smb://" + HOST + "/docs/sambatest/" + path);
    }

    private SchemeProgressListener progress() {
        return new SchemeProgressListener() {
            public void onCancel() {
            }

            public FragmentActivity getHostActivity() {
                return activity;
            }

            public void onProgress(long progress, long max) {
            }

            public void onStarted() {
            }
        };
    }

    /** Runs openConnection on a worker while the test answers the login dialog on the main thread. */
    private SambaNative loginThroughDialog(String password, boolean save, boolean smb2) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                result.set(SambaScheme.helper.openConnection(Uri.parse("smb://" + HOST), activity));
            } catch (Throwable e) {
                result.set(e);
            }
        });
        worker.start();
        AlertDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertNotNull("login dialog", dialog);
        ((android.widget.EditText) dialog.findViewById(R.id.userName)).setText("smbtest");
        ((android.widget.EditText) dialog.findViewById(R.id.password)).setText(password);
        ((android.widget.CheckBox) dialog.findViewById(R.id.saveCredentials)).setChecked(save);
        ((android.widget.Switch) dialog.findViewById(R.id.versionSwitch)).setChecked(smb2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        worker.join(60000);
        if (result.get() instanceof IOException) throw (IOException) result.get();
        return (SambaNative) result.get();
    }

    @Test
    public void loginRefusesWrongPasswordAndSavesCredentialsWhenAsked() throws Exception {
        try {
            loginThroughDialog("wrong", false, true);
            fail("wrong password accepted");
        } catch (IOException expected) {
        }
        assertNull(SambaScheme.getSessions().get(HOST));

        SambaNative samba = loginThroughDialog("smbpass", true, true);
        assertEquals(2, samba.getVersion());
        assertTrue(SambaScheme.getSessions().get(HOST) == samba);
        SharedPreferences prefs = activity.getSharedPreferences("smb", 0);
        assertEquals("smbtest", prefs.getString("key.nas." + HOST + ".username", null));
        assertEquals("smbpass", prefs.getString("key.nas." + HOST + ".password", null));
        assertEquals(2, prefs.getInt("key.nas." + HOST + ".version", 0));
    }

    @Test
    public void smb1LoginRefusesWrongPassword() throws Exception {
        try {
            login(1, "wrong");
            fail("wrong password accepted");
        } catch (IOException expected) {
        }
        assertTrue(Arrays.asList(login(1, "smbpass").getList()).contains("docs"));
    }

    private void listsSharesFoldersAndFiles(int version) throws Exception {
        File sub = LoopbackServers.folder(dir, "sub", null);
        LoopbackServers.write(sub, "a.odt", "12345", null);
        new File(sub, "inner").mkdir();
        new File(sub, "a.odt").setLastModified(1_600_000_000_000L);
        SambaNative samba = login(version, "smbpass");
        assertTrue(Arrays.asList(samba.getList()).contains("docs"));

        String divider = samba.getDivider();
        String path = SambaScheme.helper.getRemotePath(uri("sub"), version);
        List<SambaNative.DirEntry> entries = samba.connect("docs").listFiles(path + divider + "*");
        List<String> names = new ArrayList<>();
        for (SambaNative.DirEntry e : entries) names.add(e.getName());
        assertEquals(2, entries.size());
        assertTrue(names.contains("inner"));
        SambaNative.FileEntry file = (SambaNative.FileEntry) entries.get(names.indexOf("a.odt"));
        assertEquals(5, file.getSize());
        assertEquals(1_600_000_000L, file.getModified().getTime() / 1000);
        assertFalse(entries.get(names.indexOf("inner")) instanceof SambaNative.FileEntry);
    }

    @Test
    public void listsSharesFoldersAndFilesSmb2() throws Exception {
        listsSharesFoldersAndFiles(2);
    }

    @Test
    public void listsSharesFoldersAndFilesSmb1() throws Exception {
        listsSharesFoldersAndFiles(1);
    }

    @Test
    public void opensFileIntoCacheAndSavesChangedFileBackSmb2() throws Exception {
        opensFileIntoCacheAndSavesChangedFileBack(2);
    }

    @Test
    public void opensFileIntoCacheAndSavesChangedFileBackSmb1() throws Exception {
        opensFileIntoCacheAndSavesChangedFileBack(1);
    }

    private void opensFileIntoCacheAndSavesChangedFileBack(int version) throws Exception {
        File sub = LoopbackServers.folder(dir, "sub", null);
        LoopbackServers.write(sub, "doc.odt", "first version", null);
        login(version, "smbpass");
        SambaScheme scheme = new SambaScheme(activity.getCacheDir());
        Uri doc = uri("sub/doc.odt");

        File local = scheme.downloadTo(doc, activity.getCacheDir(), progress());
        assertEquals("first version", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

        // Save: the file in a subfolder exists, so the chooser asks to replace it; then upload.
        assertTrue(scheme.deleteFile(doc, activity));
        assertFalse(scheme.deleteFile(uri("sub/other.odt"), activity));
        assertEquals(doc, scheme.createChild(uri("sub"), "doc.odt", activity));
        byte[] big = new byte[200_000];
        Arrays.fill(big, (byte) 'x');
        Files.write(local.toPath(), big);
        scheme.download(doc, local, progress());
        assertTrue(Arrays.equals(big, Files.readAllBytes(new File(sub, "doc.odt").toPath())));
    }

    @Test
    public void shareStreamEndsWithMinusOne() throws Exception {
        LoopbackServers.write(dir, "short.txt", "abc", null);
        for (int version : new int[]{1, 2}) {
            SambaScheme.getSessions().clear();
            SambaNative samba = login(version, "smbpass");
            try (InputStream in = samba.connect("docs").openInputStream(SambaScheme.helper.getRemotePath(uri("short.txt"), version))) {
                byte[] buf = new byte[10];
                assertEquals(3, in.read(buf));
                assertEquals(-1, in.read(buf));
            }
        }
    }

    @Test
    public void makesAndDeletesFolderAndDeletesFile() throws Exception {
        LoopbackServers.write(dir, "gone.odt", "x", null);
        for (int version : new int[]{1, 2}) {
            SambaScheme.getSessions().clear();
            SambaNative samba = login(version, "smbpass");
            SambaNative.Share share = samba.connect("docs");
            share.makeDirectory(SambaScheme.helper.getRemotePath(uri("made"), version));
            assertTrue(new File(dir, "made").isDirectory());
            new SambaFolder(uri("made"), samba).delete();
            assertFalse(new File(dir, "made").exists());
        }
        new SambaFile2(uri("gone.odt"), login(2, "smbpass"), 1, new java.util.Date()).delete();
        assertFalse(new File(dir, "gone.odt").exists());
    }

    @Test
    @Config(qualifiers = "h2000dp", shadows = engine.shadows.ShadowOpenOfficeService.class)
    public void openTabSambaOpensTappedFileInEditor() throws Exception {
        LoopbackServers.write(dir, "doc.odt", "first version", null);
        FileChooserActivity chooser = openSamba();
        addHost(chooser, HOST);
        OpenTabTest.tap(chooser, HOST + " (manual)");
        AlertDialog login = null;
        for (long end = System.currentTimeMillis() + 30000; login == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Host.idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            login = d != null && d.isShowing() && d.findViewById(R.id.userName) != null ? d : null;
        }
        ((android.widget.EditText) login.findViewById(R.id.userName)).setText("smbtest");
        ((android.widget.EditText) login.findViewById(R.id.password)).setText("smbpass");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        OpenTabTest.tap(chooser, "docs");
        OpenTabTest.tap(chooser, "sambatest");
        OpenTabTest.tap(chooser, "doc.odt");
        android.content.Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals("openoffice.android.X11Activity", editor.getComponent().getClassName());
        assertEquals(uri("doc.odt"), editor.getData());
        // The editor copies the file into the source's cache and starts the engine on its URI.
        openoffice.android.X11Activity x11 = new openoffice.android.EditorSession(editor, true).activity;
        assertTrue(Arrays.asList(engine.shadows.EnginePeers.argv).contains(editor.getData().toString()));
        mime.SchemeDelegate source = (mime.SchemeDelegate) openoffice.android.OfficeApplication.getInstance().getSchemeMap(x11).get("smb");
        File copy = source.resolveLocal(editor.getData(), source.getRootDir());
        assertEquals("first version", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }

    /** Answers NetBIOS node status queries on 127.0.0.1:137 as host LOOPNAS of WORKGROUP. */
    private static java.net.DatagramSocket nodeStatusResponder() throws IOException {
        java.net.DatagramSocket socket = new java.net.DatagramSocket(137, InetAddress.getByName(HOST));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[576];
            while (!socket.isClosed()) {
                try {
                    java.net.DatagramPacket query = new java.net.DatagramPacket(buf, buf.length);
                    socket.receive(query);
                    java.nio.ByteBuffer r = java.nio.ByteBuffer.allocate(256);
                    r.put(buf, 0, 2).putShort((short) 0x8400).putShort((short) 0).putShort((short) 1).putInt(0);
                    r.put(buf, 12, 34).putShort((short) 0x21).putShort((short) 1).putInt(0).putShort((short) (1 + 2 * 18 + 46));
                    r.put((byte) 2).put("LOOPNAS        ".getBytes("US-ASCII")).put((byte) 0x20).putShort((short) 0x0400);
                    r.put("WORKGROUP      ".getBytes("US-ASCII")).put((byte) 0).putShort((short) 0x8400).put(new byte[46]);
                    socket.send(new java.net.DatagramPacket(r.array(), r.position(), query.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return socket;
    }

    @Test
    public void discoveryFindsHostAnsweringOnLoopback() throws Exception {
        System.setProperty("jcifs.netbios.baddr", HOST);
        try (java.net.DatagramSocket responder = nodeStatusResponder()) {
            kotlin.jvm.internal.Ref.ObjectRef<InetAddress> found = new kotlin.jvm.internal.Ref.ObjectRef<>();
            Object lock = new Object();
            NetbiosNative netbios = new NetbiosNative(new DiscoveryListener("loopnas", found, lock));
            synchronized (lock) {
                netbios.discoverStart();
                lock.wait(15000);
                netbios.discoverStop();
            }
            assertEquals(InetAddress.getByName(HOST), found.element);
        } finally {
            System.clearProperty("jcifs.netbios.baddr");
        }
    }
}
