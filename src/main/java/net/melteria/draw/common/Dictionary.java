/*
 * Keeps server-delivered entries as raw JSON-shaped values in an insertion-ordered map keyed by
 * the strings in Keys. update merges the static list and then the dynamic list of a
 * DictionaryResult, so a key found in both keeps the dynamic value, and writes the whole map to
 * dictionary.json under the cache path; reload replaces the map from that file. Typed getters
 * convert a raw value with Jackson on first read and cache the result in a second map, and any new
 * value for that key drops the cached object. Switch and threshold getters read the raw map
 * directly.
 */
package net.melteria.draw.common;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.melteria.draw.model.DictDataItem;
import net.melteria.draw.model.DrawIdeaAd;
import net.melteria.draw.model.PaintVer;
import net.melteria.draw.model.result.DictionaryResult;
import net.melteria.draw.model.result.FirstScreenResult;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.model.result.MarketTagTable;
import net.melteria.draw.model.result.MedalTable;
import net.melteria.draw.model.result.PendantTable;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's dictionary: the settings and tables the server hands out (gifts, pendants, medals, market
 * tags, paint version, splash, texts, switches), kept by key, saved to a file and read back at start.
 * Screens reach the one instance under several names (INSTANCE, instance, gifts, pendants, config...).
 * The chat sign-in signature comes from the "userSig" entry; a fetched one replaces it in memory.
 */
public class Dictionary {

    /** Keys of the server's dictionary entries (the API server stand-in serves these). */
    public static final class Keys {
        public static final String GIFTS = "gifts";
        public static final String PENDANTS = "headBoxes";
        public static final String MEDALS = "medals";
        public static final String MARKET_TAGS = "marketTags";
        public static final String FIRST_SCREEN = "firstScreen";
        public static final String PAINT_VER = "paintVer";
        public static final String DRAW_IDEA_AD = "drawIdeaAd";
        public static final String DRAW_IDEA = "drawIdea";
        public static final String REPLACE_MAP = "replaceMap";
        public static final String WORDS = "commentWords";
        public static final String REPLY_TEXTS = "replyTexts";
        public static final String COMMENT_HINTS = "commentHints";
        public static final String CPM_THRESHOLD = "cpmThreshold";
        public static final String TIM_GROUP = "timGroupEnabled";
        public static final String CREATE_GROUP = "createGroupEnabled";
        public static final String MENU_ITEM = "menuItem";
        public static final String USER_SIG = "userSig";

        private Keys() {
        }
    }

    /**
     * All the aliases below are this same object, so state set through one is seen through all of
     * them.
     */
    public static final Dictionary INSTANCE = new Dictionary();
    public static final Dictionary instance = INSTANCE;
    public static final Dictionary Companion = INSTANCE;
    public static final Dictionary dictionary = INSTANCE;
    public static final Dictionary config = INSTANCE;
    public static final Dictionary settings = INSTANCE;
    public static final Dictionary session = INSTANCE;
    public static final Dictionary sdkState = INSTANCE;
    public static final Dictionary gifts = INSTANCE;
    public static final Dictionary giftsTable = INSTANCE;
    public static final Dictionary pendants = INSTANCE;
    public static final Dictionary pendantCache = INSTANCE;
    public static final Dictionary replyTexts = INSTANCE;
    public static final Dictionary Hints = INSTANCE;
    /**
     * Reads the drawIdea entry from the shared instance each time getValue is called.
     */
    public static final Entry IDEA = new Entry(Keys.DRAW_IDEA);

    /**
     * Extra fields in server data are ignored during conversion instead of making it fail.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Told when new dictionary data arrives. */
    public interface Listener {
        void onDictionaryUpdated(Dictionary dictionary);
    }

    /** One entry of the dictionary, read by key. */
    public static class Entry {
        private final String key;

        Entry(String key) {
            this.key = key;
        }

