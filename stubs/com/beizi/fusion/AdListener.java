// Stand-in for the ad SDK's splash listener (not served by Maven Central): written from its callers.
package com.beizi.fusion;

public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdTick(long millisUntilFinished);
}
