/*
 * Tracks one address's score: a weight plus its last 30 or fewer connection results, each of which
 * raises or lowers the weight. Stats compare so that a higher weight sorts first. They serialize
 * to and from JSON under the keys tt, wt, host and ah.
 */
package app.push.core;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HostStat implements Comparable {
    private final LinkedList<ConnectStat> history;
    String host;
    protected int weight;
    private long timestamp;

    public HostStat() {
        this(null, 0);
    }

    public HostStat(String host) {
        this(host, 0);
    }

    public HostStat(String host, int weight) {
        this.history = new LinkedList();
        this.timestamp = 0;
        this.host = host;
        this.weight = weight;
    }

    /**
     * Returns the other weight minus this one, so ascending sorts put the heavier stat first; a
     * null argument yields 1.
     */
    public int compareWeight(HostStat hostStat) {
        return hostStat == null ? 1 : hostStat.weight - this.weight;
    }

    /**
     * Appends the stored history to any entries already present rather than replacing them.
     */
    public synchronized HostStat fromJson(JSONObject json) throws JSONException {
        this.timestamp = json.getLong("tt");
        this.weight = json.getInt("wt");
        this.host = json.getString("host");
        JSONArray historyArray = json.getJSONArray("ah");
        for (int i = 0; i < historyArray.length(); i++) {
            this.history.add(new ConnectStat().fromJson(historyArray.getJSONObject(i)));
        }

        return this;
    }

    public synchronized JSONObject toJson() throws JSONException {
        JSONObject json;
        json = new JSONObject();
        json.put("tt", this.timestamp);
        json.put("wt", this.weight);
        json.put("host", this.host);
        JSONArray historyArray = new JSONArray();
        Iterator it = this.history.iterator();
        while (it.hasNext()) {
            historyArray.put(((ConnectStat) it.next()).toJson());
        }

        json.put("ah", historyArray);
        return json;
    }

    /**
     * A positive result adds its weight directly. A non-positive result is multiplied by the
     * number of negative entries at the end of the history, the new one included. Example: two
     * trailing failures followed by a -5 failure gives a count of 3 and lowers the weight by 15. A
     * zero-weight result counts 0 and leaves the weight unchanged.
     */
    protected synchronized void addHistory(ConnectStat connectStat) {
        if (connectStat != null) {
            this.history.add(connectStat);
            if (connectStat.getWeight() > 0) {
                this.weight += connectStat.getWeight();
            } else {
                // Penalty grows with the number of consecutive failures at the end of the history.
                int failures = 0;
                for (int index = this.history.size() - 1; index >= 0 && ((ConnectStat) this.history.get(index)).getWeight() < 0; index--) {
                    failures++;
                }

                this.weight = (failures * connectStat.getWeight()) + this.weight;
            }

            // Once the history exceeds 30 entries, the oldest is dropped and its recorded weight
            // is subtracted once.
            if (this.history.size() > 30) {
                this.weight -= ((ConnectStat) this.history.remove()).getWeight();
            }

        }
    }

    @Override
    public int compareTo(Object obj) {
        return compareWeight((HostStat) obj);
    }

    @Override
    public String toString() {
        return this.host + ":" + this.weight;
    }
}
