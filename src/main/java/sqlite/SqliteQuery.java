package sqlite;

/**
 * A query that supplies its own SQL and binds its own arguments to a program.
 */
public interface SqliteQuery {
    String getSql();

    void bindTo(SQLiteProgram statement);
}
