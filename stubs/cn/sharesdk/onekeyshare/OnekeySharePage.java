// Stand-in for the share panel page base (not served by Maven Central): written from its callers in this app.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import com.mob.tools.FakeActivity;

public class OnekeySharePage extends FakeActivity {

    /** Receives the parameters formatted for one platform, or null when there is nothing to share. */
    public interface FormatCallback {
        void onFormatted(HashMap<String, Object> params);
    }

    private final OnekeyShareThemeImpl impl;

    public OnekeySharePage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    protected boolean isSilent() {
        return impl.silent;
    }

    protected HashMap<String, Object> getShareParamsMap() {
        return impl.shareParamsMap;
    }

    protected ArrayList<CustomerLogo> getCustomerLogos() {
        return impl.customerLogos;
    }

    protected HashMap<String, String> getHiddenPlatforms() {
        return impl.hiddenPlatforms;
    }

    protected OnekeyShareThemeImpl.ShareContentCustomizeCallback getCustomizeCallback() {
        return impl.customizeCallback;
    }

    /** Sharing through a platform's client app: no client is installed on this machine. */
    protected boolean isUseClientToShare(Platform platform) {
        return false;
    }

    protected void formateShareData(Platform platform, FormatCallback callback) {
        HashMap<String, Object> params = impl.shareParamsMap == null ? null : new HashMap<String, Object>(impl.shareParamsMap);
        if (params != null) {
            params.put("platform", platform.getName());
        }
        callback.onFormatted(params);
    }

    protected void shareSilently(Platform platform) {
        formateShareData(platform, params -> {
            if (params != null) {
                if (impl.customizeCallback != null) {
                    impl.customizeCallback.onShare(platform, params);
                }
                platform.share(params);
            }
        });
    }
}
