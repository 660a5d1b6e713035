/*
 * Streams an open remote file through its TreeConnection's handle, choosing the version 1 or
 * other-version native read on every call. remaining starts at the size that openInputStream
 * measured and drops by each successful read count, which is what available reports. Errors are
 * routed through the connection's fail helpers, so the usual cache eviction applies.
 */
package com.cyletix.smb;

import java.io.IOException;
import java.io.InputStream;

public final class TreeInputStream extends InputStream {
    final long fileHandle;
    final SambaNative.TreeConnection connection;
    final SambaNative sambaNative;
    /**
     * Bytes not yet read: with a size of 10, a 4-byte read leaves 6.
     */
    private long remaining;

    TreeInputStream(long size, SambaNative sambaNative, SambaNative.TreeConnection treeConnection, long fileHandle) {
        this.sambaNative = sambaNative;
        this.connection = treeConnection;
        this.fileHandle = fileHandle;
        this.remaining = size;
    }

    @Override // java.io.InputStream
    public int available() {
        return (int) Math.min(this.remaining, Integer.MAX_VALUE);
    }

    /**
     * Version 1's close returns nothing to check; other versions throw with the context's error
     * text on a non-zero result.
     */
    @Override // java.io.InputStream, java.io.Closeable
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

    @Override // java.io.InputStream
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        int count = read(buffer);
        // Masking turns a byte value of -1 into 255, so it cannot be confused with the -1
        // end-of-stream value; a count of 0 or less returns -1.
        return count <= 0 ? -1 : buffer[0] & 0xFF;
    }

    /**
     * The inherited skip reads and discards through read(byte[],int,int), so skipped bytes also
     * reduce remaining.
     */
    @Override // java.io.InputStream
    public long skip(long n) throws IOException {
        return super.skip(n);
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = this.sambaNative.getVersion() != 1 ? SambaNative.NativeBridge.read(SambaNative.Companion, this.connection.getHandle(), this.fileHandle, buffer, offset, length) : SambaNative.NativeBridge.readFile(SambaNative.Companion, this.connection.getHandle(), this.fileHandle, buffer, offset, length);
        // A negative count is failure; a count of 0 leaves remaining unchanged.
        if (count < 0) {
            if (this.sambaNative.getVersion() != 1) {
                SambaNative.TreeConnection treeConnection = this.connection;
                String error = SambaNative.NativeBridge.getError(SambaNative.Companion, this.connection.getHandle());
                SambaNative.TreeConnection.failWith(treeConnection, error);
            } else {
                SambaNative.TreeConnection.fail(this.connection);
            }
        } else {
            this.remaining -= (long) count;
        }
        return count == 0 && length > 0 ? -1 : count;
    }
}
