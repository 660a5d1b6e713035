/*
 * Tests the engine's requests that need the UI: a file picker, a missing font, an on-demand module
 * and language packs. Each test starts an editor with EditorSession and answers dialogs through
 * the framework dialog shadows. Requests that block the engine until answered run on their own
 * thread, while the test idles the main looper. Downloads go to an in-process HTTP server: the
 * class setup points every https URL in this JVM at it, and each test puts the bytes to serve
 * under a path in served. The server logs each request, and the logs, the server and the URL
 * handler persist across all tests in the class.
 */
package openoffice.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.OfficeInstaller;
import app.filepicker.ExecuteRequest;

import com.cyletix.nativeview.FileChooserActivity;
import com.sun.net.httpserver.HttpServer;

import engine.shadows.ShadowOpenOfficeService;
import engine.shadows.ShadowVCLNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Host;

/**
 * J11 on the UI side: the engine's file picker request opens the picker dialog and the chosen
 * file goes back to the engine; fallback-font, on-demand-module and language-pack offers show
 * their dialogs and download through the code's tasks. The download hosts are served by a
 * loopback server: this JVM's https goes to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowVCLNative.class})
public class EngineServicesTest {
    // Response bodies keyed by request path, and the log of requests as "METHOD path". Both are
    // written from the server's thread and read from the test's thread, hence the concurrent
    // collections; neither is emptied between tests.
    private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static HttpServer server;

    @BeforeClass
    public static void serveDownloads() throws IOException {
        // Port 0 lets the system pick a free port, read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            byte[] body = served.get(path);
            if (body == null) {
                // Unknown paths get 404 with no body (length -1).
                exchange.sendResponseHeaders(404, -1);
            } else if ("HEAD".equals(exchange.getRequestMethod())) {
                // A HEAD answer carries the body's length in Content-Length but sends no body, so
                // the code can learn the size of a download without fetching it.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        // The JVM accepts a stream handler factory only once, which is why it is set in the class
        // setup. Returning null keeps the default handler for every protocol but https.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // The host is dropped and getFile keeps path and query, so any https URL whose
                // path is /Fonts/NotoEmoji-Regular.ttf is fetched from the loopback server under
                // that same path, matching a key in served.
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        // Stops at once, without waiting for exchanges still open.
        server.stop(0);
    }

    @After
    public void endEngine() throws Exception {
        // Ends the engine process so each test binds and starts its own engine.
        ShadowOpenOfficeService.endProcess();
    }

    // Builds an archive in memory with a single entry holding the content as UTF-8.
    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    // Waits until the latest dialog is showing and its message starts with the given text; since
    // the wait ends after about 30 s without failing, the assertion repeats the check. Matching by
    // prefix lets a message with added text still match.
    private static AlertDialog awaitDialog(String message) throws Exception {
        EditorSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(message));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(message));
        return dialog;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A fixed 1080 by 8000 px measure and layout make the list bind its rows as child views;
        // rows beyond that height would not be children and could not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static void click(RecyclerView list, String title) {
        laidOut(list);
        // Only the laid-out children are searched; if no row shows the title, the error lists
        // every text in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError(title + " not in " + Host.texts(list));
    }

    @Test
    public void filePickerRequestReturnsTheChosenFile() throws Exception {
        EditorSession editor = new EditorSession();
        File doc = new File(Environment.getExternalStorageDirectory(), "report.odt");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "odt".getBytes(StandardCharsets.UTF_8));

        // The engine's open dialog asks on its main thread and waits for the answer.
        ExecutorService engineThread = Executors.newSingleThreadExecutor();
        // execute blocks until the user answers, so it runs on a thread of its own while the test
        // idles the main looper.
        Future<ExecuteRequest> answer = engineThread.submit(() -> editor.service.execute(new ExecuteRequest()));
        EditorSession.await(() -> editor.activity.getSupportFragmentManager()
                .findFragmentByTag("file_picker_dialog_fragment") != null);
        DialogFragment dialog = (DialogFragment) editor.activity.getSupportFragmentManager()
                .findFragmentByTag("file_picker_dialog_fragment");
        assertNotNull(dialog);
        Fragment picker = dialog.getChildFragmentManager().getFragments().get(0);
        click(picker.getView().findViewById(res.R.id.recyclerView), "Internal storage");

        // Picking internal storage starts the chooser for a result; the test builds that activity
        // from the recorded intent and later hands its result back with receiveResult.
        Intent chooserIntent = shadowOf(editor.activity).getNextStartedActivityForResult().intent;
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, chooserIntent).setup().get();
        // The folder loads on the app's executor.
        EditorSession.await(() -> {
            // Waiting for an empty task on the app's executor gives the folder load queued before
            // it a turn, before the rows are checked.
            BaseApplication.instance.getExecutor().submit(() -> { }).get();
            return Host.texts(laidOut(chooser.findViewById(res.R.id.frame2).findViewById(res.R.id.recyclerView)))
                    .contains("report.odt");
        });
        click(chooser.findViewById(res.R.id.frame2).findViewById(res.R.id.recyclerView), "report.odt");
        EditorSession.await(chooser::isFinishing);
        // Captured before the result is delivered, so a failure below shows what the chooser
        // returned.
        String state = "chooser result " + shadowOf(chooser).getResultCode() + " " + shadowOf(chooser).getResultIntent()
                + ", dialogs " + Host.texts(chooser.getWindow().getDecorView());
        shadowOf(editor.activity).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        EditorSession.await(answer::isDone);

        assertEquals(state, null, editor.activity.getSupportFragmentManager().findFragmentByTag("file_picker_dialog_fragment"));
        // The engine gets back the chosen file as a file URI string.
        assertEquals(List.of(Uri.fromFile(doc).toString()), answer.get(10, TimeUnit.SECONDS).getResults());
        engineThread.shutdown();
    }

    @Test
    public void fallbackFontAndModuleOffersDownload() throws Exception {
        EditorSession editor = new EditorSession();
        byte[] font = "font bytes".getBytes(StandardCharsets.UTF_8);
        served.put("/Fonts/NotoEmoji-Regular.ttf", font);
        served.put("/OnDemand/4.1.14/en-US/help.zip", zip("help/en-US/index.html", "help"));

        // A document needs a font the device lacks: the offer shows, and the font is downloaded.
        editor.service.handleFallback("notoemoji", 1L);
        awaitDialog(editor.app.getString(res.R.string.fonts_missing_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File fontFile = new File(OfficeInstaller.getFontsDirectory(editor.app), "NotoEmoji-Regular.ttf");
        EditorSession.await(fontFile::exists);
        assertArrayEquals(font, Files.readAllBytes(fontFile.toPath()));

        // The engine needs the help module: the offer shows, the module is downloaded and unpacked.
        ExecutorService engineThread = Executors.newSingleThreadExecutor();
        // handleOnDemandModule waits for the user's answer, so it runs on its own thread; it
        // returns true once the module is downloaded and unpacked.
        Future<Boolean> handled = engineThread.submit(() -> editor.service.handleOnDemandModule("help"));
        awaitDialog(editor.app.getString(res.R.string.download_confirm))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorSession.await(handled::isDone);
        assertTrue(handled.get(10, TimeUnit.SECONDS));
        assertTrue(new File(editor.app.getFilesDir(), "help/en-US/index.html").isFile());
        assertTrue(editor.service.hasOnDemandModule("help"));
        // The download used the path put in served above.
        assertTrue(requests.contains("GET /OnDemand/4.1.14/en-US/help.zip"));
        engineThread.shutdown();
    }

    @Test
    @Config(qualifiers = "fr")
    public void languagePackOfferDownloadsBeforeTheEngineStarts() throws Exception {
        // The device locale is fr, so the pack under the fr path is offered before the engine
        // starts; EditorSession(false) returns once the service is bound, before that offer is
        // answered.
        served.put("/LangPacks/4.1.14/fr/data.zip", zip("4/program/resource/fr.res", "fr"));
        EditorSession editor = new EditorSession(false);
        awaitDialog(editor.app.getString(res.R.string.download_confirm))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // awaitExecuting(0) polls without waiting, and the assertion after it gives the engine up
        // to 10 more.
        EditorSession.await(() -> ShadowOpenOfficeService.awaitExecuting(0));
        assertTrue(ShadowOpenOfficeService.awaitExecuting(10));
        assertTrue(new File(editor.app.getFilesDir(), "4/program/resource/fr.res").isFile());
        // After unpacking, the version is stored under a key that carries the locale; -1 would
        // mean nothing was stored.
        assertEquals(583, editor.app.getSharedPreferences("init", 0).getInt("init_version-fr", -1));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void brazilianDeviceIsOfferedTheBrazilianLanguagePack() throws Exception {
        // The pt-rBR qualifier gives the locale pt-BR, and the pack path uses that tag.
        served.put("/LangPacks/4.1.14/pt-BR/data.zip", zip("4/program/resource/pt-BR.res", "pt-BR"));
        EditorSession editor = new EditorSession(false);
        awaitDialog(editor.app.getString(res.R.string.download_confirm))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining still leaves the HEAD request the offer was preceded by, which fetched only
        // the pack's length; the wait after it then gives the engine time to start without the
        // pack.
        assertTrue(requests.toString(), requests.contains("HEAD /LangPacks/4.1.14/pt-BR/data.zip"));
        EditorSession.await(() -> ShadowOpenOfficeService.awaitExecuting(0));
    }
}
