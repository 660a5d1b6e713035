/*
 * Runs the chooser's jobs from the app's start under Robolectric with the engine shadows: a
 * documents tree on a removable SD card, Save As from the editor back into that tree, and the
 * recent files list. setUp mounts the volume, registers a TreeProvider over a cache directory and
 * stores the granted tree URI under the volume's UUID, which is what makes the Open tab and picker
 * list "SD card". Engine calls block, so they run on their own threads while the test idles the
 * main looper until they return; endEngine stops the engine after each test.
 */
package com.cyletix.nativeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.OfficeInstaller;
import app.filepicker.ExecuteRequest;

import engine.shadows.ShadowOpenOfficeService;
import engine.shadows.ShadowVCLNative;

import openoffice.android.X11Activity;

import org.apache.openoffice.android.OpenOfficeService1;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 save back through the chooser and recent files, J13 a documents tree: from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = {ShadowOpenOfficeService.class, ShadowVCLNative.class})
public class ChooserJobsTest {
    private Application app;
    // Directory TreeProvider serves; files written here appear as documents below the "root" id.
    private File tree;
    private Uri treeUri;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        // An SD card whose tree the user granted earlier, served by its documents provider.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("1234-5678", new File(app.getCacheDir(), "sd"), "SD card",
                        android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setFsUuid("1234-5678").setIsPrimary(false).setIsRemovable(true).build());
        tree = new File(app.getCacheDir(), "tree");
        // mkdirs returns false when the directory already exists, so this also requires a fresh
        // Docs directory.
        assertTrue(new File(tree, "Docs").mkdirs());
        TreeProvider.register(tree);
        // The tree's root document id is "root"; child document ids append the relative path, as
        // in "root/Docs/report.odt".
        treeUri = DocumentsContract.buildTreeDocumentUri(TreeProvider.AUTHORITY, "root");
        // The key is the volume's UUID, which links the SD card entry to this granted tree.
        app.getSharedPreferences("document.tree", 0).edit().putString("1234-5678", treeUri.toString()).commit();
    }

    @After
    public void endEngine() throws Exception {
        // Each test may start the engine, so it is stopped after every test.
        ShadowOpenOfficeService.endProcess();
    }

    // The list has no window, so it is measured and laid out at 1080 by 8000 to bind its rows;
    // only laid-out rows are searched, and a missing text fails with every text the list holds.
    private static void click(View list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        RecyclerView l = (RecyclerView) list;
        for (int i = 0; i < l.getChildCount(); i++) {
            if (Host.texts(l.getChildAt(i)).contains(text)) {
                l.getChildAt(i).performClick();
                // Idling runs the work the click posted, such as starting an activity.
                Host.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    @Test
    public void documentsTreeListsAndOpensAFileInTheEditor() throws Exception {
        Files.write(new File(tree, "Docs/report.odt").toPath(), "odt".getBytes(StandardCharsets.UTF_8));
        Activity home = Host.start(app, Host.launcherIntent(app));
        click(OpenTabTest.openTab(home), "SD card");
        // The Open tab's SD card entry starts an activity with the tree URI as data.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(treeUri, intent.getData());
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
        OpenTabTest.tap(chooser, "Docs");
        OpenTabTest.tap(chooser, "report.odt");
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(X11Activity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the document URI inside the granted tree, not a file path.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(treeUri, "root/Docs/report.odt"), editor.getData());
    }

    @Test
    public void editorSaveAsPicksTreeFolderAsksToReplaceAndWritesBack() throws Exception {
        // An existing file in the tree root, so saving under the same name must ask to replace it.
        File target = new File(tree, "report.odt");
        Files.write(target.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        X11Activity editor = startEditor();
        // The engine asks for a file name to save as, the way the editor's Save As does.
        ExecuteRequest request = new ExecuteRequest();
        request.setSavingMode(true);
        request.filterTitles.add("ODF Text Document");
        request.filterPatterns.add("*.odt");
        request.setSelectedIndex(0);
        request.setDefaultName("report.odt");
        ExecuteRequest[] answer = new ExecuteRequest[1];
        // execute blocks until the picker answers, so it runs off the main thread and writes its
        // result into the one-slot array.
        Thread engine = new Thread(() -> answer[0] = service.execute(request));
        engine.start();
        DialogFragment picker = null;
        // Polls up to 30 seconds, idling the main looper, until the engine's call has shown the
        // picker fragment.
        for (long end = System.currentTimeMillis() + 30000; picker == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Host.idle();
            picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("file_picker_dialog_fragment");
        }
        Host.idle();
        // The picker's first child fragment holds the location list; choosing SD card starts the
        // chooser for a result.
        click(picker.getChildFragmentManager().getFragments().get(0).getView().findViewById(OpenTabTest.id("recyclerView")), "SD card");
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started.intent).setup().get();
        OpenTabTest.tap(chooser, "report.odt");
        // The dialog shown before the click is kept so the loop below waits for a new one.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The secondary button confirms the chosen name; since report.odt exists, a replace dialog
        // follows.
        chooser.findViewById(OpenTabTest.id("secondaryButton")).performClick();
        AlertDialog replace = before;
        for (long end = System.currentTimeMillis() + 30000; replace == before && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Host.idle();
            replace = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(app.getString(com.cyletix.R.string.dialogMessage), shadowOf(replace).getMessage().toString());
        // Confirming replacement lets the chooser finish with RESULT_OK.
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Passing the chooser's result back to the editor lets the engine's blocked execute call
        // return.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        join(engine);
        // The engine saves into the local copy it was given (a cloud: URI of the cache file), then transfers it back.
        assertEquals("cloud", Uri.parse(answer[0].getResults().get(0)).getScheme());
        // The result URI's path is the local cache file the engine writes its save into.
        File local = new File(Uri.parse(answer[0].getResults().get(0)).getPath());
        Files.write(local.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        // Starts at -3 so the assertion of 0 below fails if transfer never set it.
        int[] transferred = {-3};
        // transfer blocks as execute did, so it also runs on its own thread.
        engine = new Thread(() -> transferred[0] = service.transfer(local.toURI().toString()));
        engine.start();
        join(engine);
        assertEquals(0, transferred[0]);
        // The target in the tree now holds the bytes written to the local copy.
        assertEquals("new", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    // Set by startEditor; tests that call execute or transfer must call it first.
    private OpenOfficeService1 service;

    /** Waits (up to 30 s) for the engine's call to return, running the editor's main thread meanwhile. */
    private static void join(Thread engine) throws InterruptedException {
        // Joins in 50 ms steps so the main looper keeps running work the engine thread waits on.
        for (long end = System.currentTimeMillis() + 30000; engine.isAlive() && System.currentTimeMillis() < end; engine.join(50)) {
            Host.idle();
        }
        assertFalse("the engine still waits", engine.isAlive());
    }

    /** The editor on a document, with its engine running (EditorSession). */
    private X11Activity startEditor() throws Exception {
        // The session starts the editor and its engine; its service is kept for the engine calls.
        openoffice.android.EditorSession session = new openoffice.android.EditorSession();
        service = session.service;
        return session.activity;
    }

    @Test
    public void recentFilesListsTheProfileHistoryAndOpensAnEntry() throws Exception {
        // The files are not created; the listing reads only the history.
        File a = new File(app.getFilesDir(), "a.odt");
        File b = new File(app.getFilesDir(), "b.ods");
        // The engine's profile keeps the history in the PickList's OrderList, numbered from 0.
        String item = "<item oor:path=\"/org.openoffice.Office.Histories/Histories/org.openoffice.Office.Histories:HistoryInfo['PickList']/OrderList\">"
                + "<node oor:name=\"%d\" oor:op=\"replace\"><prop oor:name=\"HistoryItemRef\" oor:op=\"fuse\"><value>%s</value></prop></node></item>";
        File xcu = new File(OfficeInstaller.getDataRootDirectory(app, false), "user/registrymodifications.xcu");
        xcu.getParentFile().mkdirs();
        // b.ods is written first at position 1 and a.odt at position 0; the assertion expects
        // a.odt first, so the list follows the position numbers, not document order.
        Files.write(xcu.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<oor:items xmlns:oor=\"http://openoffice.org/2001/registry\">"
                + "<item oor:path=\"/org.openoffice.Setup/L10N\"><prop oor:name=\"ooLocale\"><value>en-US</value></prop></item>"
                + String.format(item, 1, Uri.fromFile(b)) + String.format(item, 0, Uri.fromFile(a))
                + "</oor:items>").getBytes(StandardCharsets.UTF_8));
        Activity home = Host.start(app, Host.launcherIntent(app));
        click(OpenTabTest.openTab(home), "Recent Documents");
        // The Open tab's Recent Documents entry starts this activity; it is built from that
        // started intent.
        Activity recent = Robolectric.buildActivity(aoo.android.RecentFileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = recent.findViewById(OpenTabTest.id("list"));
        // Polls up to 30 seconds until both entries are loaded, looking the list up again each
        // time.
        for (long end = System.currentTimeMillis() + 30000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Host.idle();
            list = recent.findViewById(OpenTabTest.id("list"));
        }
        assertEquals(List.of("a.odt", "b.ods"), List.of(Host.texts(list.getAdapter().getView(0, null, list)).get(0),
                Host.texts(list.getAdapter().getView(1, null, list)).get(0)));
        // Position 1 is b.ods, which opens in the editor with the spreadsheet MIME type.
        list.performItemClick(null, 1, 1);
        Intent editor = shadowOf(recent).getNextStartedActivity();
        assertEquals(X11Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(b), editor.getData());
        assertEquals("application/vnd.oasis.opendocument.spreadsheet", editor.getType());
    }

    @Test
    public void recentFilesListsAnEntryNoHandlerServes() throws Exception {
        // The history holds a file from a server no handler serves; it is listed by name, with no summary.
        File xcu = new File(OfficeInstaller.getDataRootDirectory(app, false), "user/registrymodifications.xcu");
        xcu.getParentFile().mkdirs();
        Files.write(xcu.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<oor:items xmlns:oor=\"http://openoffice.org/2001/registry\">"
                + "<item oor:path=\"/org.openoffice.Office.Histories/Histories/org.openoffice.Office.Histories:HistoryInfo['PickList']/OrderList\">"
                + "<node oor:name=\"0\" oor:op=\"replace\"><prop oor:name=\"HistoryItemRef\" oor:op=\"fuse\"><value>ftp://h/c.odt</value></prop></node></item>"
                + "</oor:items>").getBytes(StandardCharsets.UTF_8));
        // Started without an intent; the history alone drives the list.
        Activity recent = Robolectric.buildActivity(aoo.android.RecentFileActivity.class).setup().get();
        ListView list = recent.findViewById(OpenTabTest.id("list"));
        // Waits up to 30 seconds for the single entry.
        for (long end = System.currentTimeMillis() + 30000; list.getAdapter().getCount() < 1 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Host.idle();
            list = recent.findViewById(OpenTabTest.id("list"));
        }
        // The row shows only the file name taken from the URI path, with no second text.
        assertEquals(List.of("c.odt"), Host.texts(list.getAdapter().getView(0, null, list)));
    }
}
