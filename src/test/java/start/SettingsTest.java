/*
 * Starts the settings activity or the launcher activity through Host, then drives preferences, the
 * add-ons list and the extension provider as a user or another app would. Settings tests read the
 * PreferenceFragmentCompat in fragment_container and check the intents its clicks start. Add-on
 * tests insert records or write zip archives through the provider's install URI, then check list
 * icons or unpacked files. Where a result shows up later, the test polls with a 20 second limit.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import app.dialog.OfficeInstaller;

import com.cyletix.provider.ExtensionProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 settings (legal notices, add fonts, delete user data) and J21 add-ons (list with installed
 * state, install records and add-on archives through the extension provider), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    /**
     * Every test here starts an activity after Play services and the primary storage volume are
     * installed.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    /**
     * Gives 0 for a name with no id resource.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Used here to insert install records, to reach the provider object and to open a write
     * descriptor for archives.
     */
    private static final Uri EXTENSIONS = Uri.parse("content://com.cyletix.provider.extensions/install");

    /**
     * Starts the settings activity by class name rather than by resolving an intent action.
     */
    private PreferenceFragmentCompat settings() throws Exception {
        return settings(Host.start(app, new Intent().setClassName(app, "openoffice.android.ConfigActivity")));
    }

    /**
     * Throws ClassCastException if the container holds another fragment type; if it holds none,
     * the null result fails at the caller's findPreference.
     */
    private PreferenceFragmentCompat settings(Activity activity) {
        return (PreferenceFragmentCompat) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(id("fragment_container"));
    }

    @Test
    public void addedFontIsCopiedIntoTheFontsFolder() throws Exception {
        Activity config = Host.start(app, new Intent().setClassName(app, "openoffice.android.ConfigActivity"));
        settings(config).findPreference("AddFonts").performClick();
        // The click must start a document picker for a result; the result below is delivered to
        // that recorded request.
        ShadowActivity.IntentForResult pick = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        byte[] data = "my font".getBytes("UTF-8");
        File font = new File(app.getCacheDir(), "MyFont.ttf");
        Files.write(font.toPath(), data);
        // The picked file is a UTF-8 "my font" file in the cache folder, returned as a file: URI
        // with RESULT_OK.
        shadowOf(config).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
        // Each pass idles the main looper and then sleeps 20 ms, stopping at the first toast or
        // after 20000 ms; if no toast came, the toast text assertion fails.
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Host.idle();
        }
        assertEquals("The fonts have been added.", ShadowToast.getTextOfLatestToast());
        File fonts = OfficeInstaller.getFontsDirectory(app);
        // The copy must keep the picked file's name and its exact bytes.
        assertTrue(Arrays.asList(fonts.list()).contains("MyFont.ttf"));
        assertArrayEquals(data, Files.readAllBytes(new File(fonts, "MyFont.ttf").toPath()));
    }

    @Test
    public void legalNoticesOpenAsWebPageAndVersionIsShown() throws Exception {
        PreferenceFragmentCompat settings = settings();
        assertEquals("1.0 / 1", settings.findPreference("version_name").getSummary());
        settings.findPreference("license_agreement").performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("openoffice.android.WebViewActivity", web.getComponent().getClassName());
        // The legal notices must open as an asset URL in the app's web view activity.
        assertEquals("file:///android_asset/legalnotices.html", web.getDataString());
    }

    @Test
    public void deleteUserDataMailsTheInstanceId() throws Exception {
        settings().findPreference("DeleteUserData").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is nested in the chooser under EXTRA_INTENT, and its text must equal the
        // FirebaseInstanceId id with the APP_INSTANCE_ID= prefix.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("APP_INSTANCE_ID=" + FirebaseInstanceId.getInstance().getId(), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Row 2 of the third tab starts with the download icon. Inserting a record for the fonts
     * package with version 14 turns it to the done icon, while row 3 keeps the download icon.
     */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void addOnsTabListsTheAddOnsAndAnInstallRecordedThroughTheProvider() throws Exception {
        Activity home = Host.start(app, Host.launcherIntent(app));
        ((ViewPager) home.findViewById(id("viewPager"))).setCurrentItem(2);
        Host.idle();
        List<String> texts = Host.texts(home.getWindow().getDecorView());
        // The failure message is the full list of collected texts, so a missing label can be
        // compared with what was shown.
        assertTrue(texts.toString(), texts.containsAll(List.of("Professional version", "Fonts", "Additional fonts")));
        ListView list = home.findViewById(id("list"));
        assertEquals(drawable("ic_file_download_black_48dp"), icon(list, 2));

        ContentValues values = new ContentValues();
        values.put("package", "com.cyletix.extensions.fonts");
        values.put("version", 14);
        values.put("name", "Fonts");
        values.put("versionName", "4.0.0");
        app.getContentResolver().insert(EXTENSIONS, values);
        // Idling the main looper lets the list update after the insert, before its icons are read.
        Host.idle();
        assertEquals(drawable("ic_done_green_48dp"), icon(list, 2));
        assertEquals(drawable("ic_file_download_black_48dp"), icon(list, 3));
    }

    /**
     * Resource id of a drawable by name, or 0 if no such drawable exists.
     */
    private int drawable(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * Compares icons by the resource id the shadow records for the row icon's drawable, rather
     * than by pixels.
     */
    private int icon(ListView list, int row) {
        ImageView icon = list.getChildAt(row).findViewById(id("list_icon"));
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Example of the escaping entry: with a files folder at /x/files, the first entry resolves to
     * /x/files_evil/x.txt, whose path string begins with /x/files yet lies outside it. The test
     * expects that entry refused and the second archive still unpacked.
     */
    @Test
    public void addOnZipThroughProviderIsUnpackedAndEscapingEntryRefused() throws Exception {
        Host.start(app, Host.launcherIntent(app));
        File files = app.getFilesDir();
        // Robolectric's pipe is a file read up to its current end, so the provider's unpacker is
        // held until both archives are written.
        Field field = ExtensionProvider.class.getDeclaredField("executor");
        field.setAccessible(true);
        // The task blocks one executor thread on this latch until countDown, which comes only
        // after both writeZip calls return.
        CountDownLatch written = new CountDownLatch(1);
        ((ExecutorService) field.get(app.getContentResolver().acquireContentProviderClient(EXTENSIONS)
                .getLocalContentProvider())).execute(() -> {
            try {
                written.await();
            } catch (InterruptedException ignored) {
            }
        });
        // A sibling folder whose name starts with the files folder's name.
        writeZip("../" + files.getName() + "_evil/x.txt");
        writeZip("addon/ok.txt");
        written.countDown();
        File ok = new File(files, "addon/ok.txt");
        // Polls every 20 ms until ok.txt holds the 4 bytes of "data" or 20000 ms pass.
        for (long end = System.currentTimeMillis() + 20000; ok.length() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("data", new String(Files.readAllBytes(ok.toPath()), "UTF-8"));
        // The sibling file must not exist, which shows the escaping entry was not written.
        assertFalse(new File(files.getParentFile(), files.getName() + "_evil/x.txt").exists());
    }

    /**
     * Each call opens a new write descriptor on the provider and writes a zip with one entry
     * holding the four bytes "data".
     */
    private void writeZip(String entry) throws IOException {
        // Written through the descriptor's own stream: closing Robolectric's ParcelFileDescriptor needs
        // java.io opened to it, which the other tests must not have.
        ParcelFileDescriptor pipe = app.getContentResolver().openFileDescriptor(EXTENSIONS, "w");
        // Closing the zip stream writes the archive's central directory and then closes the
        // descriptor's stream.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pipe.getFileDescriptor()))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write("data".getBytes("UTF-8"));
            zip.closeEntry();
        }
    }
}
