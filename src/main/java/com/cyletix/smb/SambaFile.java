/*
 * Picker entry on an SMB server that can be deleted.
 */
package com.cyletix.smb;

import app.filepicker.FileEntry;

import java.io.IOException;

public interface SambaFile extends FileEntry {
	void delete() throws IOException;
}
