// Stand-in for the ad SDK entry point (not served by Maven Central): written from its callers.
// There is no ad network on this machine: the SDK only keeps its settings.
package com.beizi.fusion;

import android.content.Context;

public final class BeiZis {

    private static volatile String appId;
    private static volatile BeiZiCustomController controller;
    private static volatile boolean supportPersonalized = true;

    private BeiZis() {
    }

    public static void init(Context context, String id, BeiZiCustomController customController) {
        appId = id;
        controller = customController;
    }

    public static void setSupportPersonalized(boolean support) {
        supportPersonalized = support;
    }

    public static boolean isInitialized() {
        return controller != null;
    }

    public static boolean isSupportPersonalized() {
        return supportPersonalized;
    }
}
