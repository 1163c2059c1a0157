// Stand-in for the danmaku library DanmakuFlameMaster (master.flame.danmaku, not served by Maven Central),
// written from its callers in this app.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** A view's danmaku settings, set in a chain, and the factory of its items. */
public class DanmakuContext {
    public static final int TYPE_SCROLL_RL = 1;

    /**
     * Style, duplicate merging, text scale and overlap settings are only stored and never read
     * when drawing. The library applies them.
     */
    public int styleType;
    public float styleValue;
    public SimpleTextCacheStuffer stuffer = new SimpleTextCacheStuffer();
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public final Map<Integer, Integer> maxLines = new HashMap<>();
    public final Map<Integer, Boolean> overlapping = new HashMap<>();
    public int maxOnScreen = -1;

    /** The factory of this context's items. */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Style of the text outline: type and its value. */
    public DanmakuContext setDanmakuStyle(int type, float value) {
        styleType = type;
        styleValue = value;
        return this;
    }

    /** How items are measured and drawn. */
    public DanmakuContext setCacheStuffer(SimpleTextCacheStuffer stuffer, Object proxy) {
        this.stuffer = stuffer == null ? new SimpleTextCacheStuffer() : stuffer;
        return this;
    }

    /** Whether equal texts close in time show once. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Scroll speed: 1 crosses the view in 3.8 s, larger is slower. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** Most lines per item type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    /** Item types that may overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabled) {
        overlapping.clear();
        if (enabled != null) {
            overlapping.putAll(enabled);
        }
        return this;
    }

    /** Most items on screen at once. */
    public DanmakuContext setMaximumVisibleSizeInScreen(int max) {
        maxOnScreen = max;
        return this;
    }

    /** Time (ms) an item takes to cross the view. */
    public long duration() {
        return (long) (3800 * scrollSpeedFactor);
    }

    public static class DanmakuFactory {
        /** A new item of that type for the context, null for a type it does not draw. */
        public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
            if (type != TYPE_SCROLL_RL) {
                return null;
            }
            return new BaseDanmaku(type);
        }
    }
}
