/*
 * Keeps three package-name lists (unregistered, push-disabled and a disable-push cache) in memory
 * and mirrors each to its own comma-joined string in one SharedPreferences file. The constructor
 * loads all three once. Each add or remove locks its list, changes it only if membership really
 * changes, then rewrites that list's whole string with a blocking commit. Queries lock the same
 * list, so they never see it mid-update. One instance is shared through getInstance.
 */
package app.config4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.push.core.TextCodec;

public class PushPackageManager {

    /**
     * Created on the first getInstance call; the Context passed to later calls is ignored.
     */
    private static PushPackageManager sInstance;
    private Context mContext;
    private List<String> mUnregisteredPkgs = new ArrayList();
    private final List<String> mDisablePushPkgs = new ArrayList();
    private final List<String> mDisablePushPkgsCache = new ArrayList();

    private PushPackageManager(Context context) {
        // The application context keeps the long-lived singleton from holding a shorter-lived
        // context; the passed context is used only when that is null.
        this.mContext = context.getApplicationContext();
        if (this.mContext == null) {
            this.mContext = context;
        }
        SharedPreferences preferences = this.mContext.getSharedPreferences(
                "mipush_app_info", 0);
        // An empty stored value splits to [""], which the isEmpty check drops, so a missing key
        // loads as an empty list. "a,,b" loads as a and b.
        for (String pkg : preferences.getString(
                "unregistered_pkg_names", "").split(",")) {
            if (!TextUtils.isEmpty(pkg)) {
                this.mUnregisteredPkgs.add(pkg);
            }
        }
        for (String pkg2 : preferences.getString(
                "disable_push_pkg_names", "").split(",")) {
            if (!TextUtils.isEmpty(pkg2)) {
                this.mDisablePushPkgs.add(pkg2);
            }
        }
        for (String pkg3 : preferences.getString(
                "disable_push_pkg_names_cache", "").split(",")) {
            if (!TextUtils.isEmpty(pkg3)) {
                this.mDisablePushPkgsCache.add(pkg3);
            }
        }
    }

    public static PushPackageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushPackageManager(context);
        }
        return sInstance;
    }

    public void enablePush(String str) {
        synchronized (this.mDisablePushPkgs) {
            if (this.mDisablePushPkgs.contains(str)) {
                this.mDisablePushPkgs.remove(str);
                // Joins the remaining names. For example, [a,b,c] after removing b is stored as
                // "a,c".
                String joined = TextCodec.join(this.mDisablePushPkgs, ",");
                SharedPreferences.Editor edit = this.mContext.getSharedPreferences("mipush_app_info", 0).edit();
                // commit() writes synchronously while the lock is still held, so two calls on this
                // list cannot interleave their writes to this key.
                edit.putString("disable_push_pkg_names", joined).commit();
            }
        }
    }

    public void addUnregistered(String str) {
        synchronized (this.mUnregisteredPkgs) {
            // Adding a name that is already present does nothing and skips the disk write.
            if (!this.mUnregisteredPkgs.contains(str)) {
                this.mUnregisteredPkgs.add(str);
                String joined = TextCodec.join(this.mUnregisteredPkgs, ",");
                SharedPreferences.Editor edit = this.mContext.getSharedPreferences("mipush_app_info", 0).edit();
                edit.putString("unregistered_pkg_names", joined).commit();
            }
        }
    }

    public boolean isUnregistered(String str) {
        boolean contains;
        synchronized (this.mUnregisteredPkgs) {
            contains = this.mUnregisteredPkgs.contains(str);
        }
        return contains;
    }

    public void disablePush(String str) {
        synchronized (this.mDisablePushPkgs) {
            if (!this.mDisablePushPkgs.contains(str)) {
                this.mDisablePushPkgs.add(str);
                String joined = TextCodec.join(this.mDisablePushPkgs, ",");
                SharedPreferences.Editor edit = this.mContext.getSharedPreferences("mipush_app_info", 0).edit();
                edit.putString("disable_push_pkg_names", joined).commit();
            }
        }
    }

    public void addDisablePushCache(String str) {
        synchronized (this.mDisablePushPkgsCache) {
            if (!this.mDisablePushPkgsCache.contains(str)) {
                this.mDisablePushPkgsCache.add(str);
                String joined = TextCodec.join(this.mDisablePushPkgsCache, ",");
                SharedPreferences.Editor edit = this.mContext.getSharedPreferences("mipush_app_info", 0).edit();
                edit.putString("disable_push_pkg_names_cache", joined).commit();
            }
        }
    }

    /**
     * Checks only the disabled list, not the cache list; the two are kept independently.
     */
    public boolean isPushDisabled(String str) {
        boolean contains;
        synchronized (this.mDisablePushPkgs) {
            contains = this.mDisablePushPkgs.contains(str);
        }
        return contains;
    }

    public boolean isDisablePushCached(String str) {
        boolean contains;
        synchronized (this.mDisablePushPkgsCache) {
            contains = this.mDisablePushPkgsCache.contains(str);
        }
        return contains;
    }

    public void removeUnregistered(String str) {
        synchronized (this.mUnregisteredPkgs) {
            // Removing an absent name causes no write.
            if (this.mUnregisteredPkgs.contains(str)) {
                this.mUnregisteredPkgs.remove(str);
                String joined = TextCodec.join(this.mUnregisteredPkgs, ",");
                SharedPreferences.Editor edit = this.mContext.getSharedPreferences("mipush_app_info", 0).edit();
                edit.putString("unregistered_pkg_names", joined).commit();
            }
        }
    }

    public void removeDisablePushCache(String str) {
        synchronized (this.mDisablePushPkgsCache) {
            // Works the same as removeUnregistered, but on the cache list and its own key.
            if (this.mDisablePushPkgsCache.contains(str)) {
                this.mDisablePushPkgsCache.remove(str);
                String joined = TextCodec.join(this.mDisablePushPkgsCache, ",");
                SharedPreferences.Editor edit = this.mContext.getSharedPreferences("mipush_app_info", 0).edit();
                edit.putString("disable_push_pkg_names_cache", joined).commit();
            }
        }
    }
}
