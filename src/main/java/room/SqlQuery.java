package room;

import android.database.sqlite.SQLiteProgram;

/** An SQL statement with its bound arguments (1-based, as in SQLite); unbound and null arguments bind as NULL. */
public final class SqlQuery {
    public final String sql;
    private final String[] args;

    private SqlQuery(int argCount, String sql) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static SqlQuery acquire(int argCount, String sql) {
        return new SqlQuery(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    /** Binds the arguments to the compiled statement. */
    public void bindTo(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else {
                program.bindString(i + 1, args[i]);
            }
        }
    }

    /** Done with the query: its bound values are cleared. */
    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
