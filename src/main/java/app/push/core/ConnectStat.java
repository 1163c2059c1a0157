/*
 * Holds the outcome of one connection attempt: a weight, a cost, a size, the creation time in
 * milliseconds and the simple class name of any exception. It round-trips these through a JSON
 * object with short keys.
 */
package app.push.core;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectStat {
    private long cost;
    private long size;
    private long timestamp;
    private int weight;
    private String exceptionName;

    public ConnectStat() {
        this(0, 0, 0, null);
    }

    /**
     * The timestamp is always the construction time; only fromJson sets another one. A null
     * exception leaves exceptionName null.
     */
    public ConnectStat(int weight, long cost, long size, Exception exception) {
        this.weight = weight;
        this.cost = cost;
        this.size = size;
        this.timestamp = System.currentTimeMillis();
        if (exception != null) {
            this.exceptionName = exception.getClass().getSimpleName();
        }
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Overwrites this object in place. A missing or non-numeric cost, size, ts or wt becomes an
     * IllegalArgumentException, and the keys read before the failing one stay changed.
     */
    public ConnectStat fromJson(JSONObject json) {
        try {
            cost = json.getLong("cost");
            size = json.getLong("size");
            timestamp = json.getLong("ts");
            weight = json.getInt("wt");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // A missing expt gives an empty string, not null.
        exceptionName = json.optString("expt");
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cost", cost);
            json.put("size", size);
            json.put("ts", timestamp);
            json.put("wt", weight);
            json.put("expt", exceptionName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
