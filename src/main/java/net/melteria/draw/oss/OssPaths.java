package net.melteria.draw.oss;

import app.collect.UserActions;

/**
 * Object keys for files that go to file storage, by upload type.
 */
public class OssPaths {

    /** A fresh key for an upload of this type. */
    public static String newObjectKey(int type) {
        return UserActions.buildDefaultPath(type);
    }

    /** The key under which a request of this type stores its file. */
    public static String getRequestPath(int type) {
        return UserActions.buildDefaultPath(type);
    }
}