        /** The entry's value as text (JSON for lists and tables); "" when there is none. */
        public String getValue() {
            // A String value is returned as it is; any other value, e.g. a list of two words,
            // comes back as its JSON text.
            Object value = INSTANCE.values.get(key);
            if (value == null) {
                return "";
            }
            return value instanceof String ? (String) value : JsonUtils.toJson(value);
        }
    }

    /** The card of the main menu: title, date, description and a QR code. */
    public static class DictionaryItem {
        private String title;
        private String date;
        private String desc;
        private String qrDesc;
        private String qrImageUrl;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public String getQrDesc() { return qrDesc; }
        public void setQrDesc(String qrDesc) { this.qrDesc = qrDesc; }
        public String getQrImageUrl() { return qrImageUrl; }
        public void setQrImageUrl(String qrImageUrl) { this.qrImageUrl = qrImageUrl; }
    }

    /**
     * Raw values as received or read back; this is the only map written to the file.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    /**
     * Converted objects by key; entries are removed or cleared whenever the raw value changes.
     */
    private final Map<String, Object> typed = new HashMap<>();
    /**
     * Becomes true after an update with data or a reload that read the file; needsLoad is its
     * negation.
     */
    private boolean loaded;
    private Listener listener;
    /**
     * An in-memory override of the userSig entry; it is never written to the file.
     */
    private String userSig;

    private Dictionary() {
    }

    private static String file() {
        return FileHelper.getCachePath() + File.separator + "dictionary.json";
    }

    // ---- loading

    /** Takes the entries of a server answer, keeps them and saves them. */
    public synchronized void update(DictionaryResult result) {
        // A null result or data changes nothing, not even the loaded flag.
        if (result == null || result.getData() == null) {
            return;
        }
        // Dynamic entries are merged after static ones, so they win on a shared key.
        putAll(result.getData().getStaticConfigs());
        putAll(result.getData().getDynamicsConfig());
        loaded = true;
        // The whole map is rewritten on each update, not only the changed keys.
        JsonUtils.writeJson(file(), values);
        // The listener is called while this object's lock is still held.
        if (listener != null) {
            listener.onDictionaryUpdated(this);
        }
    }

    private void putAll(List<DictDataItem> items) {
        if (items == null) {
            return;
        }
        for (DictDataItem item : items) {
            // Null items and items with a null or empty key are skipped.
            if (item != null && !TextUtils.isEmpty(item.getKey())) {
                values.put(item.getKey(), item.getValues());
                // Dropping the cached object makes the next typed read convert the new raw value.
                typed.remove(item.getKey());
            }
        }
    }

    /** Reads back what the last answer saved. */
    @SuppressWarnings("unchecked")
    public synchronized void reload() {
        // When nothing could be read, the current entries and loaded flag stay; otherwise both
        // maps are fully replaced.
        Map<String, Object> saved = JsonUtils.readJson(file(), LinkedHashMap.class);
        if (saved != null) {
            values.clear();
            typed.clear();
            values.putAll(saved);
            loaded = true;
        }
    }

    public boolean needsLoad() {
        return !loaded;
    }

