// Stand-in for the ad SDK's splash ad (not served by Maven Central): written from its callers.
// No ad network is reachable from this machine, so a load always ends in "no fill" on the main thread.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    /** The error code a load reports when no ad can be had. */
    public static final int ERROR_NO_FILL = 3;

    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled;
    private boolean regionClick;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeoutMs) {
        this.listener = listener;
    }

    public void setSupportRegionClick(boolean support) {
        regionClick = support;
    }

    public void loadAd(int widthPx, int heightPx) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onAdFailedToLoad(ERROR_NO_FILL);
                }
            }
        });
    }

    public int getECPM() {
        return 0;
    }

    public void show(ViewGroup container) {
    }

    public void reportNotShow() {
    }

    public void cancel(Context context) {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
