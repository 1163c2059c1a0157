package app.push.core;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class MessageDbHelper extends SQLiteOpenHelper {

    protected MessageDbHelper() {
        // The helper is built with null context, name and factory and version 0.
        super(null, null, 0, null);
    }

    public abstract String getDbName();
}
