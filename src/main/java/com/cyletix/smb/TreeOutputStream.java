/*
 * Writes to an open remote file through its TreeConnection's handle, choosing the version 1 or
 * other-version native write on each call. Failures go through the connection's fail helpers, so
 * caches are evicted as for other tree errors. close releases the file handle the same way
 * TreeInputStream does.
 */
package com.cyletix.smb;

import java.io.IOException;
import java.io.OutputStream;

public final class TreeOutputStream extends OutputStream {
    final long fileHandle;
    final SambaNative.TreeConnection connection;
    final SambaNative sambaNative;

    TreeOutputStream(SambaNative sambaNative, SambaNative.TreeConnection treeConnection, long fileHandle) {
        this.sambaNative = sambaNative;
        this.connection = treeConnection;
        this.fileHandle = fileHandle;
    }

    @Override // java.io.OutputStream, java.io.Closeable
    public void close() throws IOException {
        if (this.sambaNative.getVersion() != 1) {
            int result = SambaNative.NativeBridge.close(SambaNative.Companion, this.connection.getHandle(), this.fileHandle);
            if (result != 0) {
                SambaNative.TreeConnection treeConnection = this.connection;
                String error = SambaNative.NativeBridge.getError(SambaNative.Companion, this.connection.getHandle());
                SambaNative.TreeConnection.failWith(treeConnection, error);
                return;
            }
            return;
        }
        SambaNative.NativeBridge.closeFile(SambaNative.Companion, this.connection.getHandle(), this.fileHandle);
    }

    /**
     * Nothing is buffered here, because every write goes straight to the native call.
     */
    @Override // java.io.OutputStream, java.io.Flushable
    public void flush() {
    }

    /**
     * Only the low 8 bits of oneByte are written.
     */
    @Override // java.io.OutputStream
    public void write(int oneByte) throws IOException {
        write(new byte[]{(byte) oneByte});
    }

    @Override // java.io.OutputStream
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override // java.io.OutputStream
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (this.sambaNative.getVersion() != 1) {
            int written = SambaNative.NativeBridge.write(SambaNative.Companion, this.connection.getHandle(), this.fileHandle, buffer, offset, count);
            if (written < 0) {
                SambaNative.TreeConnection treeConnection = this.connection;
                String error = SambaNative.NativeBridge.getError(SambaNative.Companion, this.connection.getHandle());
                SambaNative.TreeConnection.failWith(treeConnection, error);
                return;
            }
            return;
        }
        // Version 1 signals failure with -1, whereas other versions use any negative count.
        if (SambaNative.NativeBridge.writeFile(SambaNative.Companion, this.connection.getHandle(), this.fileHandle, buffer, offset, count) == -1) {
            SambaNative.TreeConnection.fail(this.connection);
        }
    }
}
