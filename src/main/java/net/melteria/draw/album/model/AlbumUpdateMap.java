/*
 * Keeps the map in a static field that the first getInstance call loads from preferences, so that
 * call has to come before add, contains, hasUpdate or save. Changes stay in memory until save
 * writes the whole map back as JSON.
 */
package net.melteria.draw.album.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DateUtils;

import app.crypto.StringCipher;

/**
 * Remembers, per album id (as a string), the last update time in millis as seen by this app. The
 * map is persisted as JSON in AppPreferences.
 */
public class AlbumUpdateMap {

    private static Map<String, Long> map;
    private static final String ALBUM_KEY = StringCipher.decrypt("MS0sMSwvKiw3");

    private static AlbumUpdateMap _instance;

    private AlbumUpdateMap() {
    }

    public static AlbumUpdateMap getInstance() {
        if (_instance == null) {
            _instance = new AlbumUpdateMap();
            String json = AppPreferences.getStringByKey(ALBUM_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken subclass keeps the HashMap<String, Long> generic type, so Gson
                // builds a map with Long values.
                Type type = new com.google.gson.reflect.TypeToken<HashMap<String, Long>>() {
                }.getType();
                map = new Gson().fromJson(json, type);
            } else {
                map = new HashMap<>();
            }
        }
        return _instance;
    }

    public void add(PaintAlbum album) {
        // An existing entry for the same album id is overwritten.
        map.put(String.valueOf(album.getId()), DateUtils.parseToMillis(album.getLastUpdateTime(), StringCipher.decrypt("CRgXHUw9LEQKEEE4OEoMA14SAw==")));
    }

    public boolean contains(PaintAlbum album) {
        return map.get(String.valueOf(album.getId())) != null;
    }

    public boolean hasUpdate(long id, String newUpdateTime) {
        Long newTime = DateUtils.parseToMillis(newUpdateTime, StringCipher.decrypt("CRgXHUw9LEQKEEE4OEoMA14SAw=="));
        Long time = map.get(String.valueOf(id));
        // Unknown ids report no update. A stored 1000 against a new 2000 gives true, and equal
        // times give false.
        return time != null && time < newTime;
    }

    public void save() {
        AppPreferences.setStringByKey(ALBUM_KEY, new Gson().toJson(map));
    }
}
