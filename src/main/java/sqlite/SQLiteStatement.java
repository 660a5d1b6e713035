/*
 * Adds execution to a bindable program: one call returns a long, the other an int.
 */
package sqlite;

public interface SQLiteStatement extends SQLiteProgram {
    long executeInsert();

    int executeUpdateDelete();
}
