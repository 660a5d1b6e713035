/*
 * Exercises BoxDocumentProvider and BoxListFragment against an account folder and a login given by
 * system properties. It covers sign-in on the first remote call, listing with sizes and dates,
 * download with progress, and upload of changes. It also covers creating a file by name, folder
 * creation and the deletion rules. The signed-in account lives in the fragment's static companion,
 * so it is cleared both before and after each test. All calls run directly on the test thread.
 */
package box.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.box.BoxListFragment;

import mime.SchemeProgressListener;

import org.junit.After;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Box (J17) through BoxDocumentProvider and BoxListFragment, on the SDK stand-in's account folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxSourceTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    private File account;
    private File cache;
    private FragmentActivity activity;
    private BoxDocumentProvider provider;
    /**
     * Every progress report as a {progress, max} pair, in arrival order.
     */
    private final List<long[]> progress = new ArrayList<>();
    private final SchemeProgressListener listener = new SchemeProgressListener() {
        @Override public void onCancel() { }
        @Override public FragmentActivity getHostActivity() { return activity; }
        @Override public void onProgress(long p, long max) { progress.add(new long[]{p, max}); }
        @Override public void onStarted() { }
    };

    @Before
    public void setUp() throws IOException {
        account = temp.newFolder("account");
        cache = temp.newFolder("cache");
        System.setProperty("box.standin.dir", account.getPath());
        // Once signed in, this login becomes the authority of the uris the provider returns.
        System.setProperty("box.standin.login", "ann@example.com");
        BoxListFragment.companion.setAccount(null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        provider = new BoxDocumentProvider(activity, cache);
        File docs = new File(account, "Docs");
        docs.mkdir();
        // a.odt holds 9 bytes ("hello box"), the size and progress totals checked below.
        Files.write(new File(docs, "a.odt").toPath(), "hello box".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        BoxListFragment.companion.setAccount(null);
    }

    /**
     * Root uri with the configured login as its authority.
     */
    private Uri root() {
        return Uri.parse("box://ann@example.com/");
    }

    /**
     * One listing of a folder, keyed by entry name; if a name repeats, only the last entry is
     * kept.
     */
    private Map<String, box.provider.BoxEntry> list(Uri folder) throws IOException {
        Map<String, box.provider.BoxEntry> entries = new HashMap<>();
        for (box.provider.BoxEntry entry : BoxListFragment.companion.newInstance(folder).loadItems())
            entries.put(entry.getName(), entry);
        return entries;
    }

    @Test
    public void signInThenListFolderWithSizesAndDates() throws IOException {
        // Not signed in: the list is empty.
        assertTrue(list(root()).isEmpty());
        // The first remote call signs in; the login becomes the uri authority.
        Uri docs = provider.createChild(root(), "Docs", activity);
        assertEquals("ann@example.com", docs.getAuthority());
        // The returned path repeats the folder name.
        assertEquals("/Docs/Docs", docs.getPath());
        assertEquals("ann@example.com", BoxListFragment.companion.getAccount().getSecond());

        box.provider.BoxEntry a = list(docs).get("a.odt");
        // 9 bytes, the length of "hello box".
        assertEquals(9L, a.getSize());
        assertEquals(new File(account, "Docs/a.odt").lastModified(), a.getLastModified().getTime());
        assertFalse(a.isDirectory());
        assertTrue(list(root()).get("Docs").isDirectory());
        // createChild answers null for a name that has no existing item.
        assertNull(provider.createChild(docs, "missing.odt", activity));
    }

    @Test
    public void openDownloadsIntoTheCacheWithProgress() throws IOException {
        Uri docs = provider.createChild(root(), "Docs", activity);
        Uri file = provider.createChild(docs, "a.odt", activity);
        File local = provider.downloadTo(file, cache, listener);
        assertEquals("hello box", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // The last report is 9 of 9, the whole file.
        assertEquals(9L, progress.get(progress.size() - 1)[0]);
        assertEquals(9L, progress.get(progress.size() - 1)[1]);
    }

    @Test
    public void saveUploadsANewVersionAndSaveAsMakesTheFile() throws IOException {
        Uri docs = provider.createChild(root(), "Docs", activity);
        Uri file = provider.createChild(docs, "a.odt", activity);
        File local = provider.downloadTo(file, cache, listener);
        Files.write(local.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        // Calling download with the edited local file writes its content to the account's a.odt,
        // which then reads "changed".
        provider.download(file, local, listener);
        assertEquals("changed", new String(Files.readAllBytes(new File(account, "Docs/a.odt").toPath()), StandardCharsets.UTF_8));

        // resolveChild makes b.odt in the account; createChild then finds it and answers the same
        // uri.
        Uri created = provider.resolveChild(docs, "b.odt");
        assertTrue(new File(account, "Docs/b.odt").isFile());
        assertEquals(created, provider.createChild(docs, "b.odt", activity));
        // A uri of another account is refused.
        try {
            // The authority is a login other than the configured one, so the provider throws
            // IOException.
            provider.download(Uri.parse("box://bob@example.com/Docs/Docs/Docs%2Fa.odt/a.odt"), local, listener);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void newFolderAndDelete() throws IOException {
        Uri docs = provider.createChild(root(), "Docs", activity);
        BoxListFragment fragment = BoxListFragment.companion.newInstance(docs);
        fragment.createFolder("New");
        assertTrue(new File(account, "Docs/New").isDirectory());
        try {
            // A second folder with a name that already exists throws IOException.
            fragment.createFolder("New");
            fail();
        } catch (IOException expected) {
        }
        // The listing is taken after New exists, so both New and a.odt can be passed to
        // deleteItem.
        Map<String, box.provider.BoxEntry> entries = list(docs);
        fragment.deleteItem(entries.get("New"));
        fragment.deleteItem(entries.get("a.odt"));
        assertFalse(new File(account, "Docs/New").exists());
        assertFalse(new File(account, "Docs/a.odt").exists());
        // A folder that still holds items is kept.
        new File(account, "Docs/x").createNewFile();
        // a.odt was deleted above, so x is made to keep Docs from being empty.
        try {
            fragment.deleteItem(list(root()).get("Docs"));
            fail();
        } catch (IOException expected) {
        }
        assertTrue(new File(account, "Docs/x").exists());
    }

    @Test
    public void titleIsAStringAndIconADrawable() {
        // Compares the resource type names of the ids, not their values.
        assertEquals("string", activity.getResources().getResourceTypeName(provider.getTitleResId()));
        assertEquals("drawable", activity.getResources().getResourceTypeName(provider.getIconResId()));
    }
}
