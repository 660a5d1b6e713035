/*
 * A file-picker entry that can also be removed, possibly failing with IOException.
 */
package app.dropbox;

import app.filepicker.FileEntry;

import java.io.IOException;

public interface DeletableAccount extends FileEntry {

    void delete() throws IOException;
}
