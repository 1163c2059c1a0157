/*
 * Small JSONObject helpers: quoting a string for embedding, merging two objects, and setting or
 * removing a key depending on whether the value is null. Errors are logged through AlipayLogger
 * instead of being propagated, except where the signature declares JSONException.
 */
package app.result;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Produces a double-quoted JSON literal with single quotes also escaped, so the input it's
     * gives "it\'s". On failure it returns an empty string.
     */
    public static String escapeJsonString(String value) {
        String empty = "";
        try {
            return JSONObject.quote(value).replace("'", "\\'");
        } catch (Throwable throwable) {
            AlipayLogger.logDebug("mspl", "escapeJsonStringError");
            AlipayLogger.logException(throwable);
            return empty;
        }
    }

    /**
     * Copies the keys of first, then those of second, so second wins on duplicates: {a:1} and
     * {a:2,b:3} give {a:2,b:3}. Null inputs are skipped. On a JSON error, the partly filled result
     * is returned.
     */
    public static JSONObject mergeJson(JSONObject first, JSONObject second) {
        JSONObject merged = new JSONObject();
        try {
            for (JSONObject source : new JSONObject[]{first, second}) {
                if (source != null) {
                    Iterator keys = source.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        merged.put(key, source.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            AlipayLogger.logException(e);
        }
        return merged;
    }

    /**
     * A null json or key does nothing. A null value deletes the key instead of storing JSON null.
     */
    public static void putBooleanOrRemove(JSONObject json, String key, Boolean value) throws JSONException {
        if (json != null && key != null) {
            if (value == null) {
                json.remove(key);
            } else {
                json.put(key, (Object) value);
            }
        }
    }

    /**
     * Follows the same rule as putBooleanOrRemove, for string values.
     */
    public static void putStringOrRemove(JSONObject json, String key, String value) throws JSONException {
        if (json != null && key != null) {
            if (value == null) {
                json.remove(key);
            } else {
                json.put(key, (Object) value);
            }
        }
    }
}
