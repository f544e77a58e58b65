/*
 * Runs a bound SQL query on a WorkDatabase, returning the live cursor or an in-memory copy of its
 * rows.
 */
package runtime;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteCursor;
import androidx.work.impl.WorkDatabase;
import room.SqlQuery;

public final class DatabaseQueries {
    private DatabaseQueries() {
    }

    /** Runs the query with its bound arguments; with maybeCopy the rows are copied into memory and the database cursor closed. */
    public static Cursor query(WorkDatabase db, SqlQuery query, boolean maybeCopy) {
        // The factory binds the query's arguments into the compiled program before building the
        // cursor.
        Cursor cursor = db.getDatabase().rawQueryWithFactory((database, driver, table, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, table, program);
        }, query.sql, null, null);
        if (!maybeCopy) {
            return cursor;
        }
        try {
            MatrixCursor copy = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Each value keeps its column type; NULL and text fields both go through
                    // getString, which yields null for a NULL field.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = cursor.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = cursor.getDouble(i); break;
                        case Cursor.FIELD_TYPE_BLOB: row[i] = cursor.getBlob(i); break;
                        default: row[i] = cursor.getString(i);
                    }
                }
                copy.addRow(row);
            }
            return copy;
        } finally {
            // The database cursor is closed even when copying throws; the caller only ever holds
            // the copy.
            cursor.close();
        }
    }
}
