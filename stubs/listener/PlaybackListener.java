// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: a cover that takes the touch gestures on the video.
package listener;

import android.view.MotionEvent;

public interface PlaybackListener {
    void onSingleTapUp(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onEndGesture();
}
