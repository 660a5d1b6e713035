/*
 * Runs the Drive file chooser end to end under Robolectric. Play services is installed in the test
 * app, a local Binder answers the token-service bind, and every HTTPS request reaches answer.
 * answer records each request and returns canned Drive v3 JSON or file content. chooser sets this
 * up, optionally stores a signed-in account, and launches FileChooserActivity on drive:/, waiting
 * for the root listing. Calls that need a token run on a worker through offMain. The recorded
 * queries and non-GET requests are then compared with the expected ones.
 */
package com.cyletix.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ChooserScreen.await;
import static start.ChooserScreen.shown;
import static start.ChooserScreen.tap;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.ViewGroup;

import com.cyletix.R;
import com.cyletix.nativeview.FileChooserActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.sun.net.httpserver.HttpExchange;
import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.auth.TokenData;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.SignInButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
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
 * Google Drive (J19): sign-in through play-services-auth's own screen, then the chooser lists My
 * Drive's root and a folder through the Drive v3 client; a tapped file opens in the editor, a changed
 * file is uploaded back, a folder is made, and sign-out forgets the account. Play services' part (the account picker's
 * answer and the token service) and Google's servers (HttpsHost) are played here.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSignInListTest {
    /**
     * Every request path with its query, URL-decoded, in arrival order.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /** Requests other than GET: method (as overridden), path with query, body. */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    /**
     * Decodes and records the request, taking the method from X-HTTP-Method-Override when that
     * header is present. The resumable upload start gets a Location header naming upload_id u1,
     * and the download of a1 returns its content. The root listing returns folder Docs (id d1) and
     * a.odt (id a1, size 42), and the d1 listing returns b.ods. Anything else gets an empty file
     * list.
     */
    private String answer(HttpExchange exchange, String body) {
        String request = URLDecoder.decode(exchange.getRequestURI().toString(), StandardCharsets.UTF_8);
        queries.add(request);
        String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        method = method != null ? method : exchange.getRequestMethod();
        if (!"GET".equals(method))
            sent.add(method + " " + request + " " + body);
        if (request.equals("/upload/drive/v3/files/a1?uploadType=resumable"))
            exchange.getResponseHeaders().add("Location", "https://www.googleapis.com/upload/drive/v3/files/a1?upload_id=u1");
        if (request.equals("/download/drive/v3/files/a1?alt=media"))
            return "first version";
        if (request.contains("q='root' in parents and trashed = false"))
            return "{\"files\":[{\"id\":\"d1\",\"name\":\"Docs\",\"mimeType\":\"application/vnd.google-apps.folder\"},"
                    + "{\"id\":\"a1\",\"name\":\"a.odt\",\"mimeType\":\"application/vnd.oasis.opendocument.text\",\"size\":\"42\","
                    + "\"modifiedTime\":\"2023-11-14T22:13:20.000Z\"}]}";
        if (request.contains("q='d1' in parents and trashed = false"))
            return "{\"files\":[{\"id\":\"b1\",\"name\":\"b.ods\",\"mimeType\":\"application/vnd.oasis.opendocument.spreadsheet\"}]}";
        return "{\"files\":[]}";
    }

    /** Play services' token service (GoogleAuthUtil binds it): a token for any Google account. */
    private static final class TokenService extends Binder implements com.google.android.gms.internal.auth.zzf {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return this;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle zze(Account account, String scope, Bundle options) {
            try {
                Constructor<TokenData> data = TokenData.class.getDeclaredConstructor(int.class, String.class, Long.class,
                        boolean.class, boolean.class, List.class, String.class);
                data.setAccessible(true);
                Bundle details = new Bundle();
                details.putParcelable("TokenData", data.newInstance(1, "token-of-" + account.name, null, false, false, null, null));
                Bundle result = new Bundle();
                result.putBundle("tokenDetails", details);
                return result;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public Bundle zzd(String token, Bundle options) { return null; }
        @Override public Bundle zzf(Account account) { return null; }
        @Override public Bundle zzg(String name) { return null; }
        @Override public AccountChangeEventsResponse zzh(AccountChangeEventsRequest request) { return null; }
    }

    /**
     * Depth-first search for the first SignInButton under a view, or null if there is none.
     */
    private static SignInButton signInButton(android.view.View view) {
        if (view instanceof SignInButton)
            return (SignInButton) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SignInButton found = signInButton(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private interface Call {
        void run() throws Exception;
    }

    /** Runs the call on a worker, as the app does: the account's token may not be asked for on the main thread. */
    private static void offMain(Call call) throws Exception {
        // The one-element array carries the worker's exception out of the lambda; it is rethrown
        // once await sees that the thread has ended.
        Exception[] failure = new Exception[1];
        Thread worker = new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        worker.start();
        await(() -> !worker.isAlive());
        if (failure[0] != null)
            throw failure[0];
    }

    /** The Drive chooser; with signedIn, ann@example.com is the account play-services-auth has stored. */
    private FileChooserActivity chooser(boolean signedIn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        HttpsHost.serveExchanges(this::answer);
        // Binds the token-service component name to the local Binder above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "com.google.android.gms.auth.GetToken"), new TokenService());
        Storage.getInstance(app).clear(); // play-services-auth keeps it across tests
        if (signedIn)
            Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.fromAccount(
                    new Account("ann@example.com", "com.google")), GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The chooser is opened on the drive:/ uri; when signed in, it is returned only after the
        // root listing shows a.odt.
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("drive:/")).setClass(app, FileChooserActivity.class)).setup().get();
        if (signedIn)
            await(() -> shown(chooser).contains("a.odt"));
        return chooser;
    }

    @Test
    @Config(qualifiers = "h2000dp", shadows = engine.shadows.ShadowOpenOfficeService.class)
    public void tappedFileIsDownloadedIntoTheCacheAndOpensInTheEditor() throws Exception {
        FileChooserActivity chooser = chooser(true);
        tap(chooser, "a.odt");
        // Tapping the file starts the editor activity with the file's drive uri as its data.
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals("openoffice.android.X11Activity", editor.getComponent().getClassName());
        Uri uri = editor.getData();
        // The authority is the account name, and the path is the Drive file id a1 followed by the
        // file name.
        assertEquals("drive ann@example.com /a1/a.odt", uri.getScheme() + " " + uri.getAuthority() + " " + uri.getPath());
        // Starting an EditorSession on that intent performs the open, which downloads a1 into the
        // cache, as the next lines check.
        X11Activity x11 = new EditorSession(editor, true).activity;
        assertTrue(queries.toString(), queries.contains("/download/drive/v3/files/a1?alt=media"));
        // resolveLocal maps the uri to its cached file, which holds the downloaded content.
        SchemeDelegate source = (SchemeDelegate) OfficeApplication.getInstance().getSchemeMap(x11).get("drive");
        assertEquals("first version", new String(Files.readAllBytes(source.resolveLocal(uri, source.getRootDir()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void changedFileIsUploadedAsTheItemsNewContent() throws Exception {
        FileChooserActivity chooser = chooser(true);
        SchemeDelegate source = (SchemeDelegate) OfficeApplication.getInstance().getSchemeMap(chooser).get("drive");
        // A uri of the same shape the chooser hands to the editor.
        Uri uri = Uri.parse("drive://ann@example.com/a1/a.odt");
        File local = source.resolveLocal(uri, source.getRootDir());
        Files.write(local.toPath(), "second version".getBytes(StandardCharsets.UTF_8));
        // Calling download with the edited local file sends it to Drive; it runs on a worker.
        offMain(() -> source.download(uri, local, new SchemeProgressListener() {
            @Override public void onCancel() { }
            @Override public androidx.fragment.app.FragmentActivity getHostActivity() { return chooser; }
            @Override public void onProgress(long progress, long max) { }
            @Override public void onStarted() { }
        }));
        // The upload is resumable: a PATCH with an empty body starts the session, then a PUT sends
        // the content to the upload_id from the Location header that answer sets.
        assertEquals(List.of("PATCH /upload/drive/v3/files/a1?uploadType=resumable ",
                "PUT /upload/drive/v3/files/a1?upload_id=u1 second version"), sent);
    }

    @Test
    public void folderIsMadeInTheFolderShown() throws Exception {
        FileChooserActivity chooser = chooser(true);
        tap(chooser, "Docs");
        await(() -> shown(chooser).contains("b.ods"));
        // The folder list is the fragment in frame2, which now shows Docs.
        DriveListFragment docs = (DriveListFragment) chooser.getSupportFragmentManager().findFragmentById(ChooserScreen.id(chooser, "frame2"));
        offMain(() -> docs.createFolder("New"));
        // The new folder's parent is d1, the id that the root listing gives Docs.
        assertEquals(List.of("POST /drive/v3/files {\"mimeType\":\"application/vnd.google-apps.folder\",\"name\":\"New\",\"parents\":[\"d1\"]}"), sent);
    }

    @Test
    public void signOutForgetsTheAccount() throws Exception {
        FileChooserActivity chooser = chooser(true);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) chooser.findViewById(ChooserScreen.id(chooser, "toolbar"))).getMenu();
        android.view.MenuItem logout = null;
        // Finds the menu item whose title is the logout string.
        for (int i = 0; i < menu.size(); i++)
            if (chooser.getString(R.string.ITEM_FILE_LOGOUT).contentEquals(menu.getItem(i).getTitle()))
                logout = menu.getItem(i);
        assertTrue(logout.isVisible());
        chooser.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, logout);
        // Lets posted work finish before the test checks that the stored account is gone and the
        // sign-in button is visible again.
        Host.idle();
        assertEquals(null, GoogleSignIn.getLastSignedInAccount(chooser));
        assertEquals(android.view.View.VISIBLE, signInButton(chooser.findViewById(ChooserScreen.id(chooser, "frame2"))).getVisibility());
    }

    @Test
    public void signInThenListRootAndFolder() throws Exception {
        FileChooserActivity chooser = chooser(false);
        Application app = chooser.getApplication();
        SignInButton button = signInButton(chooser.findViewById(ChooserScreen.id(chooser, "frame2")));
        // The click is sent to the button's first child view.
        button.getChildAt(0).performClick();
        Intent signIn = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());

        // play-services-auth's sign-in screen asks Play services, which answers with the picked account.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup();
        // The hub in turn starts an activity for result. Answering it with RESULT_OK and a
        // SignInAccount plays play services' reply with the picked account.
        Intent pick = shadowOf(hub.get()).getNextStartedActivityForResult().intent;
        // SignInAccount's constructor isn't accessible, so reflection opens it.
        Constructor<SignInAccount> picked = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        picked.setAccessible(true);
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("ann@example.com", "com.google"));
        shadowOf(hub.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("signInAccount", picked.newInstance("ann@example.com", account, "uid")));
        await(() -> hub.get().isFinishing());
        // The hub's result code and intent are handed back to the chooser as the answer to its
        // sign-in request.
        shadowOf(chooser).receiveResult(signIn, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());

        // My Drive's root, then a folder below it (a new list screen, signed in from the stored account).
        tap(chooser, "Docs");
        // Tapping Docs opens a new list screen that queries d1 and shows b.ods.
        await(() -> shown(chooser).contains("b.ods"));
        // The first query is the root listing, with the fields and ordering the chooser requests.
        assertTrue(queries.get(0), queries.get(0).startsWith("/drive/v3/files?corpora=user&fields=kind,nextPageToken,incompleteSearch,"
                + "files(id,name,mimeType,size,modifiedTime,capabilities)&orderBy=folder, name&q='root' in parents and trashed = false"));
        assertTrue(queries.stream().anyMatch(q -> q.contains("q='d1' in parents and trashed = false")));
    }
}
