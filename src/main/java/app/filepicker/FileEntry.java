package app.filepicker;

import android.net.Uri;

import java.util.Date;

/**
 * One row of a SortableListFragment: a file, folder, share, host or account of a source.
 */
public interface FileEntry {

    String getName();

    Uri getUri();

    String getContentType();

    boolean isDirectory();

    /**
     * A top-level entry (host, account, share): dimmed and not clickable while the chooser can
     * navigate up.
     */
    boolean isLoaded();

    long getSize();

    Date getLastModified();
}
