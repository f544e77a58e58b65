// Stand-in for WorkManager's Room database base class (androidx.work.impl.WorkDatabase).
package androidx.work.impl;

import android.database.sqlite.SQLiteDatabase;

public abstract class WorkDatabase {
    /** The SQLite database the queries run on. */
    public abstract SQLiteDatabase getDatabase();

    /** Pre-query check: a query may only run while the database is open. */
    public void b() {
        if (!getDatabase().isOpen()) {
            throw new IllegalStateException("Cannot query a closed work database");
        }
    }
}
