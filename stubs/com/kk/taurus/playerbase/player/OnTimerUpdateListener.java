// Stand-in for the video player library's progress listener (not served by Maven Central).
package com.kk.taurus.playerbase.player;

public interface OnTimerUpdateListener {
    void onTimerUpdate(int current, int duration, int bufferPercentage);
}
