/*
 * Holds app, device and event details and renders them as a URL query string, with a millisecond
 * timestamp taken when the object is built.
 */
package app.params;

import android.text.TextUtils;

import java.net.URLEncoder;

public class SdkParams {
    private final String org;
    private final String appId;
    private final String sdkVersion;
    private final String event;
    private final String osVersion;
    private final String model;
    private final String network;
    /**
     * Time when instance was created.
     */
    private final long createdTime;

    public SdkParams(String org, String appId, String sdkVersion, String event,
                     String osVersion, String model, String network) {
        // The timestamp is fixed at construction, so every toString call on one instance yields
        // the same ts, however late it is called.
        this.createdTime = System.currentTimeMillis();
        this.org = org;
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.event = event;
        this.osVersion = osVersion;
        this.model = model;
        this.network = network;
    }

    /**
     * Returns "" for null or empty input, and also when encoding throws, so the key still appears
     * with no value, as in "org=&appId=x".
     */
    private String encodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        // The os value is always "android". ts is not encoded because a long prints only digits
        // and a sign.
        return String.format("org=%s", encodeValue(org))
        + "&" + String.format("appId=%s", encodeValue(appId))
        + "&" + String.format("sdkver=%s", encodeValue(sdkVersion))
        + "&" + String.format("os=%s", encodeValue("android"))
        + "&" + String.format("e=%s", encodeValue(event))
        + "&" + String.format("osver=%s", encodeValue(osVersion))
        + "&" + String.format("model=%s", encodeValue(model))
        + "&" + String.format("net=%s", encodeValue(network))
        + "&" + String.format("ts=%s", Long.toString(createdTime));
    }
}
