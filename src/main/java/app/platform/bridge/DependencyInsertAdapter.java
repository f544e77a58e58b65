package app.platform.bridge;

import androidx.work.impl.WorkDatabase_Impl;

/** The dependency table's insert adapter: keeps the database it writes to and the kind it was built with. */
public class DependencyInsertAdapter {
    private final WorkDatabase_Impl database;
    private final int kind;

    public DependencyInsertAdapter(WorkDatabase_Impl database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
