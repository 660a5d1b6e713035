/*
 * Runs the WebDAV source against a local mod_dav server on port 18080, both through the home
 * screen's Open tab and by calling WebDavProvider, WebDAVNative and the entry classes directly.
 * Each test starts from an emptied "davtest" folder, the activity's "webdav" preferences and an
 * empty session cache. Tests either answer the host and login dialogs, which some provider calls
 * show and then wait on, or put a ready session straight into the cache so no dialog appears.
 * Files are then checked on disk in the served folder.
 */
package com.cyletix.webdav;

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
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.smb.LoopbackServers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.cyletix.nativeview.FileChooserActivity;
import com.cyletix.nativeview.OpenTabTest;

import libwebdav.ShadowWebDAVNative;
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
 * J15 against Debian's apache2 with mod_dav on 127.0.0.1:18080 (Basic auth davtest), through
 * WebDavProvider, WebDAVNative and the entries, with libwebdav replaced by its shadow; adding a host
 * and opening a file also from the home screen's Open tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWebDAVNative.class})
public class WebDavTest {
    // Host and port of the loopback server; WebDAV URIs and host preference keys are built from
    // it.
    private static final String AUTHORITY = "127.0.0.1:18080";
    // Local folder the server publishes as /davtest/, so tests can write and inspect files without
    // going through WebDAV.
    private File dir;
    private FragmentActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the folder is made and before any request is sent.
        LoopbackServers.start(18080);
        dir = LoopbackServers.folder(LoopbackServers.DAV_ROOT, "davtest", "www-data");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        prefs = activity.getSharedPreferences("webdav", 0);
        // Sessions are cached per authority; without clearing, a session logged in by an earlier
        // test would skip the login dialog.
        WebDavProvider.getSessionCache().clear();
    }

    @After
    public void tearDown() {
        // Clears state that outlives a single test: the cached sessions, the purchases recorded
        // while opening paid sources, and the editor engine process.
        WebDavProvider.getSessionCache().clear();
        com.android.billingclient.api.BillingClient.OWNED.clear();
        try {
            engine.shadows.ShadowOpenOfficeService.endProcess();
        } catch (Exception e) {
            // Wrapping the checked exception lets a failed shutdown fail the test instead of being
            // swallowed.
            throw new AssertionError(e);
        }
    }

    /** Home screen, Open tab, WebDAV: locked while unpaid; once paid, the chooser on webdav:/. */
    private static FileChooserActivity openWebDav() throws Exception {
        return OpenTabTest.openPaidSource("WebDAV", Uri.parse("webdav:/"));
    }

    /** The shown dialog holding the view, once it shows. */
    private static AlertDialog dialogWith(int viewId) throws InterruptedException {
        // Polls every 20 ms for up to 30 seconds, idling the host each round so posted work can
        // open the dialog; matching on a view id tells the host dialog apart from other dialogs
        // shown in between, such as an error message.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Host.idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        throw new AssertionError("no dialog");
    }

    // A null url leaves the URL field untouched, for dialogs that have no such field, as with the
    // login for an already saved host.
    private static void answer(AlertDialog dialog, String url, String user, String password) {
        if (url != null) ((EditText) dialog.findViewById(R.id.webdavUrl)).setText(url);
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // The positive button submits the form; the idle that follows lets the result, such as a
        // row or an error dialog, appear before the caller checks it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void openTabWebDavLockedUntilPaidThenAddsHostRefusingMalformedUrl() throws Exception {
        // Opening the source on a fresh profile shows the add-host dialog at once because no host
        // is saved.
        FileChooserActivity chooser = openWebDav();
        // With no host saved, the list asks for the first one.
        answer(dialogWith(R.id.webdavUrl), "not a url", "davtest", "davpass");
        // A malformed URL is rejected with the invalid_url message and saves nothing.
        assertEquals(chooser.getString(R.string.invalid_url), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(prefs.getStringSet("key.webdav.hosts", new HashSet<>()).isEmpty());

        shadowOf(chooser).clickMenuItem(R.id.menu_add);
        answer(dialogWith(R.id.webdavUrl), "http://" + AUTHORITY + "/davtest/", "davtest", "davpass");
        OpenTabTest.row(chooser, "http://" + AUTHORITY + "/davtest/");
        assertEquals(new HashSet<>(Arrays.asList(AUTHORITY)), prefs.getStringSet("key.webdav.hosts", null));
    }

    @Test
    @Config(qualifiers = "h2000dp", shadows = engine.shadows.ShadowOpenOfficeService.class)
    public void openTabWebDavOpensTappedFileInEditor() throws Exception {
        LoopbackServers.write(dir, "doc.odt", "first version", "www-data");
        // Seeds a saved host with its URL but no password, so tapping its row asks only for the
        // user name and password.
        prefs.edit().putStringSet("key.webdav.hosts", new HashSet<>(Arrays.asList(AUTHORITY)))
                .putString("key.webdav." + AUTHORITY + ".url", "http://" + AUTHORITY + "/davtest/").commit();
        FileChooserActivity chooser = openWebDav();
        OpenTabTest.tap(chooser, "http://" + AUTHORITY + "/davtest/");
        answer(dialogWith(R.id.username), null, "davtest", "davpass");
        OpenTabTest.tap(chooser, "doc.odt");
        android.content.Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals("openoffice.android.X11Activity", editor.getComponent().getClassName());
        assertEquals(uri("doc.odt"), editor.getData());
        // The editor copies the file into the source's cache and starts the engine on its URI.
        openoffice.android.X11Activity x11 = new openoffice.android.EditorSession(editor, true).activity;
        assertTrue(Arrays.asList(engine.shadows.EnginePeers.argv).contains(editor.getData().toString()));
        mime.SchemeDelegate source = (mime.SchemeDelegate) openoffice.android.OfficeApplication.getInstance().getSchemeMap(x11).get("webdav");
        // The webdav scheme delegate maps the URI to the local file inside its root folder.
        File copy = source.resolveLocal(editor.getData(), source.getRootDir());
        assertEquals("first version", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }

    private static Uri uri(String path) {
        return Uri.parse("webdav://" + AUTHORITY + "/davtest/" + path);
    }

    // Puts an already built session into the cache under the authority, so provider and entry
    // calls use it without showing a login dialog.
    private static WebDAVNative session(String password) {
        WebDAVNative dav = new WebDAVNative("http", AUTHORITY, "davtest", password);
        WebDavProvider.getSessionCache().put(AUTHORITY, dav);
        return dav;
    }

    // Listener whose only real answer is the host activity; the progress callbacks are ignored.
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

    // Waits up to 200 rounds of 20 ms, about 4 seconds, idling the main looper each round, and
    // fails if no dialog has shown.
    private AlertDialog awaitDialog() throws InterruptedException {
        AlertDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertNotNull("login dialog", dialog);
        return dialog;
    }

    /** Answers the host dialog; returns what its result callback got (user, password, error). */
    private List<String> addHost(String url) throws Exception {
        List<String> result = new ArrayList<>();
        // The callback receives user, password and error in that order, so the returned list holds
        // them at indexes 0, 1 and 2; it stays empty if the callback never runs.
        WebDavProvider.companion.showLoginDialog(null, activity, new kotlin.jvm.functions.Function3<Object, Object, Object, Object>() {
            public Object invoke(Object user, Object password, Object error) {
                result.addAll(Arrays.asList((String) user, (String) password, (String) error));
                return kotlin.Unit.INSTANCE;
            }
        });
        AlertDialog dialog = awaitDialog();
        ((EditText) dialog.findViewById(R.id.webdavUrl)).setText(url);
        ((EditText) dialog.findViewById(R.id.username)).setText("davtest");
        ((EditText) dialog.findViewById(R.id.password)).setText("davpass");
        ((CheckBox) dialog.findViewById(R.id.savePassword)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void addsHostRefusingMalformedUrlAndDeletesIt() throws Exception {
        List<String> refused = addHost("not a url");
        // On a refused URL only the error slot matters; nothing is saved.
        assertEquals(activity.getString(R.string.invalid_url), refused.get(2));
        assertTrue(prefs.getStringSet("key.webdav.hosts", new HashSet<>()).isEmpty());

        List<String> added = addHost("http://" + AUTHORITY + "/davtest/");
        // A good URL yields the typed user and password with a null error.
        assertEquals(Arrays.asList("davtest", "davpass", null), added);
        assertEquals(new HashSet<>(Arrays.asList(AUTHORITY)), prefs.getStringSet("key.webdav.hosts", null));
        assertEquals("http://" + AUTHORITY + "/davtest/", prefs.getString("key.webdav." + AUTHORITY + ".url", null));

        // The saved host appears as a directory entry; deleting it removes the authority from the
        // hosts set and drops its URL key.
        WebDavHostFile host = new WebDavHostFile(Uri.parse("webdav://" + AUTHORITY + "/davtest/"), prefs);
        assertTrue(host.isDirectory());
        host.delete();
        assertTrue(activity.getSharedPreferences("webdav", 0).getStringSet("key.webdav.hosts", null).isEmpty());
        assertFalse(prefs.contains("key.webdav." + AUTHORITY + ".url"));
    }

    /** Runs getSession on a worker while the test answers the login dialog. */
    private Object login(String password, boolean cancel) throws Exception {
        // Only the URL is saved for the host, so getSession has to ask for the credentials.
        prefs.edit().putString("key.webdav." + AUTHORITY + ".url", "http://" + AUTHORITY + "/davtest/").commit();
        AtomicReference<Object> result = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                result.set(WebDavProvider.companion.getSession(uri(""), activity));
            } catch (Throwable e) {
                result.set(e);
            }
        });
        worker.start();
        AlertDialog dialog = awaitDialog();
        if (cancel) {
            // Cancelling, as with the back key, must still wake the waiting worker.
            dialog.cancel();
        } else {
            ((EditText) dialog.findViewById(R.id.username)).setText("davtest");
            ((EditText) dialog.findViewById(R.id.password)).setText(password);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 10 seconds; a worker that is still alive means the dialog never released it.
        worker.join(10000);
        assertFalse("worker still blocked", worker.isAlive());
        return result.get();
    }

    @Test
    public void loginRefusesWrongPasswordAndBackingOutWakesTheWorker() throws Exception {
        // Backing out of the dialog gives a null session.
        assertNull(login("davpass", true));

        // A wrong password still returns a session object; the refusal only shows once a request
        // is sent.
        WebDAVNative wrong = (WebDAVNative) login("wrong", false);
        try {
            wrong.propFind("/davtest/", new PropFindCollector(uri(""), new kotlin.jvm.internal.Ref.BooleanRef()));
            fail("wrong password accepted");
        } catch (IOException expected) {
        }
        // After the failed request no session is cached for the host, so the next access asks
        // again.
        assertNull(WebDavProvider.getSessionCache().get(AUTHORITY));

        WebDAVNative right = (WebDAVNative) login("davpass", false);
        assertTrue(right.exists("/davtest/"));
    }

    @Test
    public void browsesFoldersWithSizesAndDates() throws Exception {
        // The folder name holds a space, to check the encoded request path against the decoded
        // listing path.
        File sub = LoopbackServers.folder(dir, "sub dir", "www-data");
        LoopbackServers.write(sub, "a.odt", "12345", "www-data");
        // A fixed modification time, so the reported date can be compared exactly.
        new File(sub, "a.odt").setLastModified(1_600_000_000_000L);
        LoopbackServers.folder(sub, "inner", "www-data");
        WebDAVNative dav = session("davpass");

        WebDAVTreeListFragment fragment = WebDAVTreeListFragment.Companion.create(uri("sub dir"));
        List<WebDavEntry> items = new ArrayList<>();
        // The request path is percent-encoded while the collector gets the decoded path it
        // compares entries with.
        dav.propFind("/davtest/sub%20dir", new EntryCollector("/davtest/sub dir", fragment, activity, items, dav));

        // Two items mean the listed folder itself is left out and only its file and subfolder are
        // kept.
        assertEquals(2, items.size());
        // The listing order is not fixed, so the file and the folder are picked by type.
        WebDavEntry file = items.get(0) instanceof WebDavFile ? items.get(0) : items.get(1);
        WebDavEntry folder = items.get(0) instanceof WebDavFile ? items.get(1) : items.get(0);
        assertEquals("a.odt", file.getName());
        assertEquals(5, file.getSize());
        assertEquals(1_600_000_000_000L, file.getLastModified().getTime());
        assertTrue(folder instanceof WebDavDirectory);
        assertEquals("inner", folder.getName());
    }

    @Test
    public void opensFileAndSavesChangedFileBack() throws Exception {
        LoopbackServers.write(dir, "doc.odt", "first version", "www-data");
        session("davpass");
        WebDavProvider provider = new WebDavProvider(activity.getCacheDir());
        Uri doc = uri("doc.odt");

        // The session in the cache lets the provider copy the file into the cache folder without a
        // dialog.
        File local = provider.downloadTo(doc, activity.getCacheDir(), progress());
        assertEquals("first version", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

        // Deleting the document on the server succeeds.
        assertTrue(provider.deleteFile(doc, activity));
        // createChild gives back the child's URI for doc.odt and null for new.odt.
        assertEquals(doc, provider.createChild(uri(""), "doc.odt", activity));
        assertNull(provider.createChild(uri(""), "new.odt", activity));
        // 300,000 bytes are written locally and must arrive on the server byte for byte through
        // provider.download with the local file as its second argument.
        byte[] big = new byte[300_000];
        Arrays.fill(big, (byte) 'y');
        Files.write(local.toPath(), big);
        provider.download(doc, local, progress());
        assertTrue(Arrays.equals(big, Files.readAllBytes(new File(dir, "doc.odt").toPath())));
    }

    @Test
    public void makesFolderAndDeletesFileAndEmptyFolder() throws Exception {
        LoopbackServers.write(dir, "gone.odt", "x", "www-data");
        WebDAVNative dav = session("davpass");
        // MKCOL creates the folder directly in the served directory.
        dav.mkcol("/davtest/made");
        assertTrue(new File(dir, "made").isDirectory());
        LoopbackServers.write(new File(dir, "made"), "keep.odt", "x", "www-data");

        // The third argument is the message the directory's delete reports when the folder still
        // holds entries.
        WebDavDirectory made = new WebDavDirectory(uri("made"), dav, "not empty");
        try {
            made.delete();
            fail("a folder with a file was deleted");
        } catch (IOException expected) {
            assertEquals("not empty", expected.getMessage());
        }
        // Once its only file is gone, the same folder can be deleted.
        new WebDavFile(uri("made/keep.odt"), null, 1, new java.util.Date(), dav).delete();
        made.delete();
        assertFalse(new File(dir, "made").exists());

        new WebDavFile(uri("gone.odt"), null, 1, new java.util.Date(), dav).delete();
        assertFalse(new File(dir, "gone.odt").exists());
    }
}
