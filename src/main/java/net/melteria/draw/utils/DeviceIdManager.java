package net.melteria.draw.utils;

import android.text.TextUtils;

import net.melteria.draw.DrawApplication;

/**
 * Keeps the device id once loaded, so that it is loaded at most once per run.
 */
public final class DeviceIdManager {

    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private volatile String deviceId;
    private volatile boolean loading;

    private DeviceIdManager() {
    }

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        // Null until the first load's callback has run, so callers must cope with a missing id.
        return deviceId;
    }

    /** Starts loading the device id unless it is known or being loaded. */
    public void loadDeviceIdIfNeeded() {
        if (!TextUtils.isEmpty(deviceId) || loading) {
            return;
        }
        // Set before the load starts, so calls made while it is pending return at once instead of
        // starting a second load.
        loading = true;
        DeviceIdUtils.loadDeviceId(DrawApplication.getInstance(), new DeviceIdUtils.DeviceIdCallback() {
            @Override
            public void onResult(String id) {
                // An empty id counts as unknown in the check above, so the next call loads again.
                deviceId = id;
                loading = false;
            }
        });
    }
}
