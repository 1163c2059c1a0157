/*
 * Wraps another SharedPreferences and forwards every call to it. Each typed getter catches
 * ClassCastException and returns the caller's default instead. Edits and listeners pass straight
 * through, so writing is unchanged and only reads of a value stored with another type are
 * softened.
 */
package net.melteria.draw.utils;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * The app's preferences, read so that a value stored under the same key with another type reads as
 * the default: the keys are hidden strings (all ""), so values of different types meet under one key.
 */
final class SafePrefs implements SharedPreferences {
    /**
     * The wrapped preferences, which receive all reads, edits and listener registrations.
     */
    private final SharedPreferences prefs;

    SafePrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override public Map<String, ?> getAll() { return prefs.getAll(); }
    @Override public String getString(String key, String defValue) {
        // For example, if an int is stored under a key, the wrapped getString throws
        // ClassCastException for that key and this returns defValue. The other getters below
        // behave the same way.
        try { return prefs.getString(key, defValue); } catch (ClassCastException e) { return defValue; }
    }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) {
        try { return prefs.getStringSet(key, defValues); } catch (ClassCastException e) { return defValues; }
    }
    @Override public int getInt(String key, int defValue) {
        try { return prefs.getInt(key, defValue); } catch (ClassCastException e) { return defValue; }
    }
    @Override public long getLong(String key, long defValue) {
        try { return prefs.getLong(key, defValue); } catch (ClassCastException e) { return defValue; }
    }
    @Override public float getFloat(String key, float defValue) {
        try { return prefs.getFloat(key, defValue); } catch (ClassCastException e) { return defValue; }
    }
    @Override public boolean getBoolean(String key, boolean defValue) {
        try { return prefs.getBoolean(key, defValue); } catch (ClassCastException e) { return defValue; }
    }
    @Override public boolean contains(String key) { return prefs.contains(key); }
    /**
     * Edits are not wrapped, so a put of another type replaces the stored value under that key,
     * and later reads of the old type fall back to their defaults.
     */
    @Override public Editor edit() { return prefs.edit(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
        prefs.registerOnSharedPreferenceChangeListener(l);
    }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
        prefs.unregisterOnSharedPreferenceChangeListener(l);
    }
}
