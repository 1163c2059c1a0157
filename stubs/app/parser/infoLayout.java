// Stand-in for the danmaku library (master.flame.danmaku, not served by Maven Central), written from
// its callers in this app under the names they use.
package app.parser;

import app.danmaku.ClickGuard;

/** What a view is prepared with: the danmakus to start from. */
public abstract class infoLayout {
    protected abstract ClickGuard createDanmakus();

    public ClickGuard getDanmakus() {
        return createDanmakus();
    }
}
