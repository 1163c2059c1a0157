/*
 * Converts objects to and from JSON text and files through one static Jackson mapper, set up once
 * when the class loads. Each read and write catches any exception, prints its stack trace and
 * turns it into null or false, so callers see failure only as that value. fromJson, readFromFile
 * and writeFileJson hand straight on to parseObject, readJson and writeJson.
 */
package net.melteria.draw.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;

/**
 * JSON to objects and back through one shared Jackson mapper. Reads answer null where the text or
 * file is missing or does not parse; writes answer whether they wrote.
 */
public final class JsonUtils {

    /**
     * Shared by every method, so the settings from configureMapper hold for all reads and writes.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Runs before any method can reach the mapper, so unknown fields never fail a read.
        configureMapper();
    }

    private JsonUtils() {
    }

    /** Unknown fields are skipped and null fields are not written. */
    public static void configureMapper() {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObject(Class<T> type, String json) {
        // Null and empty text give null without a parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return parseObject(type, json);
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The collection type gives Jackson the element class; without it, elements would come
            // back as maps.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, type));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T readJson(String path, Class<T> type) {
        // A directory or a missing file answers null before Jackson is asked.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return MAPPER.readValue(new File(path), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T readFromFile(String path, Class<T> type) {
        return readJson(path, type);
    }

    public static boolean writeJson(String path, Object value) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Makes missing parent folders first, so a path in a new folder can be written; if
            // they cannot be made, the write throws and false comes back.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            MAPPER.writeValue(file, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFileJson(Context context, String path, Object value) {
        return writeJson(path, value);
    }
}
