/*
 * Resolves host names to ranked lists of fallback addresses and caches them per process. init
 * creates one instance, either directly or through a registered factory, and getInstance returns
 * it. lookupHostBucket serves a fresh cached bucket, otherwise fetches through fetchBuckets and
 * requestBuckets, otherwise wraps whatever is cached. Per-host groups live in hostItems, guarded
 * by locking that map. They are loaded lazily from a per-process JSON file and written back by
 * persist after each fetch. The static reservedBuckets map holds backup addresses, and
 * requestBuckets uses them when no resolver bucket is cached.
 */
package app.push.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.xiaomi.push.service.module.PushChannelRegion;

import app.config4.RegionProvider;
import app.logging.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostManager {
    private static String appVersion;
    private static HostManagerFactory factory;
    private static HostManager instance;
    private static String packageName;
    /**
     * Backup buckets keyed by host, shared by every instance and guarded by synchronizing on the
     * map itself; fetchBuckets drops entries that are no longer fresh.
     */
    protected static Map<String, HostFallback> reservedBuckets = new HashMap();
    /**
     * Consecutive failed refreshes, capped at 15 in tryRefreshHost; it sets how many minutes must
     * pass before the next attempt.
     */
    private long failCount;
    private HostFilter hostFilter;
    /**
     * One group of fallbacks per host; accesses lock this map, and loadHostsIfNeeded fills it from
     * disk on first use.
     */
    protected Map<String, HostGroup> hostItems;
    /**
     * When tryRefreshHost last started a fetch, in epoch milliseconds.
     */
    private long lastFetchTime;
    private final long maxFailCount;
    /**
     * Starts as a placeholder key and is replaced with the ISP key of each bucket parsed in
     * fetchBuckets.
     */
    private String netInfoKey;
    protected HttpRequester requestHandler;
    private String uuid;
    protected static Context appContext;
    /**
     * Static, so the persisted file is read at most once per process no matter how many instances
     * are created.
     */
    protected static boolean loaded;

    public interface HttpRequester {
        String request(String url);
    }

    public interface HostManagerFactory {
        HostManager create(Context context, HostFilter hostFilter, HttpRequester requester, String uuid);
    }

    /**
     * Used on the factory path; getAppVersion reads appContext, so init must set appContext before
     * construction.
     */
    protected HostManager(Context context, HostFilter hostFilter, HttpRequester requester, String uuid) {
        this.hostItems = new HashMap();
        this.uuid = "0";
        this.failCount = 0L;
        this.maxFailCount = 15L;
        this.lastFetchTime = 0L;
        this.netInfoKey = "isp_prov_city_country_ip";
        this.requestHandler = requester;
        // Without a filter, a DefaultHostFilter bound to this manager decides which hosts are
        // cached and refreshed.
        this.hostFilter = hostFilter == null ? new DefaultHostFilter(this) : hostFilter;
        this.uuid = uuid;
        packageName = context.getPackageName();
        appVersion = getAppVersion();
    }

    static {
        loaded = false;
    }

    /**
     * Throws until init has run; after setFactory clears the instance, it throws again until the
     * next init.
     */
    public static synchronized HostManager getInstance() {
        HostManager hostManager;
        synchronized (HostManager.class) {
            if (instance == null) {
                throw new IllegalStateException("the host manager is not initialized yet.");
            }
            hostManager = instance;
        }
        return hostManager;
    }

    /**
     * Same as the other constructor, except that a non-null package name or version overrides the
     * value read from the context.
     */
    protected HostManager(Context context, HostFilter hostFilter, HttpRequester requester, String uuid, String pkgName, String version) {
        this.hostItems = new HashMap();
        this.uuid = "0";
        this.failCount = 0L;
        this.maxFailCount = 15L;
        this.lastFetchTime = 0L;
        this.netInfoKey = "isp_prov_city_country_ip";
        this.requestHandler = requester;
        this.hostFilter = hostFilter == null ? new DefaultHostFilter(this) : hostFilter;
        this.uuid = uuid;
        packageName = pkgName == null ? context.getPackageName() : pkgName;
        appVersion = version == null ? getAppVersion() : version;
    }

    /**
     * Always updates appContext, preferring the application context, but builds the instance only
     * once; later calls keep the existing instance and ignore the other arguments. appContext is
     * set first because the constructors read it.
     */
    public static synchronized void init(Context context, HostFilter hostFilter, HttpRequester requester, String uuid, String pkgName, String version) {
        synchronized (HostManager.class) {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            if (instance == null) {
                if (factory == null) {
                    instance = new HostManager(context, hostFilter, requester, uuid, pkgName, version);
                } else {
                    instance = factory.create(context, hostFilter, requester, uuid);
                }
            }
        }
    }

    /**
     * Registers a backup address in the static reserved map. A new entry gets a seven-day TTL
     * (604800000 ms) plus the address; an existing entry just gains the address.
     */
    public static void setHostInfo(String host, String address) {
        HostFallback hostFallback = reservedBuckets.get(host);
        synchronized (reservedBuckets) {
            if (hostFallback == null) {
                HostFallback newFallback = new HostFallback(host);
                newFallback.setTtl(604800000L);
                newFallback.addAddress(address);
                reservedBuckets.put(host, newFallback);
            } else {
                hostFallback.addAddress(address);
            }
        }
    }

    /**
     * Clearing the instance makes the next init build through this factory; a null factory
     * restores direct construction.
     */
    public static synchronized void setFactory(HostManagerFactory hostManagerFactory) {
        synchronized (HostManager.class) {
            factory = hostManagerFactory;
            instance = null;
        }
    }

    /**
     * Returns "0" when the package info is missing or the lookup throws, including when appContext
     * is still null.
     */
    private String getAppVersion() {
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 16384);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
        }
        return "0";
    }

    public void clearHosts() {
        synchronized (this.hostItems) {
            this.hostItems.clear();
        }
    }

    /**
     * Queries the resolver for the given hosts and returns the raw response body. When a bucket
     * for the resolver host is cached, its fallback URLs are the candidates. Otherwise the
     * candidates are the primary resolver URL followed by one URL per reserved resolver address.
     * Each candidate gets the same query, and the first call that does not throw an IOException
     * returns. If all fail, the last IOException is rethrown; null comes back only when there were
     * no candidates.
     */
    protected String requestBuckets(ArrayList<String> hosts, String type, String uuid, boolean reserved) {
        try {
            ArrayList<String> urls = new ArrayList<>();
            List params = new ArrayList();
            params.add(new NameValuePair("type", type));
            // Only the non-Wi-Fi request carries the encoded proxy info.
            if (type.equals("wap")) {
                params.add(new NameValuePair("conpt", encodeParam(NetworkUtils.getProxyInfo(appContext))));
            }

            if (reserved) {
                params.add(new NameValuePair("reserved", "1"));
            }

            params.add(new NameValuePair("uuid", uuid));
            // Hosts are sent comma-joined, e.g. ["a.com","b.com"] becomes "a.com,b.com".
            params.add(new NameValuePair("list", TextCodec.join(hosts, ",")));
            params.add(new NameValuePair("countrycode", RegionProvider.from(appContext).getCountryCode()));
            HostFallback cachedBucket = getCachedBucket(getResolverHost());
            String format = String.format(Locale.US, "https://%1$s/gslb/?ver=4.0", getResolverHost());
            if (cachedBucket == null) {
                urls.add(format);
                synchronized (reservedBuckets) {
                    HostFallback hostFallback = reservedBuckets.get("resolver.msg.xiaomi.net");
                    if (hostFallback != null) {
                        for (String address : hostFallback.listAddresses(true)) {
                            urls.add(String.format(Locale.US, "https://%1$s/gslb/?ver=4.0", address));
                        }
                    }
                }
            } else {
                urls = cachedBucket.getFallbackUrls(format);
            }

            IOException lastError = null;
            for (String url : urls) {
                Uri.Builder buildUpon = Uri.parse(url).buildUpon();
                for (KeyProvider keyProvider : (List<KeyProvider>) params) {
                    // Each parameter's getKey and getSecret become one query parameter, in the
                    // order added above.
                    buildUpon.appendQueryParameter(keyProvider.getKey(), keyProvider.getSecret());
                }

                try {
                    // A supplied requester replaces the built-in NetworkUtils call, and whatever
                    // it returns, including null, is returned directly.
                    if (this.requestHandler != null) {
                        return this.requestHandler.request(buildUpon.toString());
                    }
                    return NetworkUtils.request(appContext, new URL(buildUpon.toString()));
                } catch (IOException e) {
                    lastError = e;
                }
            }
            if (lastError != null) {
                LogUtil.logInfo("network exception: " + lastError.getMessage());
                throw lastError;
            }
            return null;
        } catch (Throwable th) {
            // sneakyThrow rethrows checked exceptions unchanged, so callers can receive an
            // IOException that this method does not declare.
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns null when the filter rejects the host. Otherwise it prefers a fresh cached bucket,
     * then a newly fetched one if refresh is set and the network is up. Failing both, it returns a
     * FallbackHostBucket wrapping the cached bucket, which may be stale or null.
     */
    public HostFallback lookupHostBucket(String host, boolean refresh) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("the host is empty");
        }

        HostFallback cachedBucket;
        if (this.hostFilter.accept(host)) {
            cachedBucket = getCachedBucket(host);
            if (cachedBucket != null && cachedBucket.isFresh()) {
                return cachedBucket;
            }

            if (refresh && NetworkUtils.isNetworkAvailable(appContext)) {
                HostFallback refreshedBucket = tryRefreshHost(host);
                if (refreshedBucket != null) {
                    return refreshedBucket;
                }

            }
            return new FallbackHostBucket(this, host, cachedBucket);
        }

        cachedBucket = null;
        return cachedBucket;
    }

    public HostFallback getHostBucketByUrl(String url) throws MalformedURLException {
        if (!TextUtils.isEmpty(url)) {
            return lookupHostBucket(new URL(url).getHost(), true);
        }
        throw new IllegalArgumentException("the url is empty");
    }

    /**
     * Writes format version 2, the only one loadFromJson accepts: "data" holds every host group
     * and "reserved" every static backup bucket.
     */
    protected JSONObject toJson() throws JSONException {
        synchronized (this.hostItems) {
            JSONObject json = new JSONObject();
            json.put("ver", 2);
            JSONArray dataArray = new JSONArray();
            Iterator it = this.hostItems.values().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                dataArray.put(((HostGroup) it.next()).toJson());
            }

            json.put("data", dataArray);
            JSONArray reservedArray = new JSONArray();
            Iterator reservedIterator = reservedBuckets.values().iterator();
            while (reservedIterator.hasNext()) {
                reservedArray.put(((HostFallback) reservedIterator.next()).toJson());
            }
            json.put("reserved", reservedArray);
            return json;
        }
    }

    public void setNetInfo(String netInfo) {
        this.netInfoKey = netInfo;
    }

    /**
     * Loads persisted state before inserting, because a later first load would clear hostItems and
     * lose this entry. Hosts rejected by the filter are ignored without error.
     */
    public void putHost(String host, HostFallback hostFallback) {
        if (TextUtils.isEmpty(host) || hostFallback == null) {
            throw new IllegalArgumentException("the argument is invalid " + host + ", " + hostFallback);
        }

        if (!this.hostFilter.accept(host)) {
            return;
        }

        synchronized (this.hostItems) {
            loadHostsIfNeeded();
            if (this.hostItems.containsKey(host)) {
                this.hostItems.get(host).putFallback(hostFallback);
            } else {
                HostGroup hostGroup = new HostGroup(host);
                hostGroup.putFallback(hostFallback);
                this.hostItems.put(host, hostGroup);
            }
        }
    }

    /**
     * The flag is set before reading, so an absent, empty or unparsable file is not retried, and
     * every later call returns true with whatever is in memory. Returns false when nothing usable
     * was read this time.
     */
    protected boolean loadHostsIfNeeded() {
        Throwable failure;
        synchronized (this.hostItems) {
            String persisted;
            if (loaded) {
                return true;
            }

            loaded = true;
            // Starting from an empty map means persisted groups replace, rather than merge with,
            // entries added before the first load.
            this.hostItems.clear();
            try {
                persisted = readPersisted();
                if (TextUtils.isEmpty(persisted)) {
                    return false;
                }

                loadFromJson(persisted);
                LogUtil.logVerbose("loading the new hosts succeed");
                return true;
            } catch (Throwable e) {
                failure = e;
            }

            LogUtil.logInfo("load bucket failure: " + failure.getMessage());
            return false;
        }
    }

    /**
     * An empty region or the China region selects the domestic resolver host; any other region
     * selects the global one.
     */
    protected String getResolverHost() {
        String region = RegionProvider.from(appContext).getRegion();
        return (TextUtils.isEmpty(region) || PushChannelRegion.China.name().equals(region)) ? "resolver.msg.xiaomi.net" : "resolver.msg.global.xiaomi.net";
    }

    /**
     * Refetches only hosts whose group has no usable fallback; hosts that still have one are
     * dropped from the request list.
     */
    public void refreshHosts() {
        ArrayList<String> hosts;
        synchronized (this.hostItems) {
            loadHostsIfNeeded();
            hosts = new ArrayList(this.hostItems.keySet());
            // Walks backwards so removing an index never shifts an entry that has not been checked
            // yet.
            for (int index = hosts.size() - 1; index >= 0; index--) {
                HostGroup hostGroup = this.hostItems.get(hosts.get(index));
                if (hostGroup != null && hostGroup.pickFallback() != null) {
                    hosts.remove(index);
                }
            }

        }

        // fetchBuckets appends extra hosts to this same list, so its results stay index-aligned
        // with hosts as the list now stands.
        ArrayList<HostFallback> fetchedBuckets = fetchBuckets(hosts);
        for (int i = 0; i < hosts.size(); i++) {
            if (fetchedBuckets.get(i) != null) {
                putHost((String) hosts.get(i), fetchedBuckets.get(i));
            }
        }

    }

    public HostFallback getHostBucket(String host) {
        return lookupHostBucket(host, true);
    }

    /**
     * Replaces the in-memory groups with those from JSON written by toJson, and adds its reserved
     * buckets to the static map keyed by host. Any version other than 2 raises a JSONException.
     */
    protected void loadFromJson(String json) throws JSONException {
        synchronized (this.hostItems) {
            this.hostItems.clear();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("ver") != 2) {
                throw new JSONException("Bad version");
            }

            JSONArray dataArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                HostGroup hostGroup = new HostGroup().fromJson(dataArray.getJSONObject(i));
                this.hostItems.put(hostGroup.getHost(), hostGroup);
            }

            JSONArray reservedArray = jsonObject.optJSONArray("reserved");
            for (int i = 0; i < reservedArray.length(); i++) {
                HostFallback hostFallback = new HostFallback("").fromJson(reservedArray.getJSONObject(i));
                reservedBuckets.put(hostFallback.host, hostFallback);
            }

        }
    }

    /**
     * Linear backoff: a fetch is allowed only once failCount minutes have passed since the last
     * attempt. Example: after three straight failures failCount is 3, so the next try waits more
     * than 180000 ms. The cap of 15 bounds the wait at 15 minutes, and a success resets the count
     * to zero.
     */
    protected HostFallback tryRefreshHost(String host) {
        if (System.currentTimeMillis() - this.lastFetchTime > this.failCount * 60 * 1000) {
            this.lastFetchTime = System.currentTimeMillis();
            ArrayList<String> hosts = new ArrayList();
            hosts.add(host);
            // The requested host was added first, so index 0 of the results is its bucket even
            // after fetchBuckets appends more hosts.
            HostFallback hostFallback = fetchBuckets(hosts).get(0);
            if (hostFallback != null) {
                this.failCount = 0;
                return hostFallback;
            }

            if (this.failCount < 15) {
                this.failCount++;
            }

        }
        return null;
    }

    /**
     * Finds the group under the lock but picks the fallback outside it; returns null when the host
     * is unknown or its group offers no fallback.
     */
    protected HostFallback getCachedBucket(String host) {
        HostGroup hostGroup = null;
        synchronized (this.hostItems) {
            loadHostsIfNeeded();
            if (this.hostItems.containsKey(host)) {
                hostGroup = this.hostItems.get(host);
            }

        }

        if (hostGroup != null) {
            HostFallback pickedFallback = hostGroup.pickFallback();
            if (pickedFallback != null) {
                return pickedFallback;
            }

        }

        return null;
    }

    /**
     * One block per host: "host:" on its own line, then the group's text.
     */
    public String dumpHosts() {
        StringBuilder stringBuilder = new StringBuilder();
        synchronized (this.hostItems) {
            for (Map.Entry<String, HostGroup> entry : this.hostItems.entrySet()) {
                stringBuilder.append((String) entry.getKey());
                stringBuilder.append(":\n");
                stringBuilder.append(((HostGroup) entry.getValue()).toString());
                stringBuilder.append("\n");
            }

        }

        return stringBuilder.toString();
    }

    /**
     * Overwrites the per-process file with the toJson snapshot; mode 0 is the platform's private
     * mode. Any failure is only logged.
     */
    public void persist() {
        synchronized (this.hostItems) {
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(appContext.openFileOutput(getPersistFileName(), 0)));
                String json = toJson().toString();
                if (!TextUtils.isEmpty(json)) {
                    bufferedWriter.write(json);
                }

                bufferedWriter.close();
            } catch (Exception e) {
                LogUtil.logInfo("persist bucket failure: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the file's lines joined without separators, or null when the file is missing or
     * reading fails.
     */
    protected String readPersisted() {
        BufferedReader bufferedReader = null;
        String content;
        try {
            File file = new File(appContext.getFilesDir(), getPersistFileName());
            if (!file.isFile()) {
                FileUtils3.closeQuietly(bufferedReader);
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            content = stringBuilder.toString();
        } catch (Throwable th) {
            try {
                LogUtil.logInfo("load host exception " + th.getMessage());
            } finally {
                FileUtils3.closeQuietly(bufferedReader);
            }
            return null;
        }
        FileUtils3.closeQuietly(bufferedReader);
        return content;
    }

    /**
     * Names the file after the current process, so each process keeps its own cache; a fixed name
     * is used when the process is not in the running list.
     */
    protected String getPersistFileName() {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) appContext.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                    return runningAppProcessInfo.processName;
                }
            }

        }

        return "com.xiaomi";
    }

    /**
     * Purges every group, then removes the groups left with no fallbacks.
     */
    public void cleanupHosts() {
        synchronized (this.hostItems) {
            for (HostGroup hostGroup : this.hostItems.values()) {
                hostGroup.purge(true);
            }

            // Remove one empty group per pass and restart, since the key set changes on removal.
            boolean removed = true;
            while (removed) {
                removed = false;
                for (String host : this.hostItems.keySet()) {
                    if (this.hostItems.get(host).getFallbacks().isEmpty()) {
                        this.hostItems.remove(host);
                        removed = true;
                        break;
                    }
                }
            }

        }
    }

    /**
     * Returns "unknown" when there is no context, service or active network, or on any error.
     * Wi-Fi (the platform's type 1) gives "WIFI-" plus the SSID; any other type gives
     * "typeName-subtypeName".
     */
    static String getNetworkType() {
        if (appContext == null) {
            return "unknown";
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
            if (connectivityManager == null) {
                return "unknown";
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return "unknown";
            }
            if (activeNetworkInfo.getType() != 1) {
                return activeNetworkInfo.getTypeName() + "-" + activeNetworkInfo.getSubtypeName();
            }
            WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                return "WIFI-" + wifiManager.getConnectionInfo().getSSID();
            }
        } catch (Throwable th) {
        }
        return "unknown";
    }

    /**
     * Rewrites the low four bits of each UTF-8 byte whose top four bits are not all set, keeping
     * those top bits. The new low bits are ((high nibble + character count) & 15) XOR the old low
     * bits. Example: "a" is 0x61 with length 1, so (6 + 1) & 15 = 7, and 7 XOR 1 = 6, giving 0x66,
     * "f". For bytes above 0x7F the shift sign-extends, but & 15 keeps only the low four bits. The
     * input is returned unchanged if UTF-8 is unsupported.
     */
    static String encodeParam(String value) {
        try {
            int length = value.length();
            byte[] bytes = value.getBytes("UTF-8");
            int i = 0;
            while (i < bytes.length) {
                if ((bytes[i] & 240) == 240) {
                    i++;
                } else {
                    bytes[i] = (byte) (((((bytes[i] >> 4) + length) & 15) ^ (bytes[i] & 15)) | (bytes[i] & 240));
                    i++;
                }
            }

            return new String(bytes);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Fetches buckets for the given hosts plus every cached host and the resolver host. Those
     * extra hosts are appended to the caller's list, so results[i] belongs to hosts.get(i). A host
     * the response omits keeps null. Each bucket found is stored through putHost, and the cache is
     * persisted before returning.
     */
    private ArrayList<HostFallback> fetchBuckets(ArrayList<String> hosts) {
        cleanupHosts();
        synchronized (this.hostItems) {
            loadHostsIfNeeded();
            for (String host : this.hostItems.keySet()) {
                if (!hosts.contains(host)) {
                    hosts.add(host);
                }

            }

        }

        // Reserved addresses are requested when none are held, or when any held one has gone
        // stale.
        boolean requestReserved = reservedBuckets.isEmpty();
        synchronized (reservedBuckets) {
            // Iterates a copy of the values so that stale entries can be removed from the map
            // inside the loop.
            Object[] reservedArray = reservedBuckets.values().toArray();
            int length = reservedArray.length;
            for (int i = 0; i < length; i++) {
                HostFallback hostFallback = (HostFallback) reservedArray[i];
                if (!hostFallback.isFresh()) {
                    reservedBuckets.remove(hostFallback.host);
                    requestReserved = true;
                }
            }

        }

        // The resolver host is always included, so its own bucket is refreshed with the rest.
        if (!hosts.contains(getResolverHost())) {
            hosts.add(getResolverHost());
        }

        // Pre-filled with nulls so set(index) works and hosts missing from the response stay null.
        ArrayList<HostFallback> results = new ArrayList(hosts.size());
        for (int i = 0; i < hosts.size(); i++) {
            results.add(null);
        }

        try {
            // The network type both labels the request and names the response object that holds
            // the addresses.
            String networkType = NetworkUtils.isWifi(appContext) ? "wifi" : "wap";
            String response = requestBuckets(hosts, networkType, this.uuid, requestReserved);
            if (!TextUtils.isEmpty(response)) {
                JSONObject responseJson = new JSONObject(response);
                LogUtil.logVerbose(response);
                // Only status "OK" is parsed. "R" must carry province, city, isp, ip and country,
                // or getString throws and the whole parse is abandoned.
                if ("OK".equalsIgnoreCase(responseJson.getString("S"))) {
                    JSONObject result = responseJson.getJSONObject("R");
                    String province = result.getString("province");
                    String city = result.getString("city");
                    String isp = result.getString("isp");
                    String ip = result.getString("ip");
                    String country = result.getString("country");
                    JSONObject hostsJson = result.getJSONObject(networkType);
                    LogUtil.logDebug("get bucket: net=" + isp + ", hosts=" + hostsJson.toString());
                    for (int index = 0; index < hosts.size(); index++) {
                        String host = (String) hosts.get(index);
                        JSONArray addresses = hostsJson.optJSONArray(host);
                        if (addresses == null) {
                            LogUtil.logInfo("no bucket found for " + host);
                        } else {
                            HostFallback hostFallback = new HostFallback(host);
                            for (int i = 0; i < addresses.length(); i++) {
                                String address = addresses.getString(i);
                                if (!TextUtils.isEmpty(address)) {
                                    // Earlier addresses weigh more: ["a","b","c"] gets weights 3,
                                    // 2 and 1. An empty entry is skipped but still counts for
                                    // position.
                                    hostFallback.addRecord(new HostStat(address, addresses.length() - i));
                                }
                            }

                            results.set(index, hostFallback);
                            hostFallback.country = country;
                            hostFallback.province = province;
                            hostFallback.isp = isp;
                            hostFallback.ip = ip;
                            hostFallback.city = city;
                            if (result.has("stat-percent")) {
                                hostFallback.setPercent(result.getDouble("stat-percent"));
                            }

                            if (result.has("stat-domain")) {
                                hostFallback.setServerHost(result.getString("stat-domain"));
                            }

                            if (result.has("ttl")) {
                                // TTL arrives in seconds; e.g. 3600 becomes 3600000 ms.
                                hostFallback.setTtl(((long) result.getInt("ttl")) * 1000);
                            }

                            // netInfoKey ends up holding the ISP key of the last bucket parsed.
                            setNetInfo(hostFallback.getIspKey());
                        }
                    }

                    JSONObject reservedJson = result.optJSONObject("reserved");
                    if (reservedJson != null) {
                        // Reserved entries default to seven days unless reserved-ttl, given in
                        // seconds, overrides it.
                        long ttl = 604800000;
                        if (result.has("reserved-ttl")) {
                            ttl = ((long) result.getInt("reserved-ttl")) * 1000;
                        }

                        Iterator keys = reservedJson.keys();
                        while (keys.hasNext()) {
                            String reservedHost = (String) keys.next();
                            JSONArray reservedAddresses = reservedJson.optJSONArray(reservedHost);
                            if (reservedAddresses == null) {
                                LogUtil.logInfo("no bucket found for " + reservedHost);
                            } else {
                                HostFallback reservedFallback = new HostFallback(reservedHost);
                                reservedFallback.setTtl(ttl);
                                for (int i = 0; i < reservedAddresses.length(); i++) {
                                    String address = reservedAddresses.getString(i);
                                    if (!TextUtils.isEmpty(address)) {
                                        reservedFallback.addRecord(new HostStat(address, reservedAddresses.length() - i));
                                    }
                                }

                                synchronized (reservedBuckets) {
                                    // Reserved hosts that the filter rejects are parsed but not
                                    // stored.
                                    if (this.hostFilter.accept(reservedHost)) {
                                        reservedBuckets.put(reservedHost, reservedFallback);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures here are only logged; buckets already placed in results are still stored
            // and persisted below.
            LogUtil.logInfo("failed to get bucket " + e.getMessage());
        }

        // Cached hosts also come back through this loop, so putHost merges each new bucket into
        // that host's existing group.
        for (int i = 0; i < hosts.size(); i++) {
            HostFallback hostFallback = (HostFallback) results.get(i);
            if (hostFallback != null) {
                putHost((String) hosts.get(i), hostFallback);
            }
        }

        persist();
        return results;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
