/*
 * Checks the child-naming and availability rules of the file, cloud, slot and private scheme
 * delegates, with no network or engine involved. The file delegate works on a temporary folder.
 * The cloud delegate gets a cache folder and a uri whose path is an absolute file path.
 */
package app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import mime.SchemeDelegate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import scheme.SlotSchemeDelegate;

/**
 * The rules the chooser relies on: createChild answers an existing child (the "replace?" check),
 * resolveChild names a new one, and the pass-through schemes resolve as the engine expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeDelegateRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void localFilesResolveChildrenAndReportExistingOnes() throws IOException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        FileSchemeDelegate delegate = new FileSchemeDelegate();
        File dir = folder.newFolder("docs");
        Uri base = Uri.fromFile(dir);
        new File(dir, "old.odt").createNewFile();

        // createChild returns the uri of old.odt because that file exists, and null for new.odt,
        // which doesn't.
        assertEquals(Uri.fromFile(new File(dir, "old.odt")), delegate.createChild(base, "old.odt", activity));
        assertNull(delegate.createChild(base, "new.odt", activity));
        // Only the paths are compared, so the resolved uri may differ from Uri.fromFile in its
        // other parts.
        assertEquals(Uri.fromFile(new File(dir, "new.odt")).getPath(), delegate.resolveChild(base, "new.odt").getPath());
        // file: documents are opened in place: no download, never read-only, no source entry.
        assertFalse(delegate.isAvailable());
        assertFalse(delegate.supportsUri(base));
    }

    @Test
    public void cloudOpensTheCachedFileItself() throws IOException {
        File cache = folder.newFolder("cloud");
        CloudSchemeDelegate delegate = new CloudSchemeDelegate(cache);
        File cached = new File(folder.getRoot(), "content/abc/report.odt");
        // The authority is empty and the path is the cached file's absolute path.
        Uri uri = new Uri.Builder().scheme("cloud").authority("").path(cached.getAbsolutePath()).build();

        // downloadTo answers the file at the uri's path itself rather than a copy under the root
        // dir; the test never writes that file.
        assertEquals(cached, delegate.downloadTo(uri, delegate.getRootDir(), listener()));
        assertTrue(delegate.isAvailable());
        assertTrue(delegate.supportsUri(uri));
    }

    @Test
    public void privateAndSlotGoToTheEngineAsTheyAre() {
        SchemeDelegate slot = new SlotSchemeDelegate();
        SchemeDelegate priv = new PrivateSchemeDelegate();
        assertEquals("slot", slot.getSchemeName());
        assertEquals("private", priv.getSchemeName());
        assertFalse(slot.isAvailable());
        assertFalse(priv.isAvailable());
        // A slot: uri is not reported as supported.
        assertFalse(slot.supportsUri(Uri.parse("slot:5500")));
    }

    private static mime.SchemeProgressListener listener() {
        return new mime.SchemeProgressListener() {
            @Override public void onCancel() { }
            @Override public FragmentActivity getHostActivity() { return null; }
            @Override public void onProgress(long progress, long max) { }
            @Override public void onStarted() { }
        };
    }
}
