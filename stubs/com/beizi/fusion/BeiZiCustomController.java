// Stand-in for the ad SDK's privacy controller (not served by Maven Central): written from its callers.
package com.beizi.fusion;

public abstract class BeiZiCustomController {

    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanUseOaid() {
        return false;
    }

    public boolean isCanUseGaid() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }

    public String getOaidVersion() {
        return null;
    }
}
