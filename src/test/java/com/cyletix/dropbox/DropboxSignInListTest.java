/*
 * Tests the chooser's Dropbox source under Robolectric, with every SDK HTTPS call sent to
 * HttpsHost, which hands each exchange to answer. answer records each request as one string in
 * requests and replies with canned Dropbox JSON chosen by the request path. signedInRoot seeds the
 * "dropbox_v2" preferences as a finished sign-in would, opens the chooser on the account's root,
 * and waits until the root's second page is shown. The tests then drive the chooser, its row menu
 * or the scheme delegate, and assert on the exact request strings, so the format built in answer
 * is what the assertions match.
 */
package com.cyletix.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ChooserScreen.await;
import static start.ChooserScreen.longTap;
import static start.ChooserScreen.shown;
import static start.ChooserScreen.tap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.PopupMenu;

import com.cyletix.nativeview.FileChooserActivity;
import com.sun.net.httpserver.HttpExchange;
import com.dropbox.core.android.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;
import openoffice.android.EditorSession;
import openoffice.android.OfficeApplication;
import openoffice.android.X11Activity;
import start.ChooserScreen;
import start.Host;
import start.HttpsHost;

/**
 * Dropbox (J16): sign-in, then the chooser lists the account's root and a folder below it, and a
 * folder is made at the root; a tapped file opens in the editor, a changed file is uploaded back, an
 * item is deleted from its row menu. The SDK's HTTPS calls go to a loopback server (HttpsHost) that answers
 * with the JSON of Dropbox's API, which the SDK parses.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxSignInListTest {
    /**
     * Reply to get_current_account; the email inside it is the key sign-in stores the user under,
     * which the sign-in test reads back from the preferences.
     */
    private static final String ACCOUNT = "{\"account_id\":\"dbid:AAH4f99T0taONIb-OurWxbNQ6ywGRopQngc\","
            + "\"name\":{\"given_name\":\"Ann\",\"surname\":\"Lee\",\"familiar_name\":\"Ann\",\"display_name\":\"Ann Lee\","
            + "\"abbreviated_name\":\"AL\"},\"email\":\"ann@example.com\",\"email_verified\":true,\"disabled\":false,"
            + "\"locale\":\"en\",\"referral_link\":\"https://db.tt/x\",\"is_paired\":false,\"account_type\":{\".tag\":\"basic\"},"
            + "\"root_info\":{\".tag\":\"user\",\"root_namespace_id\":\"1\",\"home_namespace_id\":\"1\"}}";
    /**
     * File metadata template whose four %s fill name, id suffix, path_lower and path_display in
     * that order; size and rev stay fixed.
     */
    private static final String FILE = "{\".tag\":\"file\",\"name\":\"%s\",\"id\":\"id:%s\",\"client_modified\":\"2023-11-14T22:13:20Z\","
            + "\"server_modified\":\"2023-11-14T22:13:20Z\",\"rev\":\"0123456789abcdef\",\"size\":42,\"path_lower\":\"%s\",\"path_display\":\"%s\"}";
    /**
     * Server threads add to this list while the test thread polls it in await, so it must tolerate
     * concurrent reads and writes.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * Each record is "path arg body", or "path body" without a Dropbox-API-Arg header; a download
     * of /a.odt with an empty body becomes "/2/files/download {\"path\":\"/a.odt\"} " with a
     * trailing space.
     */
    private String answer(HttpExchange exchange, String body) {
        String path = exchange.getRequestURI().getPath();
        String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        requests.add(path + " " + (arg == null ? "" : arg + " ") + body);
        switch (path) {
            case "/2/users/get_current_account":
                return ACCOUNT;
            case "/2/files/list_folder":
                // A body containing an empty path means the root: it returns only the Docs folder
                // with cursor c1 and has_more true, so the client has to call list_folder/continue
                // for the rest; any other path gets b.ods.
                return body.contains("\"path\":\"\"")
                        ? "{\"entries\":[{\".tag\":\"folder\",\"name\":\"Docs\",\"id\":\"id:d1\",\"path_lower\":\"/docs\",\"path_display\":\"/Docs\"}],\"cursor\":\"c1\",\"has_more\":true}"
                        : "{\"entries\":[" + String.format(FILE, "b.ods", "b1", "/docs/b.ods", "/Docs/b.ods") + "],\"cursor\":\"c3\",\"has_more\":false}";
            // The continue page always holds a.odt, whatever cursor is sent, so seeing a.odt on
            // screen proves both root pages were fetched.
            case "/2/files/list_folder/continue":
                return "{\"entries\":[" + String.format(FILE, "a.odt", "a1", "/a.odt", "/a.odt") + "],\"cursor\":\"c2\",\"has_more\":false}";
            case "/2/files/download":
                // The metadata travels in the Dropbox-API-Result header and the returned string
                // becomes the raw file content.
                exchange.getResponseHeaders().add("Dropbox-API-Result", String.format(FILE, "a.odt", "a1", "/a.odt", "/a.odt"));
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                return "first version";
            case "/2/files/upload":
                return String.format(FILE, "a.odt", "a1", "/a.odt", "/a.odt");
            default:
                // Every other path, here create_folder_v2 and delete_v2, gets a folder metadata
                // wrapper.
                return "{\"metadata\":{\"name\":\"New\",\"id\":\"id:n1\",\"path_lower\":\"/new\",\"path_display\":\"/New\"}}";
        }
    }

    /** The account ann@example.com as sign-in stores it, and the chooser at its root. */
    private FileChooserActivity signedInRoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        HttpsHost.serveExchanges(this::answer);
        // The user set, token, refresh token and an expiry one hour ahead are stored under keys
        // built from the email, the same layout the sign-in test checks after a real sign-in.
        app.getSharedPreferences("dropbox_v2", 0).edit().putStringSet("key.users", Set.of("ann@example.com"))
                .putString("ann@example.com", "token").putString("ann@example.com-refresh-token", "refresh")
                .putLong("ann@example.com-expire", System.currentTimeMillis() + 3600000L).commit();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dropbox://ann@example.com/")).setClass(app, FileChooserActivity.class)).setup().get();
        // a.odt arrives only on the continue page, so this wait covers the whole root listing.
        await(() -> shown(chooser).contains("a.odt"));
        return chooser;
    }

    @Test
    @Config(qualifiers = "h2000dp", shadows = engine.shadows.ShadowOpenOfficeService.class)
    public void tappedFileIsDownloadedIntoTheCacheAndOpensInTheEditor() throws Exception {
        FileChooserActivity chooser = signedInRoot();
        tap(chooser, "a.odt");
        // Tapping a file starts the editor instead of downloading in the chooser; the intent
        // carries the dropbox URI.
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals("openoffice.android.X11Activity", editor.getComponent().getClassName());
        Uri uri = editor.getData();
        // The URI keeps the dropbox scheme, uses the account email as authority and the Dropbox
        // path as path.
        assertEquals("dropbox ann@example.com /a.odt", uri.getScheme() + " " + uri.getAuthority() + " " + uri.getPath());
        // The editor session is started before the download is asserted, since the file is fetched
        // while the editor opens it.
        X11Activity x11 = new EditorSession(editor, true).activity;
        assertTrue(requests.contains("/2/files/download {\"path\":\"/a.odt\"} "));
        SchemeDelegate source = (SchemeDelegate) OfficeApplication.getInstance().getSchemeMap(x11).get("dropbox");
        // The delegate maps the URI to a file under its root dir, which must hold exactly the body
        // served by the download case.
        assertEquals("first version", new String(Files.readAllBytes(source.resolveLocal(editor.getData(), source.getRootDir()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void changedFileIsUploadedOverTheOldOne() throws Exception {
        FileChooserActivity chooser = signedInRoot();
        SchemeDelegate source = (SchemeDelegate) OfficeApplication.getInstance().getSchemeMap(chooser).get("dropbox");
        Uri uri = Uri.parse("dropbox://ann@example.com/a.odt");
        File local = source.resolveLocal(uri, source.getRootDir());
        // The local copy now differs from the served "first version".
        Files.write(local.toPath(), "second version".getBytes(StandardCharsets.UTF_8));
        // Called with an existing local file that has changed, the assertion below expects this
        // call to send an upload with the new bytes; the listener only supplies the chooser as
        // host activity.
        source.download(uri, local, new SchemeProgressListener() {
            @Override public void onCancel() { }
            @Override public androidx.fragment.app.FragmentActivity getHostActivity() { return chooser; }
            @Override public void onProgress(long progress, long max) { }
            @Override public void onStarted() { }
        });
        // The recorded list is the failure message, so a mismatch shows every request that was
        // sent.
        assertTrue(requests.toString(), requests.contains("/2/files/upload {\"path\":\"/a.odt\",\"mode\":\"overwrite\",\"autorename\":false,"
                + "\"mute\":false,\"strict_conflict\":false} second version"));
    }

    @Test
    public void itemIsDeletedFromItsRowMenu() throws Exception {
        FileChooserActivity chooser = signedInRoot();
        longTap(chooser, "a.odt");
        // The long tap opened the row's popup menu; its click listener is called directly with the
        // delete item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        // The delete runs asynchronously, so wait until some delete_v2 request is recorded before
        // checking its exact form; it has no arg header, so the record is "path body".
        await(() -> requests.stream().anyMatch(r -> r.startsWith("/2/files/delete_v2 ")));
        assertTrue(requests.contains("/2/files/delete_v2 {\"path\":\"/a.odt\"}"));
    }

    @Test
    public void signInThenListRootAndFolderAndMakeFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        HttpsHost.serveExchanges(this::answer);
        // Sign-in: the SDK's auth screen hands back its result as it does after the browser step.
        ActivityController<DropboxAuthActivity> auth = Robolectric.buildActivity(DropboxAuthActivity.class).setup();
        // The result is set after setup, so only the resume below can deliver it, as after the
        // browser step.
        AuthActivity.result = new Intent().putExtra("ACCESS_TOKEN", "oauth2:").putExtra("ACCESS_SECRET", "token")
                .putExtra("UID", "uid").putExtra("CONSUMER_KEY", "key").putExtra("REFRESH_TOKEN", "refresh")
                .putExtra("EXPIRES_AT", System.currentTimeMillis() + 3600000L);
        // Pausing and resuming the auth screen makes it read AuthActivity.result.
        auth.pause().resume();
        await(() -> auth.get().isFinishing());
        // A successful sign-in finishes the screen with RESULT_OK and stores the user under the
        // email from get_current_account.
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        SharedPreferences preferences = app.getSharedPreferences("dropbox_v2", 0);
        assertEquals(Set.of("ann@example.com"), preferences.getStringSet("key.users", null));
        assertEquals("refresh", preferences.getString("ann@example.com-refresh-token", null));

        // The account's root "/" (listed as "", two pages), then a folder below it.
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dropbox://ann@example.com/")).setClass(app, FileChooserActivity.class)).setup().get();
        await(() -> shown(chooser).contains("a.odt"));
        assertTrue(shown(chooser).contains("Docs"));
        // The continue call must carry cursor c1 from the first root page.
        assertTrue(requests.contains("/2/files/list_folder/continue {\"cursor\":\"c1\"}"));
        // The root's list fragment is kept so createFolder later runs against the root even after
        // Docs was opened.
        DropboxListFragment root = (DropboxListFragment) chooser.getSupportFragmentManager().findFragmentById(ChooserScreen.id(chooser, "frame2"));
        tap(chooser, "Docs");
        await(() -> shown(chooser).contains("b.ods"));
        // The folder is listed by its lowercase path, taken from path_lower.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/2/files/list_folder {\"path\":\"/docs\"")));

        // A folder made at the root is "/New", not "//New".
        requests.clear();
        root.createFolder("New");
        // The root path "/" and the name are joined with one slash.
        assertEquals("/2/files/create_folder_v2 {\"path\":\"/New\",\"autorename\":false}", requests.get(0));
    }
}
