package app.state;

import app.config.ApiConfig;

/**
 * Addresses of the web pages and the backup API that the app opens; all are on the API server
 * that {@link ApiConfig#getBaseUrl()} names. Formats take %s for each value they are filled with.
 */
public class ResourceKeys {

    /**
     * These values are built once, when the class loads. A later change of the base URL does not
     * reach these fields.
     */
    public static String BASE_PATH = ApiConfig.getBaseUrl() + "h5/";
    public static String backupBaseUrl = ApiConfig.getBaseUrl() + "backup/";

    public static String privacyUrl = BASE_PATH + "privacy";
    public static String hsjUrl = BASE_PATH + "agreement";
    public static String faceVerifyUrl = BASE_PATH + "faceVerify";
    public static String shareUrl = BASE_PATH + "download";
    public static String shareImageUrl = BASE_PATH + "shareIcon.png";
    public static String communicateUrl = BASE_PATH + "community";
    public static String courseUrl = BASE_PATH + "course";
    public static String contactServiceUrl = BASE_PATH + "contact";

    public static final String VIP_PROTOCOL_URL = BASE_PATH + "vipProtocol";
    public static final String RULES_URL = BASE_PATH + "topicRules";
    public static final String USER_PROTOCOL_URL = BASE_PATH + "userProtocol";
    public static final String PRIVACY_PROTOCOL_URL = BASE_PATH + "privacyProtocol";
    public static final String PERSONAL_INFO_URL = BASE_PATH + "personalInfo";
    public static final String THIRD_INFO_URL = BASE_PATH + "thirdInfo";
    public static final String INTRO_URL = BASE_PATH + "intro";
    /**
     * Takes three values in this order: source type, user id, token.
     */
    public static final String LOGOFF_URL = BASE_PATH + "logoff?srcType=%s&userId=%s&token=%s";
    public static final String SHARE_URL_FORMAT = BASE_PATH + "work/%s";
    /**
     * Takes three values in this order: user id, where the page was opened from, type.
     */
    public static final String CHAT_URL_FORMAT = BASE_PATH + "riskTips?userId=%s&from=%s&type=%s";

    public static String albumUrlFormat = BASE_PATH + "album/%s";
    public static String workIdFormat = "ID:%s";
    /**
     * Three values joined by underscores; for example, a, b and c give "a_b_c".
     */
    public static String tagFormat = "%s_%s_%s";

    /** Value of the header that video and cached media requests carry. */
    public static final String HEADER_VALUE = BASE_PATH;
    public static String proxyCacheDir = BASE_PATH;
    /** Marks a web page command that the app's bridge answers itself. */
    public static String marker = "jsbridge";

    public static String getBasePath() {
        // For example, a base of "X/" gives "X/h5/product/".
        return BASE_PATH + "product/";
    }

    public static String getBackupPath() {
        // Takes two values: the path part, then the user id.
        return BASE_PATH + "product/%s?userId=%s";
    }
}
