/*
 * Binds one typed value per call to a positional parameter of a compiled SQL program, and can be
 * closed afterwards.
 */
package sqlite;

import java.io.Closeable;

public interface SQLiteProgram extends Closeable {
    void bindBlob(int index, byte[] value);
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void bindNull(int index);
    void bindString(int index, String value);
}
