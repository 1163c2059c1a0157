/*
 * Mutable global settings; BuildFlags and HexUtils read debugEnabled from here.
 */
package app.push.core;

public class Config {
    public static boolean debugEnabled = false;
    public static String serverHost = "10.237.14.141";
}
