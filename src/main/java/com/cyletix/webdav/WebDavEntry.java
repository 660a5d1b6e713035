/*
 * Common base for remote entries: a FileEntry that can be deleted.
 */
package com.cyletix.webdav;

import app.filepicker.FileEntry;

import java.io.IOException;

public abstract class WebDavEntry implements FileEntry {
    public abstract void delete() throws IOException;
}
