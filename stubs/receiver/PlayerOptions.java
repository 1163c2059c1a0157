// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: key-value store shared by a player's covers; listeners hear the keys
// they name.
package receiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerOptions {
    private final Map<String, Object> values = new HashMap<>();
    private final List<DataStore.DataListener> listeners = new ArrayList<>();

    public void put(String key, Object value) {
        values.put(key, value);
        for (DataStore.DataListener l : new ArrayList<>(listeners)) {
            String[] keys = l.getKeys();
            if (keys == null) continue;
            for (String k : keys) {
                if (k.equals(key)) {
                    l.onDataChanged(key, value);
                    break;
                }
            }
        }
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public void addDataListener(DataStore.DataListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeDataListener(DataStore.DataListener listener) {
        listeners.remove(listener);
    }
}
