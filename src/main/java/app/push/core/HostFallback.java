/*
 * Keeps a list of alternative address records for one host and the network it was created on,
 * along with location details, a time-to-live and a creation time. Callers fill the list through
 * setAddresses or addAddress and ask for plain addresses or rewritten URLs in the records' sorted
 * order. Each attempt is reported through recordSuccess or recordFailure, which attach a
 * ConnectStat to the record with the matching host string. addRecord keeps at most one record per
 * host string, and toJson and fromJson carry the whole state, every record included.
 */
package app.push.core;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostFallback {
    /**
     * The listing methods sort a copy of this list, while toJson and toString walk it in insertion
     * order.
     */
    private ArrayList<BitmapLoader> addresses = new ArrayList<>();
    private double percent = 0.1;
    private String serverHost = "fallback.example";
    /**
     * The default is one day; isFresh and isStale measure the age since timestamp against it.
     */
    private long ttl = 1000L * 60 * 60 * 24; // millisecond
    private long timestamp;
    /**
     * Cache for getIspKey; neither fromJson nor later writes to the location fields clear it.
     */
    private String ispKey;

    public String city;
    public String province;
    public String country;
    public String isp;
    public String ip;
    public String network = "";

    public String host;
    protected String extra;

    /**
     * Seeds the list with the host itself at priority -1 and stamps the current time and network
     * type; a null or empty host throws.
     */
    public HostFallback(String host) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("the host is empty");
        }
        timestamp = System.currentTimeMillis();
        addresses.add(new BitmapLoader(host, -1));
        network = HostManager.getNetworkType();
        this.host = host;
    }

    /**
     * Removes every record with this exact host string, going through the iterator's remove so the
     * walk does not hit a ConcurrentModificationException.
     */
    private synchronized void removeByHost(String host) {
        for (Iterator<BitmapLoader> it = addresses.iterator(); it.hasNext(); ) {
            BitmapLoader record = it.next();
            if (TextUtils.equals(record.host, host)) {
                it.remove();
            }
        }
    }

    public synchronized void addAddress(String address) {
        addRecord(new BitmapLoader(address));
    }

    /**
     * Builds the key once from isp, province, city, country and ip, joined through TextCodec.join
     * with "_", and caches it. While isp is empty it returns "hardcode_isp" without caching, so a
     * later isp value still produces a real key.
     */
    public synchronized String getIspKey() {
        if (!TextUtils.isEmpty(ispKey)) {
            return ispKey;
        }
        if (TextUtils.isEmpty(isp)) {
            return "hardcode_isp";
        }
        ispKey = TextCodec.join(new String[]{isp, province, city, country, ip}, "_");
        return ispKey;
    }

    public synchronized ArrayList<String> getAddresses() {
        return listAddresses(false);
    }

    /**
     * Rewrites url once per address, in listAddresses order, keeping the url's protocol and file
     * (path plus query) and taking the host and port from each parsed address. The url's host must
     * equal this fallback's host or IllegalArgumentException is thrown; a malformed url rethrows
     * MalformedURLException unchecked.
     */
    public ArrayList<String> getFallbackUrls(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("the url is empty.");
        }
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            throw sneakyThrow(e);
        }
        if (!TextUtils.equals(u.getHost(), host)) {
            throw new IllegalArgumentException("the url is not supported by the fallback");
        }

        // URL.getPort gives -1 when the url names no port, and this value is passed to
        // HostAddress.parse along with each address string.
        int defaultPort = u.getPort();
        ArrayList<String> urls = new ArrayList<>();
        for (String item : listAddresses(true)) {
            HostAddress addr = HostAddress.parse(item, defaultPort);
            URL url2;
            try {
                url2 = new URL(u.getProtocol(), addr.getHost(), addr.getPort(), u.getFile());
            } catch (MalformedURLException e) {
                throw sneakyThrow(e);
            }
            urls.add(url2.toString());
        }
        return urls;
    }

    public synchronized ArrayList<String> listAddresses(boolean includePort) {
        BitmapLoader[] sorted = new BitmapLoader[addresses.size()];
        addresses.toArray(sorted);
        Arrays.sort(sorted);
        ArrayList<String> list = new ArrayList<>();
        for (BitmapLoader item : sorted) {
            String s;
            if (includePort) {
                s = item.host;
            } else {
                int pos = item.host.indexOf(":");
                if (pos == -1) {
                    s = item.host;
                } else {
                    s = item.host.substring(0, pos);
                }
            }
            list.add(s);
        }
        return list;
    }

    /**
     * Writes every field, including each record under fbs; a JSONException is rethrown unchecked
     * through sneakyThrow.
     */
    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
        json.put("net", network);
        json.put("ttl", ttl);
        json.put("pct", percent);
        json.put("ts", timestamp);

        json.put("city", city);
        json.put("prv", province);
        json.put("cty", country);
        json.put("isp", isp);
        json.put("ip", ip);

        json.put("host", host);
        json.put("xf", extra);

        JSONArray fallbackArray = new JSONArray();
        for (BitmapLoader record : addresses) {
            JSONObject recordObject = record.toJson();
            fallbackArray.put(recordObject);
        }
        json.put("fbs", fallbackArray);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        return json;
    }

    /**
     * Reads into this instance: ttl, pct, ts and fbs are required, while the string fields become
     * empty when absent. Records are merged through addRecord, so one whose host is already
     * present, including the constructor's seed, replaces it, and within fbs a repeated host keeps
     * its last entry.
     */
    public synchronized HostFallback fromJson(JSONObject json) {
        try {
        network = json.optString("net");
        ttl = json.getLong("ttl");
        percent = json.getDouble("pct");
        timestamp = json.getLong("ts");

        city = json.optString("city");
        province = json.optString("prv");
        country = json.optString("cty");
        isp = json.optString("isp");
        ip = json.optString("ip");

        host = json.optString("host");
        extra = json.optString("xf");

        JSONArray fallbackArray = json.getJSONArray("fbs");
        for (int i = 0; i < fallbackArray.length(); ++i) {
            JSONObject recordObject = fallbackArray.getJSONObject(i);
            BitmapLoader record = new BitmapLoader().fromJson(recordObject);
            addRecord(record);
        }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        return this;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setTtl(long ttl) {
        if (ttl <= 0) {
            throw new IllegalArgumentException("the duration is invalid " + ttl);
        }
        this.ttl = ttl;
    }

    /**
     * Wraps the attempt in a ConnectStat stamped with the current time and hands it to updateStat.
     */
    public void recordStat(final String host, int weight, long duration, long size, Exception exception) {
        updateStat(host, new ConnectStat(weight, duration, size, exception));
    }

    /**
     * Only URL.getHost, without any port, is used to find the record; a malformed url drops the
     * report silently.
     */
    public void recordSuccess(String url, long duration, long size) {
        try {
            recordSuccessForHost(new URL(url).getHost(), duration, size);
        } catch (MalformedURLException e) {
            // do nothing.
        }
    }

    public void recordFailure(String url, long duration, long size, Exception exception) {
        try {
            recordFailureForHost(new URL(url).getHost(), duration, size, exception);
        } catch (MalformedURLException e) {
            // do nothing.
        }
    }

    /**
     * Replacing before appending keeps one record per host string, and the new record ends up last
     * in insertion order.
     */
    synchronized void addRecord(BitmapLoader record) {
        removeByHost(record.host);
        addresses.add(record);
    }

    /**
     * Matching is exact string equality, so a record stored as host:port only receives stats
     * reported with that same string. When nothing matches, the stat is discarded.
     */
    public synchronized void updateStat(final String host, ConnectStat stat) {
        for (BitmapLoader record : addresses) {
            if (TextUtils.equals(host, record.host)) {
                record.addHistory(stat);
                break;
            }
        }
    }

    public synchronized void setAddresses(String[] remoteHosts) {
        // Drop existing entries for the given hosts, then re-add them ranked above the remaining ones.
        for (int i = addresses.size() - 1; i >= 0; --i) {
            BitmapLoader record = addresses.get(i);
            for (String host : remoteHosts) {
                if (TextUtils.equals(record.host, host)) {
                    addresses.remove(i);
                    break;
                }
            }
        }

        // The search starts at 0, so remaining records with negative priority, such as the
        // constructor's -1 seed, do not lower the base.
        int maxPriority = 0;
        for (BitmapLoader record : addresses) {
            if (record.priority > maxPriority) {
                maxPriority = record.priority;
            }
        }
        for (int i = 0; i < remoteHosts.length; ++i) {
            // Each listed host gets a priority above every remaining record: with a remaining
            // maximum of 5 and three hosts, they get 8, 7 and 6. A host listed twice keeps only
            // its later, lower value, because addRecord replaces the first.
            int priority = remoteHosts.length + maxPriority - i;
            BitmapLoader record = new BitmapLoader(remoteHosts[i], priority);
            addRecord(record);
        }
    }

    /**
     * Compares the network stored at construction or load with the type HostManager reports now.
     */
    public boolean matchesCurrentNetwork() {
        return TextUtils.equals(network, HostManager.getNetworkType());
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public boolean isSameNetwork(HostFallback fallback) {
        return TextUtils.equals(network, fallback.network);
    }

    public void recordSuccessForHost(String host, long duration, long size) {
        // Successes carry weight 0, while recordFailureForHost passes -1.
        recordStat(host, 0, duration, size, null);
    }

    public boolean isFresh() {
        // With the default one-day ttl, an entry 23 hours old is fresh and one 25 hours old is
        // not.
        return System.currentTimeMillis() - timestamp < ttl;
    }

    public void recordFailureForHost(String host, long duration, long size, Exception exception) {
        recordStat(host, -1, duration, size, exception);
    }

    boolean isStale() {
        // An entry is stale once it is older than the larger of ttl and ten days, or, on a network
        // named "WIFI-…", as soon as it is older than ttl (&& binds before ||). With the default
        // ttl, a two-day-old entry is stale on "WIFI-x" but elsewhere only after ten days.
        long age = ttl >= 1000L * 60 * 60 * 24 * 10 ? ttl : 1000L * 60 * 60 * 24 * 10;
        long now = System.currentTimeMillis();
        return now - timestamp > age || now - timestamp > ttl && network.startsWith("WIFI-");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(network).append("\n");
        // getIspKey may build and cache the key here as a side effect.
        sb.append(getIspKey());
        for (BitmapLoader record : addresses) {
            sb.append("\n").append(record.toString());
        }
        sb.append("\n");
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the erased cast lets a checked
        // exception escape undeclared. The return type lets callers write throw sneakyThrow(e) to
        // end the flow.
        throw (T) thrown;
    }
}
