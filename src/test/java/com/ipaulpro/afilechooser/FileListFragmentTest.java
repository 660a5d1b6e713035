/*
 * Shows local storage through FileListFragment inside a minimal host activity and checks what the
 * list adapter shows. A real temporary folder gets files of known sizes, a subfolder and a hidden
 * file. The check covers listing order, re-sorting by size, the new-folder menu with its default
 * name, and deleting an entry, including deleting one that is already gone. settle waits out the
 * background listing work before each check, since the fragment lists off the main thread.
 */
package com.ipaulpro.afilechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppComponent;
import app.filepicker.FileEntry;
import app.filepicker.SortableFileAdapter;

import com.cyletix.R;
import com.cyletix.lib.fpicker.SortableListFragment;

import openoffice.android.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing local storage: the folder is listed (folders first), sorted, a folder is made through
 * the menu and an entry is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FileListFragmentTest.App.class)
public class FileListFragmentTest {

    /**
     * Application whose component is null, so the test runs without the app's dependency graph.
     */
    public static final class App extends BaseApplication {
        @Override
        public AppComponent createAppComponent() {
            return null;
        }
    }

    /**
     * Activity that only provides the container the fragment is placed in and the listener the
     * fragment reports to; clicks are recorded, the other callbacks do nothing.
     */
    public static final class Host extends AppCompatActivity implements SortableListFragment.SortableListFragmentListener {
        final List<FileEntry> clicked = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so views created afterwards pick it up.
            setTheme(R.style.FilePickerTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The fragment is placed into this frame by its id.
            frame.setId(R.id.frame2);
            setContentView(frame);
        }

        @Override public boolean onFileClick(FileEntry file) { clicked.add(file); return true; }
        @Override public void onDataChanged() { }
        @Override public void showBusyIndicator() { }
        @Override public void hideBusyIndicator() { }
        @Override public boolean isSelectable(FileEntry file) { return true; }
        @Override public boolean canNavigateUp() { return false; }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Three rounds of waiting for an empty task on the app executor, then running the main looper,
     * let listing work move from the executor to the main thread and back before the adapter is
     * read.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            BaseApplication.instance.getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Binds each position into a fresh view holder and reads the entry stored as the item view's
     * tag, giving the names in display order.
     */
    private static List<String> names(SortableFileAdapter adapter, RecyclerView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, 0);
            adapter.bindViewHolder((SortableFileAdapter.SortableViewHolder) holder, i);
            names.add(((FileEntry) holder.itemView.getTag()).getName());
        }
        return names;
    }

    @Test
    public void browseSortMakeFolderAndDelete() throws Exception {
        File dir = folder.newFolder("storage");
        // Sizes 300 and 10 bytes make the size order the reverse of the name order.
        Files.write(new File(dir, "b.odt").toPath(), new byte[300]);
        Files.write(new File(dir, "a.ods").toPath(), new byte[10]);
        new File(dir, "Zeta").mkdir();
        new File(dir, ".hidden").createNewFile();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FileListFragment fragment = FileListFragment.newInstance(Uri.fromFile(dir).toString());
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame2, fragment).commitNow();
        settle();

        SortableFileAdapter adapter = fragment.getAdapter();
        RecyclerView view = fragment.getBinding().recyclerView;
        // The folder comes first, then files by name; ".hidden" is not listed.
        assertEquals(List.of("Zeta", "a.ods", "b.odt"), names(adapter, view));
        adapter.setSortOrder(SortableFileAdapter.SortOrder.SIZE_DESC);
        // By size descending the folder still leads, then b.odt at 300 bytes before a.ods at 10.
        assertEquals(List.of("Zeta", "b.odt", "a.ods"), names(adapter, view));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.newFolder));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog unchanged creates a folder with the default name; the list then
        // holds four entries.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(new File(dir, host.getString(R.string.defaultFolderName)).isDirectory());
        assertEquals(4, adapter.getItemCount());

        fragment.deleteItem(new files.FileEntry(new File(dir, "a.ods")));
        assertFalse(new File(dir, "a.ods").exists());
        try {
            // Deleting an entry that no longer exists throws IOException.
            fragment.deleteItem(new files.FileEntry(new File(dir, "a.ods")));
            throw new AssertionError();
        } catch (IOException expected) {
        }
    }
}
