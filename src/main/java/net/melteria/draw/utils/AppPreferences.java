package net.melteria.draw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.state.ImageConstants;
import net.melteria.draw.utils.UserInfo;
import app.crypto.StringCipher;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.model.theme.ThemeModel;
import net.melteria.draw.paint.model.DrawModel.DrawLine.LineType;
import net.melteria.draw.theme.UiMode;

/**
 * Use private SharedPreferences to store data
 */

public class AppPreferences {

    private static final String prefsFileName = StringCipher.decrypt("");

    private static SharedPreferences getPrefs() {
        return new SafePrefs(DrawApplication.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE));
    }

    private static Editor openEditor() {
        return getPrefs().edit();
    }

    public static String getStringByKey(String key, String defaultValue){
        return getPrefs().getString(key, defaultValue);
    }
    public static void setStringByKey(String key, String value){
        Editor editor = openEditor();
        editor.putString(key, value).commit();
    }

    public static int getIntByKey(String key, int defaultValue){
        return getPrefs().getInt(key, defaultValue);
    }
    public static void setIntByKey(String key, int value){
        Editor editor = openEditor();
        editor.putInt(key, value).commit();
    }

    /** The key under which the user's agreement to the privacy policy is kept. */
    public static final String KEY_PRIVACY_AGREED = StringCipher.decrypt("");

    public static boolean isPrivacyAgreed() {
        return getBooleanByKey(KEY_PRIVACY_AGREED, false);
    }

    public static boolean getBooleanByKey(String key, boolean defaultValue){
        return getPrefs().getBoolean(key, defaultValue);
    }
    public static void setBooleanByKey(String key, boolean value){
        Editor editor = openEditor();
        editor.putBoolean(key, value).commit();
    }

    public static long getLongByKey(String key, long defaultValue){
        return getPrefs().getLong(key, defaultValue);
    }
    public static void setLongByKey(String key, long value){
        Editor editor = openEditor();
        editor.putLong(key, value).commit();
    }

    public static float getFloatByKey(String key, float defaultValue){
        return getPrefs().getFloat(key, defaultValue);
    }
    public static void setFloatByKey(String key, float value){
        Editor editor = openEditor();
        editor.putFloat(key, value).commit();
    }

    public static String getStoredEmail() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static String getStoredSession() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static boolean isStoredFlag() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static String getPreferredString() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static void setPreferredString(String value) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), value == null ? "" : value).commit();
    }

    public static String getStoredUserValue() {
        return getPrefs().getString(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), "");
    }


    public static boolean isStoredOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static String getStoredCode() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }


    public static long getStoredTimestamp() {
        return getPrefs().getLong(StringCipher.decrypt(""), 0);
    }

    public static boolean getSoundFx() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), true);
    }


    public static String getStoredUserId() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static void setStoredUserId(String userId) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), userId).commit();
    }

    public static boolean isLoggedOut() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setLoggedOut(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }

    public static boolean isDebugOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setDebugOn(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }


    public static long getStoredSyncTime() {
        return getPrefs().getLong(StringCipher.decrypt(""), 0);
    }

    public static void setStoredSyncTime(long time) {
        Editor editor = openEditor();
        editor.putLong(StringCipher.decrypt(""), time).commit();
    }

    public static long getStoredCount() {
        return getPrefs().getLong(StringCipher.decrypt(""), 0);
    }

    public static void setStoredCount(long count) {
        Editor editor = openEditor();
        editor.putLong(StringCipher.decrypt(""), count).commit();
    }


    public static void setStoredEmail(String email) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), email).commit();
    }

    public static void setStoredSession(String session) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), session).commit();
    }

    public static void setStoredTimestamp(long timestamp) {
        Editor editor = openEditor();
        editor.putLong(StringCipher.decrypt(""), timestamp).commit();
    }

    public static void setSoundFx(boolean isChecked) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isChecked).commit();
    }


    public static boolean isNotifyEnabled() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setNotifyOn(boolean isChecked) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isChecked).commit();
    }

    public static boolean isVibrateOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), true);
    }

    public static void setVibrateOn(boolean isChecked) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isChecked).commit();
    }

    public static boolean isSyncOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setSyncOn(boolean isChecked) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isChecked).commit();
    }


    /**
     * Removes the old key if present, then reads the current flag.
     */
    public static boolean clearLegacyFlag() {
        if (getPrefs().contains(StringCipher.decrypt(""))) {
            Editor editor = openEditor();
            editor.remove(StringCipher.decrypt("")).commit();
        }

        return getPrefs().getBoolean(StringCipher.decrypt(""), true);
    }

    public static void setLegacyFlag(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }


    public static boolean isStoredFlagX() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setStoredFlagX(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }


    public static boolean isOnDefaultTrue() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), true);
    }

    public static boolean commitFlag(boolean isPrivacied) {
        Editor editor = openEditor();
        return editor.putBoolean(StringCipher.decrypt(""), isPrivacied).commit();
    }


    public static float getStoredScale() {
        return getPrefs().getFloat(StringCipher.decrypt(""), 100.0F);
    }

    public static boolean isSnapOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), true);
    }

    public static void setFeatureOn(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }

    public static boolean isFeatureOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setStoredCode(String code) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), code).commit();
    }

    public static void setAutoSaveOn(boolean isChecked) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isChecked).commit();
    }

    public static boolean isAutoSaveOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static int getStoredLevel() {
        return getPrefs().getInt(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), 3);
    }

    public static void setUserIndex(int level) {
        Editor editor = openEditor();
        editor.putInt(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), level).commit();
    }

    public static boolean isShowHintsOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), true);

    }

    public static void setShowHintsOn(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }


    public static boolean isMigrated() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setMigrated(boolean migrated) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), migrated).commit();
    }


    public static boolean isTipAShown() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setTipAShown(boolean isShown) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isShown).commit();
    }

    public static boolean isTipBShown() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setTipBShown(boolean isShown) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isShown).commit();
    }

    public static boolean isTipCShown() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setTipCShown(boolean isShown) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isShown).commit();
    }

    public static boolean getHintFlag() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), true);
    }

    public static void setHintFlag(boolean b) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), b).commit();
    }

    public static boolean isHintShown() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setHintShown(boolean isShown) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isShown).commit();
    }

    public static void userFillText(boolean isSameUser) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt("") + (UserInfo.currentUser == null ? "" : UserInfo.currentUser.getId()), isSameUser).commit();
    }

    public static boolean isUserFlagSet() {
        return getPrefs().getBoolean(StringCipher.decrypt("") + (UserInfo.currentUser == null ? "" : UserInfo.currentUser.getId()), false);
    }

    public static void setStoredFlag(boolean isForced) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isForced).commit();
    }

    public static int getIntPairValue(int hashCode) {
        return getPrefs().getInt(StringCipher.decrypt("") + hashCode, -1);
    }

    public static void setIntPairValue(int hashCode, int intValue) {
        Editor editor = openEditor();
        editor.putInt(StringCipher.decrypt("") + hashCode, intValue).commit();
    }

    public static void setStoredLevelFlag(boolean isHd) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isHd).commit();
    }

    public static boolean isGuideShown() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setStoredGuideOn(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }

    public static void recordHintFlag(boolean b) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), b).commit();
    }

    public static void setColorForSlot(int color, int index) {
        if (index == 1) {
            Editor editor = openEditor();
            editor.putInt(StringCipher.decrypt(""), color).commit();
        } else if (index == 2) {
            Editor editor = openEditor();
            editor.putInt(StringCipher.decrypt(""), color).commit();
        }
    }

    public static int getColorForSlot(int index) {
        int color = -16777216;
        if (index == 1) {
            color = getPrefs().getInt(StringCipher.decrypt(""), -16777216);
        } else if (index == 2) {
            color = getPrefs().getInt(StringCipher.decrypt(""), -16777216);
        }
        return color;
    }

    public static boolean getKeyFlag(String key) {
        return getPrefs().getBoolean(StringCipher.decrypt("") + key, false);
    }

    public static void setKeyFlag(boolean flag, String key) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt("") + key, flag).commit();
    }

    public static String getStoredLabel() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static void setStoredLabel(String label) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), label == null ? "" : label).commit();
    }

    public static void setStoredTag(String tag) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), tag == null ? "" : tag).commit();
    }

    public static void setStoredNote(String note) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), note == null ? "" : note).commit();
    }

    public static void setStoredPathB(String path) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), path).commit();
    }

    public static void setStoredSoundOn(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }

    public static void setStoredTitle(String title) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), title).commit();
    }

    public static void setStoredIconUrl(String url) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), url).commit();
    }

    public static void updateStoredTitle(String title) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), title).commit();
    }

    public static void setPushOn(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }

    public static void setStoredAlias(String alias) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), alias == null ? "" : alias).commit();
    }

    public static void setStoredDelay(long delay) {
        Editor editor = openEditor();
        editor.putLong(StringCipher.decrypt(""), delay).commit();
    }

    public static String getStoredUrl() {
        return getPrefs().getString(StringCipher.decrypt(""), StringCipher.decrypt(""));
    }

    public static void setStoredUrl(String url) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), url).commit();
    }

    public static void setSavedLineType(LineType value) {
        Editor editor = openEditor();
        editor.putInt(StringCipher.decrypt(""), value.getNumber()).commit();
    }

    public static LineType getSavedLineType() {
        return LineType.forNumber(getPrefs().getInt(StringCipher.decrypt(""), 4));
    }

    public static void setUserValue(String userfillVal) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), userfillVal).commit();
    }

    public static String getStoredName() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static void setStoredName(String name) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), name == null ? "" : name).commit();
    }

    public static String getStoredAlias() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }


    public static String getStoredMode() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static void setStoredMode(String mode) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt(""), mode == null ? "" : mode).commit();
    }

    public static boolean isUserPrefOn() {
        return getPrefs().getBoolean(StringCipher.decrypt("") + (UserInfo.currentUser == null ? -1 : UserInfo.currentUser.getId()), false);
    }

    public static void setUserPref(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt("") + (UserInfo.currentUser == null ? -1 : UserInfo.currentUser.getId()), status).commit();
    }

    public static boolean isCompactLayout() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setCompactLayout(boolean isChecked) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), isChecked).commit();
    }

    public static ThemeModel getStoredTheme() {
        String themeCode = getPrefs().getString(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), "");
        ThemeModel info = null;
        if (!TextUtils.isEmpty(themeCode))
            info = JsonUtils.parseObject(ThemeModel.class, themeCode);

        if (info == null) {
            info = ThemeHelper.createThemeModel(getPrefs().getInt(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), UiMode.DEFAULT.ordinal()));
        }
        ThemeHelper.setCurrentTheme(info);
        return info;
    }

    public static void setStoredTheme(String data) {
        Editor editor = openEditor();
        editor.putString(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), data).commit();
    }


    public static boolean isMirrorOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), false);
    }

    public static void setMirrorOn(boolean status) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt(""), status).commit();
    }

    public static boolean isSettingOn() {
        return getPrefs().getBoolean(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), false);
    }

    public static void setUserOn(boolean status) {
        ImageConstants.userSettingOn = status;
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt("") + ((UserInfo.currentUser == null) ? -1 : UserInfo.currentUser.getId()), status).commit();
    }

    public static void setUserScopedFlag(boolean value) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt("") + UserInfo.currentUser.getId(), value).commit();
    }

    public static void setIndexedFlag(int hashCode, String key, boolean value) {
        Editor editor = openEditor();
        editor.putBoolean(StringCipher.decrypt("") + hashCode + StringCipher.decrypt("") + key, value).commit();
    }

    public static boolean isIndexedFlagSet(int hashCode, String key) {
        return getPrefs().getBoolean(StringCipher.decrypt("") + hashCode + StringCipher.decrypt("") + key, false);
    }

    public static String getStoredPathA() {
        return getPrefs().getString(StringCipher.decrypt(""), StringCipher.decrypt(""));
    }

    public static String getStoredPathB() {
        return getPrefs().getString(StringCipher.decrypt(""), StringCipher.decrypt(""));
    }

    public static String getStoredTitle() {
        return getPrefs().getString(StringCipher.decrypt(""), StringCipher.decrypt(""));
    }

    public static boolean isPushOn() {
        return getPrefs().getBoolean(StringCipher.decrypt(""), true);
    }

    public static long getStoredDelay() {
        return getPrefs().getLong(StringCipher.decrypt(""), 10000L);
    }

    public static String getStoredNote() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static String getStoredTag() {
        return getPrefs().getString(StringCipher.decrypt(""), "");
    }

    public static void addRecentEntry(int hashId, String value) {
        try {
            ArrayList<String> idList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();

            String existingData = AppPreferences.getStringByKey(StringCipher.decrypt(""), "");
            if (!TextUtils.isEmpty(existingData)) {
                String[] entries = existingData.split(StringCipher.decrypt(""));
                for (String entry : entries) {
                    String[] parts = entry.split(StringCipher.decrypt(""));
                    if (parts.length == 2) {
                        idList.add(parts[0]);
                        labelList.add(parts[1]);
                    }
                }
            }

            if (!idList.contains(String.valueOf(hashId))) {
                idList.add(String.valueOf(hashId));
                labelList.add(value);

                while (idList.size() >= 10) {
                    idList.remove(0);
                }
                while (labelList.size() >= 10) {
                    labelList.remove(0);
                }
            }

            StringBuilder builder = new StringBuilder();
            if (idList.size() == labelList.size()) {
                for (int i = 0; i < idList.size(); i++) {
                    builder.append(idList.get(i)).append(StringCipher.decrypt("")).append(labelList.get(i));
                    if (i != idList.size() - 1) {
                        builder.append(StringCipher.decrypt(""));
                    }
                }
            }

            AppPreferences.setStringByKey(StringCipher.decrypt(""), builder.toString());
        } catch (Exception ignored) {
        }
    }

    public static void saveRecentColors(LinkedHashMap<String, Integer> recentKeys, int index) {
        StringBuilder recentData = new StringBuilder();
        int i = 0;
        for (String key : recentKeys.keySet()) {
            recentData.append(key);
            if (i != recentKeys.keySet().size() - 1) {
                recentData.append(StringCipher.decrypt(""));
            }
            i++;
        }
        if (index == 1) {
            Editor editor = openEditor();
            editor.putString(StringCipher.decrypt(""), recentData.toString()).commit();
        } else if (index == 2) {
            Editor editor = openEditor();
            editor.putString(StringCipher.decrypt(""), recentData.toString()).commit();
        }
    }

    public static LinkedHashMap<String, Integer> getRecentColorMap(int index) {
        String dataStr = "";
        LinkedHashMap<String, Integer> recentColor = new LinkedHashMap<>(10, 0.75F, true);
        if (index == 1) {
            dataStr = getPrefs().getString(StringCipher.decrypt(""), "");
        } else if (index == 2) {
            dataStr = getPrefs().getString(StringCipher.decrypt(""), "");
        }
        if ("".equals(dataStr)) {
            return recentColor;
        }
        String[] colors = dataStr.split(StringCipher.decrypt(""));
        for (String color : colors) {
            try {
                recentColor.put(color, Integer.parseInt(color));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return recentColor;
    }

    public static String getStoredIconUrl() {
        return getPrefs().getString(StringCipher.decrypt(""), StringCipher.decrypt(""));
    }

    // ---- names other screens use for the settings above, and settings kept under the app's own keys

    public static String getString(String key, String defaultValue) {
        return getStringByKey(key, defaultValue);
    }

    public static boolean isKeyFlagSet(String key) {
        return getKeyFlag(key);
    }

    public static int getIndexedInt(int hashCode) {
        return getIntPairValue(hashCode);
    }

    /** The tablet layout setting of the signed-in user. */
    public static boolean isUserSettingOn() {
        return isSettingOn();
    }

    public static ThemeModel getSavedTheme() {
        return getStoredTheme();
    }

    public static void saveCurrentTheme(String data) {
        setStoredTheme(data);
    }

    public static void setSnapOn(boolean status) {
        openEditor().putBoolean(StringCipher.decrypt(""), status).commit();
    }

    public static void setStoredPathA(String path) {
        openEditor().putString(StringCipher.decrypt(""), path).commit();
    }

    public static boolean isRulerOn() {
        return getPrefs().getBoolean("ruler_on", false);
    }

    public static void setStoredRulerOn(boolean status) {
        openEditor().putBoolean("ruler_on", status).commit();
    }

    public static void setRecentFlag(boolean status) {
        openEditor().putBoolean("recent_flag", status).commit();
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        openEditor().putBoolean("first_launch", firstLaunch).commit();
    }

    public static void setUserFlag(boolean status) {
        openEditor().putBoolean("user_flag", status).commit();
    }

    /** Whether the storage, camera and record permission tips may still be shown. */
    public static boolean isStorageTipEnabled() {
        return getPrefs().getBoolean("storage_tip", true);
    }

    public static boolean isCameraTipEnabled() {
        return getPrefs().getBoolean("camera_tip", true);
    }

    public static boolean isRecordTipEnabled() {
        return getPrefs().getBoolean("record_tip", true);
    }

    public static boolean isPersonalizedAdEnabled() {
        return isSnapOn();
    }

    public static boolean isThemeFollowSystem() {
        return getPrefs().getBoolean("theme_follow_system", false);
    }

    public static void setThemeFollowSystem(boolean follow) {
        openEditor().putBoolean("theme_follow_system", follow).commit();
    }

    public static void setSystemNightMode(boolean night) {
        openEditor().putBoolean("system_night_mode", night).commit();
    }

    /** The theme in use before the system's dark mode switched it, as JSON. */
    public static String getPreviousTheme() {
        return getPrefs().getString("previous_theme", "");
    }

    public static void setPreviousTheme(String json) {
        openEditor().putString("previous_theme", json).commit();
    }

    public static void setStoredDraft(String draft) {
        openEditor().putString("stored_draft", draft).commit();
    }

    public static void setPendantUpdateTime(String time) {
        openEditor().putString("pendant_update_time", time).commit();
    }

    /** When the user accepted the privacy policy (millis). */
    public static void setPolicyAcceptTime(long time) {
        openEditor().putLong("policy_accept_time", time).commit();
    }

    public static void setPendantNewShown(boolean shown) {
        openEditor().putBoolean("pendant_new_shown", shown).commit();
    }
}
