// Stand-in for the payment SDK's device-state store (not served by Maven Central): written from its callers.
// Values set by the pay page's bridge commands are kept for the process.
package com.alipay.sdk.m.u;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public final class PhoneState {

    private static final PhoneState INSTANCE = new PhoneState();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    private PhoneState() {
    }

    public static PhoneState getInstance(Context context) {
        return INSTANCE;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
