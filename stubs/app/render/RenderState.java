// Stand-in for the danmaku library (master.flame.danmaku, not served by Maven Central), written from
// its callers in this app under the names they use.
package app.render;

import app.danmaku.DanmakuItem;
import app.danmaku.PlaybackTimer;

/** The drawing loop's events. */
public class RenderState {
    public interface Callback {
        void prepared();

        void updateTimer(PlaybackTimer timer);

        void danmakuShown(DanmakuItem danmaku);

        void drawingFinished();
    }
}
