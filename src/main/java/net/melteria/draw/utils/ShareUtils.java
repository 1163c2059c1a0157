package net.melteria.draw.utils;

import android.util.Log;

import cn.sharesdk.framework.Platform;

import app.state.ResourceKeys;

/**
 * Addresses and texts of what the app shares (works, albums, topics, users, share cards): each
 * thing's page is on the web pages of the API server (ResourceKeys).
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    public enum ShareType {
        WORK("work"), ALBUM("album"), TOPIC("topic"), USER("user"),
        /**
         * These four kinds have no page of their own and link to a work page.
         */
        LINK_ONE("work"), LINK_FOUR("work"), ID_TWO("work"), ID_THREE("work");

        final String path;

        ShareType(String path) {
            this.path = path;
        }
    }

    /**
     * Example: WORK with id 42 gives ResourceKeys.BASE_PATH followed by "work/42".
     */
    public static String getShareUrl(ShareType type, int id) {
        return ResourceKeys.BASE_PATH + type.path + "/" + id;
    }

    /**
     * The same address with the sharing user's id as a query parameter, as in "work/42?userId=7".
     */
    public static String buildShareUrl(ShareType type, int id, int userId) {
        return getShareUrl(type, id) + "?userId=" + userId;
    }

    /** The title of a share with no name of its own: what kind of page it is. */
    public static String getShareTitle(ShareType type) {
        // The path, not the enum name: LINK_ONE gives "work".
        return type.path;
    }

    /**
     * Only the name is used; a null name gives an empty title.
     */
    public static String getShareTitle(ShareType type, String name, int id, int userId) {
        return name == null ? "" : name;
    }

    /**
     * The link is always the address without userId.
     */
    public static String getShareText(ShareType type, String name, int id, int userId) {
        return getShareTitle(type, name, id, userId) + " " + getShareUrl(type, id);
    }

    /**
     * The platform, the type's kind and the user id make no difference to the text; each of the
     * following builders returns the same text.
     */
    public static String getShareText(ShareType type, String name, int id, int userId, Platform platform) {
        return getShareText(type, name, id, userId);
    }

    public static String getWeiboTitle(ShareType type, String name, int id, int userId, Platform platform) {
        return getShareText(type, name, id, userId);
    }

    public static String buildWeiboTitle(ShareType type, String name, int id, int userId, Platform platform) {
        return getShareText(type, name, id, userId);
    }

    public static String buildShareText(ShareType type, String name, int id, int userId) {
        return getShareText(type, name, id, userId);
    }

    public static String buildPlatformShareText(ShareType type, String name, int id, int userId, Platform platform) {
        return getShareText(type, name, id, userId);
    }

    /**
     * Only writes a debug log line; nothing is sent anywhere.
     */
    public static void recordShare(ShareType type, String name, int id, int userId) {
        Log.d(TAG, "share " + type + " " + id + " of user " + userId);
    }

    /** A link's text followed by its address. */
    public static String buildLinkText(String link, String title) {
        // A null part becomes empty, so both null give a single space.
        return (title == null ? "" : title) + " " + (link == null ? "" : link);
    }

    public static String formatPublishDesc(ShareType type, String linkText) {
        return linkText;
    }

    public static String formatIdDesc(ShareType type, String title, int id, int userId) {
        return (title == null ? "" : title) + " ID:" + id;
    }

    /** A name linked to an address, as the editor writes mentions. */
    public static String formatLink(String url, String nick) {
        // The url and nick go into the markup as they are, without escaping.
        return "<a href=\"" + url + "\">" + nick + "</a>";
    }
}
