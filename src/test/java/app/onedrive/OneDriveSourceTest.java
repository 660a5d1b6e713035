/*
 * Exercises the OneDrive source against a local folder named by system properties. It covers
 * sign-in through resolveChild, paged listing through the list fragment, download into a cache and
 * writing back, Save As lookups, and folder creation and deletion. Sign-in answers on the main
 * looper, so each call that may sign in runs on a worker through offMain while the test keeps
 * idling that looper. The session lives in the fragment's static companion and is cleared in
 * setUp, so every test starts signed out.
 */
package app.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.onedrive.OneDriveListFragment;

import mime.SchemeProgressListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * OneDrive (J18) through OneDriveSource and OneDriveListFragment, on the SDK stand-in's drive folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneDriveSourceTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Folder the properties point at; its Docs subfolder holds the three test documents.
     */
    private File drive;
    private File cache;
    private FragmentActivity activity;
    private OneDriveSource source;
    /**
     * Last progress value reported; after a.odt is opened it equals the file's 5 bytes.
     */
    private long lastProgress;
    private final SchemeProgressListener listener = new SchemeProgressListener() {
        @Override public void onCancel() { }
        @Override public FragmentActivity getHostActivity() { return activity; }
        @Override public void onProgress(long p, long max) { lastProgress = p; }
        @Override public void onStarted() { }
    };

    @Before
    public void setUp() throws IOException {
        drive = temp.newFolder("drive");
        cache = temp.newFolder("cache");
        System.setProperty("onedrive.standin.dir", drive.getPath());
        // A page size of 2 with three entries in Docs means the listing must fetch a second page
        // to find all of them.
        System.setProperty("onedrive.standin.pagesize", "2");
        OneDriveListFragment.companion.setSession(null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        source = new OneDriveSource(activity, cache);
        File docs = new File(drive, "Docs");
        docs.mkdir();
        // a.odt holds 5 bytes ("hello"), so its size and the progress can be checked; b.ods and
        // c.odp are empty and only fill the folder.
        Files.write(new File(docs, "a.odt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        new File(docs, "b.ods").createNewFile();
        new File(docs, "c.odp").createNewFile();
    }

    // Sign-in answers on the main thread while the source waits, as in the app.
    private <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * Collects one folder listing keyed by name; if a name repeats, only the last entry is kept.
     */
    private Map<String, OneDriveFile> list(Uri folder) throws IOException {
        Map<String, OneDriveFile> entries = new HashMap<>();
        for (OneDriveFile file : OneDriveListFragment.companion.newInstance(folder).loadItems())
            entries.put(file.getName(), file);
        return entries;
    }

    private Uri signIn() throws Exception {
        // Resolving a child is the first remote call, so it triggers sign-in. The uri passed in
        // has no authority, and the result carries the drive's.
        return offMain(() -> source.resolveChild(Uri.parse("onedrive:/Docs"), "a.odt"));
    }

    @Test
    public void signInThenListFolderAcrossPages() throws Exception {
        Uri file = signIn();
        assertEquals("standin-drive", file.getAuthority());
        assertEquals("/Docs/a.odt", file.getPath());
        assertEquals("Stand-in User", OneDriveListFragment.companion.getSession().getSecond());

        Map<String, OneDriveFile> entries = list(Uri.parse("onedrive://standin-drive/Docs"));
        // Three entries with a page size of 2 show that the second page was read.
        assertEquals(3, entries.size());
        OneDriveFile a = entries.get("a.odt");
        assertEquals(5L, a.getSize());
        assertEquals(new File(drive, "Docs/a.odt").lastModified(), a.getLastModified().getTime());
        // The listed entry's uri equals the one resolveChild returned.
        assertEquals(file, a.getUri());
        assertTrue(list(Uri.parse("onedrive://standin-drive/")).get("Docs").isDirectory());
    }

    @Test
    public void openAndSaveBack() throws Exception {
        Uri file = signIn();
        // The returned local copy holds a.odt's content, and the last progress value equals its
        // length, 5.
        File local = offMain(() -> source.downloadTo(file, cache, listener));
        assertEquals("hello", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertEquals(5L, lastProgress);

        Files.write(local.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        // Calling download with the edited local file writes its content back to the drive item,
        // as the check on the drive file below shows.
        offMain(() -> {
            source.download(file, local, listener);
            return null;
        });
        assertEquals("changed", new String(Files.readAllBytes(new File(drive, "Docs/a.odt").toPath()), StandardCharsets.UTF_8));
        // Save As: createChild names only an existing item.
        assertEquals(file, offMain(() -> source.createChild(Uri.parse("onedrive://standin-drive/Docs"), "a.odt", activity)));
        assertNull(offMain(() -> source.createChild(Uri.parse("onedrive://standin-drive/Docs"), "new.odt", activity)));
    }

    @Test
    public void newFolderAndDelete() throws Exception {
        // Sign-in has to happen before the fragment can create or delete items.
        signIn();
        Uri docs = Uri.parse("onedrive://standin-drive/Docs");
        OneDriveListFragment fragment = OneDriveListFragment.companion.newInstance(docs);
        fragment.createFolder("New");
        assertTrue(new File(drive, "Docs/New").isDirectory());

        // The listing is taken once, before any deletion, and its entries are then passed to
        // deleteItem.
        Map<String, OneDriveFile> entries = list(docs);
        fragment.deleteItem(entries.get("New"));
        fragment.deleteItem(entries.get("a.odt"));
        assertFalse(new File(drive, "Docs/New").exists());
        assertFalse(new File(drive, "Docs/a.odt").exists());
        // A folder that still holds items is kept.
        try {
            // Docs still holds b.ods and c.odp, so deleting it throws IOException and both files
            // remain.
            fragment.deleteItem(list(Uri.parse("onedrive://standin-drive/")).get("Docs"));
            fail();
        } catch (IOException expected) {
        }
        assertTrue(new File(drive, "Docs/b.ods").exists());
    }
}
