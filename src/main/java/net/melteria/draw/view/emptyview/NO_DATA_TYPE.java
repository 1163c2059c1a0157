package net.melteria.draw.view.emptyview;

/**
 * What an empty-state view shows: nothing, the no-data picture, the network error with retry, the
 * loading spinner, or the missing-storage-permission message. Some screens name the same states
 * differently; those names are aliases of the states.
 */
public enum NO_DATA_TYPE {
    NONE, NO_DATA, ERROR, LOADING, NO_WRITE_READ_PERMISSION;

    /**
     * The aliases are the same instances, so name() gives the state's own name: EMPTY.name() is
     * "NO_DATA". values() has five entries.
     */
    public static final NO_DATA_TYPE HIDE = NONE;
    public static final NO_DATA_TYPE CONTENT = NONE;
    public static final NO_DATA_TYPE NORMAL = NONE;
    public static final NO_DATA_TYPE EMPTY = NO_DATA;
    public static final NO_DATA_TYPE LOAD_FAILED = ERROR;
    public static final NO_DATA_TYPE NO_PERMISSION = NO_WRITE_READ_PERMISSION;
    public static final NO_DATA_TYPE NO_STORAGE_PERMISSION = NO_WRITE_READ_PERMISSION;
}
