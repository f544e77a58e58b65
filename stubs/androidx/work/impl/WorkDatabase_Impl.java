// Stand-in for WorkManager's generated Room database (androidx.work.impl.WorkDatabase_Impl): the dependency table only.
package androidx.work.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class WorkDatabase_Impl extends WorkDatabase {
    private final SQLiteDatabase database;

    /** Opens the database file {@code name} of the context, or an in-memory database when name is null. */
    public WorkDatabase_Impl(Context context, String name) {
        database = name == null ? SQLiteDatabase.create(null) : context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS dependency (work_spec_id TEXT, prerequisite_id TEXT)");
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }
}
