/*
 * A row gives its title, uri, content type and folder flag, and can delete itself or throw
 * IOException.
 */
package app.filepicker;

import android.net.Uri;

import java.io.IOException;

/**
 * One row of a UriResourceListFragment.
 */
public interface PickedFile {

    String getTitle();

    Uri getUri();

    String getContentType();

    boolean isDirectory();

    void delete() throws IOException;
}
