/*
 * Process-wide string store grouped by preference file name. putString writes into an in-memory
 * map of maps at once and posts a PutStringTask to the main looper, while getString2 answers from
 * that map first and falls back to SharedPreferences. The accessors synchronize on the single
 * instance, so cache reads and writes do not interleave.
 */
package app.push.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyValueStore {
    private Map<String, Map<String, String>> cache;
    Context context;
    private Handler handler;
    private static volatile KeyValueStore instance;

    private KeyValueStore(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        cache = new HashMap<>();
    }

    private synchronized String getCachedValue(String groupKey, String key) {
        if (cache != null && !TextUtils.isEmpty(groupKey) && !TextUtils.isEmpty(key)) {
            try {
                Map<String, String> map = cache.get(groupKey);
                if (map != null) {
                    return map.get(key);
                }
                // An unknown group, empty names or any error give an empty string, which
                // getString2 treats the same as a miss.
                return "";
            } catch (Throwable e) {
                return "";
            }
        } else {
            return "";
        }
    }

    public static KeyValueStore getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(context);
                }
            }
        }
        return instance;
    }

    private synchronized void putCachedValue(String groupKey, String key, String value) {
        Map<String, String> map;
        if (cache == null) {
            cache = new HashMap<>();
        }
        Map<String, String> existing = cache.get(groupKey);
        if (existing != null) {
            map = existing;
        } else {
            map = new HashMap<>();
        }
        map.put(key, value);
        cache.put(groupKey, map);
    }

    public synchronized String getString2(String groupKey, String key, String defaultValue) {
        String cachedValue = getCachedValue(groupKey, key);
        // A null or empty cached value counts as a miss, so an empty string stored with putString
        // is read from preferences instead.
        if (!TextUtils.isEmpty(cachedValue)) {
            return cachedValue;
        }
        // Mode 4 is Context.MODE_MULTI_PROCESS; preferences are reached only when the cache holds
        // no non-empty value.
        return context.getSharedPreferences(groupKey, 4).getString(key, defaultValue);
    }

    public synchronized void putString(String groupKey, String key, String value) {
        putCachedValue(groupKey, key, value);
        handler.post(new PutStringTask(this, groupKey, key, value));
    }
}
