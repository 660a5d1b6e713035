/*
 * Lists one folder for the file chooser and offers its actions. newInstance stores the folder URI
 * in the arguments and sets dir at once. onCreate sets dir again from those arguments, because a
 * recreated fragment skips newInstance. loadItems lists the folder, and createFolder and
 * deleteItem change it. canConfirm only lets the user pick the folder when it is writable.
 */
package com.ipaulpro.afilechooser;

import android.net.Uri;
import android.os.Bundle;

import com.cyletix.R;
import com.cyletix.lib.fpicker.SortableListFragment;

import files.FileEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists one folder of the local file system (file: URIs).
 */
public final class FileListFragment extends SortableListFragment<FileEntry> {
    /**
     * The folder shown. It is set in both newInstance and onCreate, and it comes from the path of
     * the arg.uri string.
     */
    private File dir;

    public static FileListFragment newInstance(String uri) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("arg.uri", uri);
        fragment.setArguments(args);
        // The chooser asks canConfirm() right after making the fragment, before onCreate.
        fragment.dir = new File(Uri.parse(uri).getPath());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This rebuilds dir from the saved arguments, so a fragment restored by the system still
        // knows its folder.
        dir = new File(Uri.parse(requireArguments().getString("arg.uri")).getPath());
        refreshList();
    }

    @Override
    public String getTitle() {
        // The root folder "/" has an empty name, so its path "/" is shown as the title instead.
        return dir.getName().isEmpty() ? dir.getPath() : dir.getName();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getNavIconRes() {
        return R.drawable.ic_local_storage;
    }

    @Override
    public Uri getCurrentUri() {
        // Returns a file: URI built from dir, in the same form that newInstance parses.
        return Uri.fromFile(dir);
    }

    @Override
    public boolean canConfirm() {
        // Confirming is allowed only when the process can write to dir.
        return dir.canWrite();
    }

    /**
     * Hidden (dot) files are left out.
     */
    @Override
    public List<FileEntry> loadItems() throws IOException {
        // listFiles returns null when dir is not a directory or cannot be read. That case is
        // reported as an IOException, not as an empty list.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("cannot list: " + dir.getAbsolutePath());
        }
        List<FileEntry> items = new ArrayList<>();
        for (File file : files) {
            // For example, ".nomedia" is skipped and "notes.txt" is kept.
            if (!file.getName().startsWith(".")) {
                items.add(new FileEntry(file));
            }
        }
        return items;
    }

    @Override
    public void createFolder(String name) throws IOException {
        // mkdir fails if the name already exists or the folder cannot be written. Either case
        // throws.
        if (!new File(dir, name).mkdir()) {
            throw new IOException("cannot create: " + name);
        }
    }

    /**
     * The cast expects an item produced by loadItems, that is a files.FileEntry. Any other
     * FileEntry subtype throws ClassCastException.
     */
    @Override
    public void deleteItem(app.filepicker.FileEntry item) throws IOException {
        ((FileEntry) item).delete();
    }
}