    public boolean isInitialized() {
        return loaded;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Every entry, by key. */
    public synchronized Map<String, Object> getContent() {
        // A new map, but the values inside are the same objects as in the dictionary.
        return new LinkedHashMap<>(values);
    }

    /** Every entry as JSON. */
    public String getValue() {
        return JsonUtils.toJson(getContent());
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key, Class<T> type) {
        // The cache is used only when the cached object is an instance of the requested type;
        // otherwise the raw value is converted again.
        Object cached = typed.get(key);
        if (type.isInstance(cached)) {
            return (T) cached;
        }
        Object raw = values.get(key);
        if (raw == null) {
            return null;
        }
        try {
            // A raw value whose shape does not fit the type throws IllegalArgumentException and
            // yields null; nothing is cached, so the next read tries again.
            T value = MAPPER.convertValue(raw, type);
            typed.put(key, value);
            return value;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private synchronized void set(String key, Object value) {
        // Keeps the given object as the typed value and a generic Jackson copy as the raw value,
        // then saves the file; no listener is called.
        typed.put(key, value);
        values.put(key, MAPPER.convertValue(value, Object.class));
        JsonUtils.writeJson(file(), values);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<String> strings(String key) {
        ArrayList<String> list = get(key, ArrayList.class);
        // A missing or unconvertible entry gives a new empty list each call; a present one gives
        // the cached list.
        return list == null ? new ArrayList<String>() : list;
    }

    private boolean flag(String key) {
        Object value = values.get(key);
        // Boolean as is, a number when non-zero, or text "1" or "true" in any case: 2 and "TRUE"
        // give true, 0 and "yes" give false, missing gives false.
        return value instanceof Boolean ? (Boolean) value
                : value instanceof Number ? ((Number) value).intValue() != 0
                : value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    // ---- tables

    public GiftsTable getGiftsTable() { return get(Keys.GIFTS, GiftsTable.class); }
    public void setGiftsTable(GiftsTable table) { set(Keys.GIFTS, table); }

    /** The gift of an id, or null. */
    public GiftsTable.GiftItem getGiftItem(int giftId) {
        // Linear scan; the first item with the id wins, and a missing table or list gives null.
        GiftsTable table = getGiftsTable();
        if (table == null || table.getGiftItems() == null) {
            return null;
        }
        for (GiftsTable.GiftItem item : table.getGiftItems()) {
            if (item.getId() == giftId) {
                return item;
            }
        }
        return null;
    }

    public PendantTable getPendantTable() { return get(Keys.PENDANTS, PendantTable.class); }
    public void setPendantTable(PendantTable table) { set(Keys.PENDANTS, table); }
    /**
     * Both save methods below do exactly what setPendantTable does.
     */
    public void savePendantTable(PendantTable table) { set(Keys.PENDANTS, table); }
    public void saveTable(PendantTable table) { set(Keys.PENDANTS, table); }

    public MedalTable getMedalTable() { return get(Keys.MEDALS, MedalTable.class); }
    public MarketTagTable getTagTable() { return get(Keys.MARKET_TAGS, MarketTagTable.class); }
    public PaintVer getPaintVer() { return get(Keys.PAINT_VER, PaintVer.class); }
    public FirstScreenResult getFirstScreen() { return get(Keys.FIRST_SCREEN, FirstScreenResult.class); }
    public DrawIdeaAd getDrawIdeaAd() { return get(Keys.DRAW_IDEA_AD, DrawIdeaAd.class); }
    public DictionaryItem getCurrentItem() { return get(Keys.MENU_ITEM, DictionaryItem.class); }

    /** Characters to replace in user text, each key by its value. */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getReplaceMap() {
        // A missing or unconvertible entry gives a new empty map.
        HashMap<String, Object> map = get(Keys.REPLACE_MAP, HashMap.class);
        return map == null ? new HashMap<String, Object>() : map;
    }

    public ArrayList<String> getWords() { return strings(Keys.WORDS); }
    public ArrayList<String> getList() { return strings(Keys.REPLY_TEXTS); }
    public ArrayList<String> getCommentHints() { return strings(Keys.COMMENT_HINTS); }

    // ---- switches

    public boolean isTimGroupEnabled() { return flag(Keys.TIM_GROUP); }
    public boolean isCreateGroupEnabled() { return flag(Keys.CREATE_GROUP); }

    /** The least splash-ad price that shows an ad (0: any). */
    public int getCpmThreshold() {
        Object value = values.get(Keys.CPM_THRESHOLD);
        try {
            // The value's text must be a whole number: "12" gives 12, while "abc" or "12.5" gives
            // 0, as does a missing entry.
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- chat sign-in

    public String getUserSig() {
        // A value set through setUserSig wins over the saved entry.
        if (userSig != null) {
            return userSig;
        }
        Object value = values.get(Keys.USER_SIG);
        return value == null ? null : value.toString();
    }
    public void setUserSig(String userSig) { this.userSig = userSig; }

    /** Whether the chat signature must be fetched again. */
    public boolean needsReload() { return TextUtils.isEmpty(getUserSig()); }
}
