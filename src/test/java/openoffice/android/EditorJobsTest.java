/*
 * Checks the editor's jobs on an editor started by EditorSession, driving the engine's side
 * through its events and the service's up-calls. A PRINT event shows an ad gate to a user without
 * a purchase; with an owned purchase the document is exported and the PDF goes to the print
 * service, which PrintRecorder captures instead of the device's. Mail, the find bar and quitting
 * are checked through the engine commands, intents and service unbinding they cause.
 * PrintRecorder.jobs and BillingClient.OWNED are static and shared by all tests, so the teardown
 * empties them and ends the engine process after each test.
 */
package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.TextView;

import app.dialog.OfficeInstaller;
import app.dialog.PdfPrintAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowOpenOfficeService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Host;

/**
 * J10: print (the rewarded-ad gate for a free user, the PDF to the print adapter once paid), send
 * mail, the find bar, the restart notice and quitting the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, EditorJobsTest.PrintRecorder.class})
public class EditorJobsTest {

    /** The device's print service: records what the app hands it. */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        /**
         * One entry per print call, holding the job name and the adapter; static so the test can
         * read what the shadow saw, and emptied after each test.
         */
        static final List<Object[]> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // The print attributes are not recorded; the tests check only the name and the
            // adapter.
            jobs.add(new Object[] {printJobName, documentAdapter});
            // The app gets no PrintJob back; the tests never look at one.
            return null;
        }
    }

    @After
    public void endEngine() throws Exception {
        // Without this clearing, jobs from one test and an owned purchase would carry over, and a
        // later test would start as a paid user.
        PrintRecorder.jobs.clear();
        BillingClient.OWNED.clear();
        ShadowOpenOfficeService.endProcess();
    }

    // Reads the text of the framework dialog's message view, so it can be compared with a string
    // resource.
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void freeUserMeetsTheAdGateWhichHolds() throws Exception {
        EditorSession editor = new EditorSession();
        editor.event("PRINT");
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.app.getString(res.R.string.print_ad_message), message(gate));

        // The positive button starts the rewarded ad; the empty export list shows the document was
        // never even exported.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The rewarded ad closes without a reward: nothing is exported or printed.
        assertTrue(EnginePeers.exports.isEmpty());
        assertTrue(PrintRecorder.jobs.isEmpty());

        // The gate's other way out is the upgrade page.
        editor.event("PRINT");
        // The neutral button leaves the gate for the upgrade page, shown as the fragment tagged
        // landing_page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertNotNull(editor.activity.getSupportFragmentManager().findFragmentByTag("landing_page"));
        assertTrue(PrintRecorder.jobs.isEmpty());
    }

    @Test
    public void paidUserPrintsTheExportedPdf() throws Exception {
        // An owned purchase of professional.version makes the user paid, so PRINT skips the gate.
        BillingClient.OWNED.add(new Purchase(List.of("professional.version"), Purchase.PurchaseState.PURCHASED, "token", true));
        EditorSession editor = new EditorSession();
        editor.event("PRINT");
        // Exporting and printing finish asynchronously, so the test idles until a job is recorded,
        // for at most about 30 s.
        EditorSession.await(() -> !PrintRecorder.jobs.isEmpty());

        assertEquals(1, EnginePeers.exports.size());
        assertEquals(1, PrintRecorder.jobs.size());
        assertEquals("print", PrintRecorder.jobs.get(0)[0]);
        // The adapter keeps its file in the private field cacheFile, read by reflection; renaming
        // that field breaks this test. The check shows the adapter prints the very file the engine
        // exported.
        PdfPrintAdapter adapter = (PdfPrintAdapter) PrintRecorder.jobs.get(0)[1];
        Field cacheFile = PdfPrintAdapter.class.getDeclaredField("cacheFile");
        cacheFile.setAccessible(true);
        assertEquals(EnginePeers.exports.get(0), Uri.fromFile((File) cacheFile.get(adapter)).toString());
    }

    @Test
    public void mailFindBarRestartNoticeAndQuit() throws Exception {
        EditorSession editor = new EditorSession();
        X11Activity activity = editor.activity;

        // Send mail: the engine is asked, then opens a mailto URL with the document it wrote.
        activity.sendMail();
        // sendMail only asks the engine; the engine's answer is played below by opening a mailto
        // URL naming the written file.
        assertTrue(EnginePeers.commands.contains(".uno:SendMail"));
        File attachment = new File(OfficeInstaller.getCacheTempDirectory(activity, false), "note.pdf");
        attachment.getParentFile().mkdirs();
        // The attachment must exist before the mailto URL is opened, since the app shares that
        // file.
        attachment.createNewFile();
        editor.service.open("mailto:" + attachment.getPath());
        // The send intent arrives wrapped in a chooser, and its stream is a content URI from the
        // app's file provider, not a file URI.
        Intent chooser = shadowOf(editor.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyletix.fileprovider", stream.getAuthority());

        // The find bar.
        activity.showFindBar();
        assertTrue(EnginePeers.commands.contains(".uno:AvailableToolbars?Toolbar:string=findbar"));

        // The engine asks for a restart: the notice shows.
        editor.event("REQUEST_RESTART");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(notice);
        assertEquals(activity.getString(res.R.string.restart_message), message(notice));

        // Quit: leaving the editor lets the engine go (its service is unbound, which ends its process).
        editor.controller.pause().stop().destroy();
        assertTrue(shadowOf(editor.app).getUnboundServiceConnections().contains(activity));
    }
}
