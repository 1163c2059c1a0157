// Stand-in for the share SDK's platform (not served by Maven Central): written from its callers in this app.
// No share client app exists on this machine: a share to a platform is recorded by ShareSDK.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public abstract String getName();

    /** Whether the platform's client app is installed: none is, on this machine. */
    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        if (callback != null) {
            callback.onCallback(false);
        }
    }

    public void share(HashMap<String, Object> params) {
        ShareSDK.record(getName(), params);
    }
}
