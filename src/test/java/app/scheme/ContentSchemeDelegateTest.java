/*
 * Checks four behaviours of ContentSchemeDelegate: it copies a content: document into its cache
 * with progress reports, and it writes an edited copy back through the resolver. It also fails to
 * open a document that has no stream, and it derives supportsUri from the provider's flags column.
 * A test provider under the "test.docs" authority answers metadata queries from a temp folder.
 * Robolectric's ShadowContentResolver supplies the input and output streams registered for each
 * uri. The provider's static fields are reset in setUp before each test.
 */
package app.scheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.FragmentActivity;


import com.cyletix.lib.SchemeDelegateFragment;

import mime.SchemeProgressListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * content: documents are copied into the cache to be opened and copied back on save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentSchemeDelegateTest {

    /** Answers name, size and flags (2 = writable) of a document kept in a folder. */
    public static final class DocsProvider extends ContentProvider {
        /**
         * Folder in which queried file names are looked up; set in setUp.
         */
        static File root;
        /**
         * Value returned in the flags column of every row; tests change it to switch what
         * supportsUri reports.
         */
        static int flags;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The name comes from the uri's last path segment, so a uri ending in report.odt
            // reports that file's name and length. For a file that doesn't exist, File.length
            // gives 0.
            File file = new File(root, uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size", "flags"});
            cursor.addRow(new Object[]{file.getName(), file.length(), flags});
            return cursor;
        }

        /** Streams come from the resolver's registered streams; any other document has none. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            return null;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Records listener calls in order: onCancel adds "begin", each onProgress adds "progress/max",
     * and onStarted adds "end". Tests check the first, second and last entries.
     */
    private static final class Progress implements SchemeProgressListener {
        final List<String> calls = new ArrayList<>();
        @Override public void onCancel() { calls.add("begin"); }
        @Override public FragmentActivity getHostActivity() { return null; }
        @Override public void onProgress(long progress, long max) { calls.add(progress + "/" + max); }
        @Override public void onStarted() { calls.add("end"); }
    }

    /**
     * Makes the abstract delegate concrete with inert answers, so only the copying it inherits
     * from ContentSchemeDelegate is exercised.
     */
    private static final class Delegate extends ContentSchemeDelegate {
        Delegate(Context context, File cacheDir) { super(context, cacheDir); }
        @Override public boolean deleteFile(Uri uri, FragmentActivity a) { return false; }
        @Override public SchemeDelegateFragment createFragment(Uri uri) { return null; }
        @Override public Uri createChild(Uri uri, String name, FragmentActivity a) { return null; }
        @Override public int getTitleResId() { return 0; }
        @Override public int getIconResId() { return 0; }
        @Override public boolean isAvailable() { return true; }
        @Override public Uri resolveChild(Uri dir, String name) { return null; }
    }

    private File cache;
    private Delegate delegate;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        DocsProvider.root = Files.createTempDirectory("docs").toFile();
        DocsProvider.flags = 2;
        cache = Files.createTempDirectory("cache").toFile();
        // Registers the provider under the authority that every test uri uses.
        Robolectric.setupContentProvider(DocsProvider.class, "test.docs");
        delegate = new Delegate(context, cache);
    }

    @Test
    public void openCopiesTheDocumentIntoTheCacheAndSaveWritesItBack() throws IOException {
        File remote = new File(DocsProvider.root, "report.odt");
        byte[] content = "old content, longer".getBytes(StandardCharsets.UTF_8);
        Files.write(remote.toPath(), content);
        Uri uri = Uri.parse("content://test.docs/document/report.odt");
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The resolver serves this stream for the uri; the provider's own openFile returns null.
        resolver.registerInputStream(uri, new ByteArrayInputStream(content));

        Progress progress = new Progress();
        // The copy lands inside the cache directory under the document's display name.
        File local = delegate.downloadTo(uri, delegate.getRootDir(), progress);
        assertEquals("report.odt", local.getName());
        assertTrue(local.getCanonicalPath().startsWith(cache.getCanonicalPath() + File.separator));
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        assertEquals("begin", progress.calls.get(0));
        // "old content, longer" is 19 UTF-8 bytes, so progress is reported as 19 of 19.
        assertEquals("19/19", progress.calls.get(1));
        assertEquals("end", progress.calls.get(progress.calls.size() - 1));

        Files.write(local.toPath(), "edited".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Writing back goes to the output stream registered for the same uri, which is captured
        // here so the bytes can be checked.
        resolver.registerOutputStream(uri, written);
        Progress upload = new Progress();
        delegate.download(uri, local, upload);
        assertEquals("edited", written.toString("UTF-8"));
        // "edited" is 6 bytes, so the write-back reports 6 of 6.
        assertEquals("6/6", upload.calls.get(1));
        assertEquals("end", upload.calls.get(upload.calls.size() - 1));
    }

    @Test
    public void aDocumentWithoutStreamFailsToOpen() {
        Progress progress = new Progress();
        try {
            // No input stream is registered for this uri and openFile returns null, so the copy
            // throws IOException. The listener's last recorded call is still "end".
            delegate.downloadTo(Uri.parse("content://test.docs/document/missing.odt"), cache, progress);
            fail();
        } catch (IOException expected) {
            assertEquals("end", progress.calls.get(progress.calls.size() - 1));
        }
    }

    @Test
    public void readOnlyFollowsTheWriteFlag() {
        Uri uri = Uri.parse("content://test.docs/document/a.odt");
        DocsProvider.flags = 2;
        // With flags 2 supportsUri answers false; with 0 it answers true.
        assertFalse(delegate.supportsUri(uri));
        DocsProvider.flags = 0;
        assertTrue(delegate.supportsUri(uri));
    }
}
