/*
 * Contract for a closeable database handle: transaction control, compiling statements, running SQL
 * with or without bound arguments, and queries given either raw SQL or a SqliteQuery, with an
 * optional CancellationSignal.
 */
package sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SupportDatabase extends Closeable {
    void beginTransaction();
    SQLiteStatement compileStatement(String sql);
    void endTransaction();
    void execSQL(String sql);
    void execSQLWithArgs(String sql, Object[] bindArgs);
    List getAttachedDbs();
    String getPath();
    boolean inTransaction();
    boolean isOpen();
    Cursor query(String sql);
    Cursor query(SqliteQuery sqliteQuery);
    Cursor query(SqliteQuery sqliteQuery, CancellationSignal cancellationSignal);
    void setTransactionSuccessful();
}
