/*
 * Process-wide singleton holding two kinds of state: an in-memory list of BrushDatabase entries
 * with a per-key count, and push tokens persisted in the mipush_extra preferences under each ap
 * value's name. List operations lock on the list itself while token methods lock on the instance,
 * so the two never block each other. Every list lookup builds a probe carrying only the key and
 * relies on BrushDatabase.equals to match stored entries.
 */
package app.push.assemble;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.ap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushCacheStore {

    private static volatile PushCacheStore sInstance;
    private Context context;
    private List<BrushDatabase> items = new ArrayList<>();

    private PushCacheStore(Context context) {
        // Prefers the application context, which outlives any single component, and falls back to
        // the given context when that is null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    public static PushCacheStore getInstance(Context context) {
        // Double-checked locking on a volatile field: only the first caller's context is used, and
        // later contexts are ignored.
        if (sInstance == null) {
            synchronized (PushCacheStore.class) {
                if (sInstance == null) {
                    sInstance = new PushCacheStore(context);
                }
            }
        }
        return sInstance;
    }

    public int getCount(String key) {
        synchronized (this.items) {
            BrushDatabase brushDatabase = new BrushDatabase();
            brushDatabase.key = key;
            // Returns 0 when no entry matches the key.
            if (this.items.contains(brushDatabase)) {
                Iterator<BrushDatabase> it = this.items.iterator();
                while (it.hasNext()) {
                    BrushDatabase next = it.next();
                    if (next.equals(brushDatabase)) {
                        return next.count;
                    }
                }
            }
            return 0;
        }
    }

    public synchronized String getToken(ap tokenType) {
        // A missing token reads as an empty string.
        return this.context.getSharedPreferences("mipush_extra", 0).getString(tokenType.name(), "");
    }

    public synchronized void saveToken(ap tokenType, String token) {
        // commit writes synchronously before returning.
        this.context.getSharedPreferences("mipush_extra", 0).edit().putString(tokenType.name(), token).commit();
    }

    public boolean containsItem(String key) {
        synchronized (this.items) {
            BrushDatabase brushDatabase = new BrushDatabase();
            brushDatabase.key = key;
            if (this.items.contains(brushDatabase)) {
                return true;
            }
            return false;
        }
    }

    public void addItem(String key) {
        synchronized (this.items) {
            BrushDatabase brushDatabase = new BrushDatabase();
            brushDatabase.count = 0;
            brushDatabase.key = key;
            // An existing entry for the key is replaced, so re-adding resets its count to 0 and
            // moves it to the end of the list.
            if (this.items.contains(brushDatabase)) {
                this.items.remove(brushDatabase);
            }
            this.items.add(brushDatabase);
        }
    }

    public void incrementCount(String key) {
        synchronized (this.items) {
            BrushDatabase brushDatabase = new BrushDatabase();
            brushDatabase.key = key;
            // When no entry matches, the probe itself is incremented and added, so the key becomes
            // present.
            if (this.items.contains(brushDatabase)) {
                Iterator<BrushDatabase> it = this.items.iterator();
                while (true) {
                    if (it.hasNext()) {
                        BrushDatabase next = it.next();
                        if (brushDatabase.equals(next)) {
                            brushDatabase = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            brushDatabase.count++;
            // Either way the entry is removed and re-appended, leaving the most recently
            // incremented key last in the list.
            this.items.remove(brushDatabase);
            this.items.add(brushDatabase);
        }
    }

    public void removeItem(String key) {
        synchronized (this.items) {
            BrushDatabase brushDatabase = new BrushDatabase();
            brushDatabase.key = key;
            // A key with no matching entry is a no-op.
            if (this.items.contains(brushDatabase)) {
                this.items.remove(brushDatabase);
            }
        }
    }
}
