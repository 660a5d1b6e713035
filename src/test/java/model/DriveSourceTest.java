/*
 * Drives DriveFile against a Drive client whose HTTP transport is answered in the test. Each
 * request is logged as method plus URL; GET requests return the JSON in children and every other
 * method gets an empty 204. This makes it possible to check which requests a delete sends and in
 * what order, including the child listing made before deleting a folder. DriveSchemeDelegate's URI
 * rules are then checked without any server.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import drive.DriveSchemeDelegate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Drive (J19): the requests DriveFile sends (the service answers from the test) and the
 * delegate's rules that need no server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriveSourceTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Log of every request built by the transport, in order; assertions compare indexes in it.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Body returned for GET requests; tests change it to present a folder as empty or not.
     */
    private String children = "{\"files\":[]}";

    private Drive drive() {
        MockHttpTransport transport = new MockHttpTransport() {
            @Override
            public LowLevelHttpRequest buildRequest(String method, String url) {
                requests.add(method + " " + url);
                return new MockLowLevelHttpRequest() {
                    @Override
                    public LowLevelHttpResponse execute() {
                        MockLowLevelHttpResponse response = new MockLowLevelHttpResponse();
                        if ("GET".equals(method))
                            response.setContentType("application/json").setContent(children);
                        else
                            response.setStatusCode(204);
                        return response;
                    }
                };
            }
        };
        // No request initializer is passed, so requests carry no credentials.
        return new Drive.Builder(transport, new GsonFactory(), null).setApplicationName("test").build();
    }

    @Test
    public void entryMapsTheDriveFileAndDeleteSendsTheRequest() throws IOException {
        File file = new File().setId("f1").setName("a.odt").setMimeType("application/vnd.oasis.opendocument.text")
                .setSize(42L).setModifiedTime(new DateTime(1700000000000L));
        Uri uri = Uri.parse("drive://ann@example.com/f1/a.odt");
        DriveFile entry = new DriveFile(drive(), uri, file);
        assertEquals("a.odt", entry.getName());
        assertEquals(uri, entry.getUri());
        assertEquals(42L, entry.getSize());
        assertEquals(1700000000000L, entry.getLastModified().getTime());
        assertFalse(entry.isDirectory());

        entry.delete();
        // Deleting a plain file sends exactly one DELETE for its id.
        assertEquals(List.of("DELETE https://www.googleapis.com/drive/v3/files/f1"), requests);
    }

    @Test
    public void aFolderIsDeletedOnlyWhenEmpty() throws IOException {
        File folder = new File().setId("d1").setName("Docs").setMimeType(DriveFile.FOLDER_TYPE);
        DriveFile entry = new DriveFile(drive(), Uri.parse("drive://ann@example.com/d1/Docs"), folder);
        assertTrue(entry.isDirectory());
        // One child in the listing makes the folder count as not empty.
        children = "{\"files\":[{\"id\":\"c1\"}]}";
        try {
            entry.delete();
            fail();
        } catch (IOException expected) {
        }
        // Only the listing GET was sent; the failed delete sent no DELETE.
        assertEquals(1, requests.size());
        // The query asks for children of d1 that are not trashed; the URL is decoded before
        // matching.
        assertTrue(URLDecoder.decode(requests.get(0), "UTF-8").contains("q='d1' in parents and trashed = false"));

        children = "{\"files\":[]}";
        entry.delete();
        // The second delete adds a listing GET at index 1, then the DELETE at index 2.
        assertEquals("DELETE https://www.googleapis.com/drive/v3/files/d1", requests.get(2));
    }

    @Test
    public void delegateNeedsASignedInAccountAndNamesItemsByIdSegment() throws IOException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        java.io.File cache = temp.newFolder("cache");
        DriveSchemeDelegate delegate = new DriveSchemeDelegate(activity, cache);
        Uri uri = Uri.parse("drive://ann@example.com/d1/Docs/f1/a.odt");
        // The folder id is the segment before the file name, here "f1"; a URI with no path gives
        // "root".
        assertEquals("f1", DriveSchemeDelegate.Companion.getFolderId(uri));
        assertEquals("root", DriveSchemeDelegate.Companion.getFolderId(Uri.parse("drive://ann@example.com/")));
        // The local copy mirrors the account and the full path under the cache folder.
        assertEquals(new java.io.File(cache, "ann@example.com/d1/Docs/f1/a.odt").getCanonicalPath(),
                delegate.resolveLocal(uri, cache).getCanonicalPath());
        try {
            // resolveChild with a plain name fails with IOException.
            delegate.resolveChild(Uri.parse("drive://ann@example.com/d1/Docs"), "b.odt");
            fail();
        } catch (IOException expected) {
        }
    }
}
