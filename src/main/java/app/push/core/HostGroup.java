/*
 * Groups the fallbacks recorded for one host and converts the group to and from JSON. putFallback
 * keeps one fallback per network name. pickFallback hands out the last-placed fallback that
 * matches the current network and reports its ISP key to HostManager. purge drops entries by age.
 */
package app.push.core;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HostGroup {
    /**
     * Kept in insertion order; pickFallback scans from the end, so later entries win.
     */
    private final ArrayList<HostFallback> fallbacks = new ArrayList<>();
    private String host;

    public HostGroup() {
    }

    public HostGroup(String host) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("the host is empty");
        }
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it alter the group
     * directly.
     */
    public ArrayList<HostFallback> getFallbacks() {
        return fallbacks;
    }

    /**
     * Returns null when no fallback matches; on a match it first passes that fallback's ISP key to
     * HostManager.setNetInfo.
     */
    public synchronized HostFallback pickFallback() {
        for (int i = fallbacks.size() - 1; i >= 0; --i) {
            HostFallback fallback = fallbacks.get(i);
            if (fallback.matchesCurrentNetwork()) {
                HostManager.getInstance().setNetInfo(fallback.getIspKey());
                return fallback;
            }
        }
        return null;
    }

    /**
     * A missing host or fbs becomes IllegalArgumentException. Fallbacks are appended without the
     * per-network replacement putFallback does, and each is built with the group host, which its
     * own host key then overwrites.
     */
    public synchronized HostGroup fromJson(JSONObject json) {
        try {
            host = json.getString("host");

            JSONArray fallbackArray = json.getJSONArray("fbs");
            for (int k = 0; k < fallbackArray.length(); ++k) {
                JSONObject fallbackObject = fallbackArray.getJSONObject(k);
                HostFallback fallback = new HostFallback(host).fromJson(fallbackObject);
                fallbacks.add(fallback);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * Replaces the first fallback with the same network string, keeping its position, or appends
     * otherwise; i equals the size after the loop only when no match broke out.
     */
    public synchronized void putFallback(HostFallback fallback) {
        int i;
        for (i = 0; i < fallbacks.size(); ++i) {
            if (fallbacks.get(i).isSameNetwork(fallback)) {
                fallbacks.set(i, fallback);
                break;
            }
        }
        if (i >= fallbacks.size()) {
            fallbacks.add(fallback);
        }
    }

    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("host", host);
            JSONArray fallbackArray = new JSONArray();
            for (HostFallback fallback : fallbacks) {
                fallbackArray.put(fallback.toJson());
            }
            json.put("fbs", fallbackArray);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * With staleOnly, only entries isStale reports are removed; otherwise anything no longer fresh
     * goes, so with the default ttl a two-day-old non-WIFI entry survives purge(true) but not
     * purge(false). Walking backwards keeps unvisited indices valid after a removal.
     */
    public synchronized void purge(boolean staleOnly) {
        for (int i = fallbacks.size() - 1; i >= 0; --i) {
            HostFallback fallback = fallbacks.get(i);
            if (staleOnly) {
                if (fallback.isStale()) {
                    fallbacks.remove(i);
                }
            } else {
                if (!fallback.isFresh()) {
                    fallbacks.remove(i);
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(host).append("\n");
        for (HostFallback fallback : fallbacks) {
            // Each fallback's text already ends in a newline, so no separator is added.
            sb.append(fallback);
        }
        return sb.toString();
    }
}
