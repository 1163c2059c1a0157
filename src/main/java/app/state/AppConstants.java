package app.state;

import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.model.result.AutoGetGiftResult;

import app.crypto.StringCipher;

/**
 * App静态常量
 */
public class AppConstants {

    /** Whether the user's data was already moved to the current storage layout (read at start). */
    public static boolean migrated;

    public static final String IDEA_NAME_PREFIX = StringCipher.decrypt("");
    public static final String TEMPLATE_IDEA_KEYWORD = StringCipher.decrypt("");
    public static final String SHARE_PAGE_HOST = StringCipher.decrypt("");
    public static final String SHARE_PAGE_HOST_ALT = StringCipher.decrypt("");
    public static final String SHARE_PAGE_HOST_BACKUP = StringCipher.decrypt("");

    /** Session flags of the running app. */
    public static boolean useTestApi;
    public static boolean refreshPending;
    public static boolean dictionaryLoaded;
    public static boolean skipPhoneHash;
    public static boolean storageInitPending;
    public static boolean skipImLogin;
    public static boolean unreadCountReceived;
    public static boolean hasNewMessage;
    public static boolean otherUserLoggedIn;
    public static boolean loggedOut;
    public static boolean sessionFlag;
    // app settings were opened to grant a permission: the draft list asks for storage again on resume
    public static boolean settingsOpened;
    public static boolean bannersLoaded;
    public static boolean dateChanged;
    /** Set once the privacy policy dialog was shown in this run. */
    public static boolean policyDialogShown;

    public static final String stringKey01 = StringCipher.decrypt("");
    public static final String stringKey02 = StringCipher.decrypt("");
    public static final String stringKey03 = StringCipher.decrypt("");
    public static final String stringKey04 = StringCipher.decrypt("");
    public static final String stringKey05 = StringCipher.decrypt("");
    public static final String stringKey06 = StringCipher.decrypt("");
    public static final String stringKey07 = StringCipher.decrypt("");
    public static final String stringKey08 = StringCipher.decrypt("");
    public static final String stringKey09 = StringCipher.decrypt("");

    public static final String stringKey10 = StringCipher.decrypt("");
    public static final String stringKey11 = StringCipher.decrypt("");

    public static final String stringKey12 = StringCipher.decrypt("");

    public static final String stringKey13 = StringCipher.decrypt("");
    public static final String stringKey14 = StringCipher.decrypt("");
    public static final String stringKey15 = StringCipher.decrypt("");

    public static final String stringKey16 = StringCipher.decrypt("");

    public static final String stringKey17 = StringCipher.decrypt("");
    public static final String stringKey18 = StringCipher.decrypt("");
    public static final String stringKey19 = StringCipher.decrypt("");

    public static final String stringKey20 = StringCipher.decrypt("");
    public static final String stringKey21 = StringCipher.decrypt("");

    public static final String stringKey22 = StringCipher.decrypt("");
    public static final String stringKey23 = StringCipher.decrypt("");
    public static final String stringKey24 = StringCipher.decrypt("");
    public static final String stringKey25 = StringCipher.decrypt("");
    public static final String stringKey26 = StringCipher.decrypt("");
    public static final String stringKey27 = StringCipher.decrypt("");
    public static final String stringKey28 = StringCipher.decrypt("");
    public static final String stringKey29 = StringCipher.decrypt("");
    public static final String stringKey30 = StringCipher.decrypt("");
    public static final String stringKey31 = StringCipher.decrypt("");

    public static final String stringKey32 = StringCipher.decrypt("");
    public static final String stringKey33 = StringCipher.decrypt("");
    public static final String stringKey34 = StringCipher.decrypt("");
    public static final String stringKey35 = StringCipher.decrypt("");

    public static final String stringKey36 = StringCipher.decrypt("");
    public static final String stringKey37 = StringCipher.decrypt("");

    public static final String stringKey38 = StringCipher.decrypt("");

    public static final String stringKey39 = StringCipher.decrypt("");
    public static final String stringKey40 = StringCipher.decrypt("");
    public static final String stringKey41 = StringCipher.decrypt("");

    public static final String stringKey42 = StringCipher.decrypt("");
    public static final String stringKey43 = StringCipher.decrypt("");
    public static String stringKey44 = StringCipher.decrypt("");

    public static boolean flag45 = false;
    public static List<BaseChatMessage> imMessageList = null;
    public static boolean flag46 = false;
    public static boolean flag47 = false;

    public static String stringKey48 = StringCipher.decrypt("");
    public static String stringKey49 = StringCipher.decrypt("");
    public static String stringKey50 = StringCipher.decrypt("");

    public static boolean flag51 = false;
    // 为 true 时 AppState.isVip 只认 id 为 1 的用户
    public static boolean flag52 = false;
    public static boolean flag53 = false;
    public static boolean flag54 = false;

    public static String stringKey55 = StringCipher.decrypt("");

    // ===== 礼物领取 =====
    public static AutoGetGiftResult.DataItem giftItem;
    public static WeakReference<TextView> giftTextViewRef;
}
