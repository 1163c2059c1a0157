package app.state;

import net.melteria.draw.model.ShareCardModel;

import app.crypto.StringCipher;

public class ImageConstants {

    public final static String STRING_0 = StringCipher.decrypt("");
    public final static String STRING_1 = StringCipher.decrypt("");
    public final static String STRING_2 = StringCipher.decrypt("");
    public final static String STRING_3 = StringCipher.decrypt("");
    public final static String STRING_4 = StringCipher.decrypt("");
    public final static String STRING_5 = StringCipher.decrypt("");
    public final static String STRING_6 = StringCipher.decrypt("");
    public final static String STRING_7 = StringCipher.decrypt("");
    public final static String STRING_8 = StringCipher.decrypt("");
    public final static String STRING_9 = StringCipher.decrypt("");
    public final static String STRING_10 = StringCipher.decrypt("");
    public final static String STRING_11 = StringCipher.decrypt("");
    public final static String STRING_12 = StringCipher.decrypt("");
    public final static String STRING_13 = StringCipher.decrypt("");
    public final static String STRING_14 = StringCipher.decrypt("");
    public final static String STRING_15 = StringCipher.decrypt("");
    public final static String STRING_16 = StringCipher.decrypt("");
    public final static String STRING_17 = StringCipher.decrypt("");
    public final static String STRING_18 = StringCipher.decrypt("");

    public static ShareCardModel shareCardModel;
    public static boolean shareCardReady;

    public static int stateCode = 0;
    public static boolean isLoading = false;
    public static long lastUpdateTime = 0L;
    public static boolean hasShown = false;
    public static boolean useCache = true;

    public static boolean isEnabled = true;

    /** Whether the night-mode setting of the user is on (masks over images). */
    public static boolean userSettingOn;
    public static boolean initialized;
    public static boolean unregistered;
    public static long lastFetchTime;

    public static int HTTP_FORBIDDEN = 403;
    public static int HTTP_NOT_FOUND = 404;
}
