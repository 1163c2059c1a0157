package app.push.core;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class MessageDbHelper extends SQLiteOpenHelper {

    protected MessageDbHelper() {
        // The helper is built with null context, name and factory and version 1.
        super(null, null, null, 1);
    }

    public abstract String getDbName();
}
