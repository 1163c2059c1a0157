// Stand-in for the Alipay SDK's network types (com.alipay.sdk.m.x.h, not served by Maven Central).
package com.alipay.sdk.m.x;

/** The kind of network; fromSubtype(subtype) maps a mobile network subtype (TelephonyManager.NETWORK_TYPE_*). */
public enum h {
    WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_5G, NONE;

    public static h fromSubtype(int subtype) {
        switch (subtype) {
            case 1: case 2: case 4: case 7: case 11: case 16:
                return NETWORK_2G;
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: case 17:
                return NETWORK_3G;
            case 13: case 18: case 19:
                return NETWORK_4G;
            case 20:
                return NETWORK_5G;
            default:
                return NONE;
        }
    }
}
