/*
 * Holds a SQL string with an optional array of arguments. bindTo passes each argument to the bind
 * method of the SQLiteProgram that matches its Java type, using positions that start at 1.
 */
package sqlite;

public final class SimpleSQLiteQuery implements SqliteQuery {

    private final String sql;
    private final Object[] bindArgs;

    public SimpleSQLiteQuery(String query) {
        // No arguments: bindTo then binds nothing.
        this(query, null);
    }

    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        super();
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindTo(SQLiteProgram statement) {
        bindArgs(statement, this.bindArgs);
    }

    /**
     * Maps a Java value to the program's binding calls. Float is widened to double; Long, Integer,
     * Short and Byte all go through bindLong; Boolean becomes 1 or 0. Any other type, such as
     * Character, throws IllegalArgumentException.
     */
    private static void bind(SQLiteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            program.bindDouble(index, ((Number) arg).floatValue());
        } else if (arg instanceof Double) {
            program.bindDouble(index, ((Number) arg).doubleValue());
        } else if (arg instanceof Long) {
            program.bindLong(index, ((Number) arg).longValue());
        } else if (arg instanceof Integer) {
            program.bindLong(index, ((Number) arg).intValue());
        } else if (arg instanceof Short) {
            program.bindLong(index, ((Number) arg).shortValue());
        } else if (arg instanceof Byte) {
            program.bindLong(index, ((Number) arg).byteValue());
        } else if (arg instanceof String) {
            program.bindString(index, ((String) arg));
        } else if (arg instanceof Boolean) {
            // For example, true binds as 1L and false as 0L; the error message below does not list
            // boolean, although this branch accepts it.
            program.bindLong(index, ((Boolean) arg).booleanValue() ? 1L : 0L);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
        }
    }

    public static void bindArgs(SQLiteProgram program, Object[] bindArgs) {
        // A null array binds nothing; an empty array also binds nothing, because the loop body
        // never runs.
        if (bindArgs == null) {
            return;
        }
        // For args {"a", 5, null}: bindString(1, "a"), then bindLong(2, 5), then bindNull(3).
        int index = 0;
        for (Object arg : bindArgs) {
            // Bind indices are 1-based
            int i = index + 1;
            bind(program, i, arg);
            index = i;
        }
    }
}
