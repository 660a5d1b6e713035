package sqlite;

/**
 * Raw SQL plus optional positional arguments. A null argument array binds nothing.
 */
public final class SimpleSQLiteQuery implements SqliteQuery {

    private final String sql;
    private final Object[] bindArgs;

    public SimpleSQLiteQuery(String query) {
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
     * Maps each Java type onto a SQLite bind call. Float widens to double, and Integer, Short and
     * Byte widen to long. Boolean is stored as 1 or 0, and null binds SQL NULL. Any other type
     * throws IllegalArgumentException.
     */
    private static void bind(SQLiteProgram program, int i, Object obj) {
        if (obj == null) {
            program.bindNull(i);
        } else if (obj instanceof byte[]) {
            program.bindBlob(i, (byte[]) obj);
        } else if (obj instanceof Float) {
            program.bindDouble(i, ((Number) obj).floatValue());
        } else if (obj instanceof Double) {
            program.bindDouble(i, ((Number) obj).doubleValue());
        } else if (obj instanceof Long) {
            program.bindLong(i, ((Number) obj).longValue());
        } else if (obj instanceof Integer) {
            program.bindLong(i, ((Number) obj).intValue());
        } else if (obj instanceof Short) {
            program.bindLong(i, ((Number) obj).shortValue());
        } else if (obj instanceof Byte) {
            program.bindLong(i, ((Number) obj).byteValue());
        } else if (obj instanceof String) {
            program.bindString(i, ((String) obj));
        } else if (obj instanceof Boolean) {
            program.bindLong(i, ((Boolean) obj).booleanValue() ? 1L : 0L);
        } else {
            throw new IllegalArgumentException("Cannot bind " + obj + " at index " + i + " Supported types: null, byte[], float, double, long, int, short, byte, string");
        }
    }

    /**
     * Array element k binds to placeholder k+1, so {"a", 5} binds "a" at 1 and 5 at 2.
     */
    public static void bindArgs(SQLiteProgram program, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        int index = 0;
        for (Object obj : bindArgs) {
            // Bind indices are 1-based
            int i = index + 1;
            bind(program, i, obj);
            index = i;
        }
    }
}
