/*
 * Exercises the Dropbox code short of any network call, under a plain Application. Accounts live
 * in the "dropbox_v2" preferences: a string set of user names under key.users, plus keys named
 * after each user, which LocalDropboxAccount.delete removes. Other tests check that
 * DropboxAuthActivity launches the SDK's AuthActivity and that RemoteDropboxAccount turns SDK file
 * and folder metadata into a dropbox URI, name, size and date. They also check that DropboxStorage
 * keeps cache paths inside its folder and that ProgressForwarder passes the running upload count
 * through.
 */
package app.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.dropbox.DropboxAuthActivity;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.common.UserRootInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.Name;
import com.dropbox.core.v2.userscommon.AccountType;

import mime.SchemeProgressListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Dropbox (J16) up to the SDK's network calls: sign-in start, accounts kept in the preferences,
 * SDK results mapped to list entries, cache files and upload progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DropboxSourceTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so cache files do
     * not carry over between tests.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences("dropbox_v2", 0);
    }

    @Test
    public void signInStartsTheSdkAuthorization() {
        DropboxAuthActivity activity = Robolectric.buildActivity(DropboxAuthActivity.class).setup().get();
        // Creating the activity already starts the SDK's authorization, so the intent is recorded
        // right after setup.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void removingAnAccountDropsItsKeysAndLeavesTheOthers() throws IOException {
        Set<String> users = new HashSet<>(Arrays.asList("ann@example.com", "bob@example.com"));
        // The first account gets four keys (token, uid, refresh token, expiry) and the second only
        // a token, so the checks below can tell per-account removal from clearing everything.
        preferences.edit().putStringSet("key.users", users).putString("ann@example.com", "token")
                .putString("ann@example.com-uid", "uid").putString("ann@example.com-refresh-token", "refresh")
                .putLong("ann@example.com-expire", 1L).putString("bob@example.com", "token2").commit();
        // Read before delete; the size check on it afterwards requires delete not to change the
        // instance getStringSet returned.
        Set<String> before = preferences.getStringSet("key.users", null);

        new LocalDropboxAccount("ann@example.com", preferences).delete();

        assertEquals(new HashSet<>(Arrays.asList("bob@example.com")), preferences.getStringSet("key.users", null));
        assertEquals(2, before.size());
        // Checking by prefix covers the -uid, -refresh-token and -expire keys as well as the bare
        // token key.
        for (String key : preferences.getAll().keySet())
            assertFalse(key, key.startsWith("ann@example.com"));
        assertTrue(preferences.contains("bob@example.com"));
        try {
            // A user missing from key.users must make delete throw IOException.
            new LocalDropboxAccount("carl@example.com", preferences).delete();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void sdkResultsBecomeListEntries() {
        FullAccount account = new FullAccount("dbid:AAH4f99T0taONIb-OurWxbNQ6ywGRopQngc", new Name("Ann", "Lee", "Ann", "Ann Lee", "AL"),
                "ann@example.com", true, false, "en", "https://db.tt/x", false, AccountType.BASIC,
                new UserRootInfo("1", "1"));
        Date modified = new Date(1700000000000L);
        // The entry's URI path must equal the lower-case path, while its name keeps the metadata's
        // own case.
        FileMetadata file = FileMetadata.newBuilder("A.odt", "id:a1", modified, modified, "0123456789abcdef", 42L)
                .withPathLower("/docs/a.odt").build();
        RemoteDropboxAccount entry = new RemoteDropboxAccount(account, file, preferences);
        // The URI takes scheme dropbox and the account's email as authority.
        assertEquals("dropbox", entry.getUri().getScheme());
        assertEquals("ann@example.com", entry.getUri().getAuthority());
        assertEquals("/docs/a.odt", entry.getUri().getPath());
        assertEquals("A.odt", entry.getName());
        assertEquals(42L, entry.getSize());
        assertEquals(modified, entry.getLastModified());
        assertFalse(entry.isDirectory());

        FolderMetadata folder = FolderMetadata.newBuilder("Docs", "id:d1").withPathLower("/docs").build();
        RemoteDropboxAccount folderEntry = new RemoteDropboxAccount(account, folder, preferences);
        assertTrue(folderEntry.isDirectory());
        // Folder metadata carries no size or modification time, so the entry reports 0 and the
        // epoch.
        assertEquals(0L, folderEntry.getSize());
        assertEquals(new Date(0L), folderEntry.getLastModified());
    }

    @Test
    public void cacheFilesStayInsideTheCache() throws IOException {
        File cache = temp.newFolder("cache");
        DropboxStorage storage = new DropboxStorage(context, cache);
        // The authority and path are resolved under the cache folder, and the isFile check shows
        // the file is created.
        File local = storage.resolveLocal(Uri.parse("dropbox://ann@example.com/docs/a.odt"), cache);
        assertEquals(new File(cache, "ann@example.com/docs/a.odt").getCanonicalPath(), local.getCanonicalPath());
        assertTrue(local.isFile());
        try {
            // The .. segments would climb out of the cache folder; this must throw, and the
            // instanceof check makes any type other than IOException fail.
            storage.resolveLocal(Uri.parse("dropbox://ann@example.com/../../evil.odt"), cache);
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof IOException);
        }
        try {
            // A URI without an authority names no account, and downloadTo must throw IOException
            // for it.
            storage.downloadTo(Uri.parse("dropbox:/docs/a.odt"), cache, null);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void uploadProgressFollowsTheSdkRunningCount() {
        long[] last = new long[2];
        ProgressForwarder forwarder = new ProgressForwarder(new SchemeProgressListener() {
            @Override public void onCancel() { }
            @Override public FragmentActivity getHostActivity() { return null; }
            @Override public void onProgress(long p, long max) { last[0] = p; last[1] = max; }
            @Override public void onStarted() { }
        }, 5096L);
        forwarder.onProgress(4096L);
        // Two reports of the running byte count, 4096 then 5096; the listener's last call must
        // carry the final count and the total, both 5096.
        forwarder.onProgress(5096L);
        assertEquals(5096L, last[0]);
        assertEquals(5096L, last[1]);
    }
}
