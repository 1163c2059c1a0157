// Stand-in for the share panel's theme base (not served by Maven Central): written from its callers in this app.
// Holds what the panel shows; a chosen platform shares through Platform.share (recorded by ShareSDK).
package cn.sharesdk.onekeyshare;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public abstract class OnekeyShareThemeImpl {

    /** Called with the final parameters just before a share goes out. */
    public interface ShareContentCustomizeCallback {
        void onShare(Platform platform, HashMap<String, Object> params);
    }

    protected HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
    protected ArrayList<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
    protected HashMap<String, String> hiddenPlatforms = new HashMap<String, String>();
    protected boolean silent;
    protected ShareContentCustomizeCallback customizeCallback;

    public void setShareParamsMap(HashMap<String, Object> map) {
        shareParamsMap = map;
    }

    public void setCustomerLogos(ArrayList<CustomerLogo> logos) {
        customerLogos = logos;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /** The edit page: on this machine the share goes out as it is. */
    public void showEditPage(Activity activity, Platform platform, HashMap<String, Object> params) {
        platform.share(params);
    }
}
