/*
 * Database file name and size limit shared by the package; 50 * 1024 * 1024 is 52,428,800 bytes.
 */
package app.push.core;

public class MessageDbConfig {
    public static String DB_NAME = "MessageInfo.db";
    public static long MAX_DB_SIZE = 50 * 1024 * 1024;//50M
}
