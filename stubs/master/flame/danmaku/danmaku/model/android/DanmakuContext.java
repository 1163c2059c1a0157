// Stand-in for the danmaku library (master.flame.danmaku, not served by Maven Central), written from
// its callers in this app under the names they use.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import app.danmaku.DanmakuItem;

/** A view's danmaku settings, set in a chain, and the factory of its items. */
public class DanmakuContext {
    public static final int TYPE_SCROLL_RL = 1;

    public int styleType;
    public float styleValue;
    public OooO0OO_2 stuffer = new OooO0OO_2();
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public final Map<Integer, Integer> maxLines = new HashMap<>();
    public final Map<Integer, Boolean> overlapping = new HashMap<>();
    public int maxOnScreen = -1;

    /** The factory of this context's items. */
    public final Factory OooOoOO = new Factory();

    public static DanmakuContext OooO00o() {
        return new DanmakuContext();
    }

    /** Style of the text outline: type and its value. */
    public DanmakuContext OooOOO(int type, float value) {
        styleType = type;
        styleValue = value;
        return this;
    }

    /** How items are measured and drawn. */
    public DanmakuContext OooOO0o(OooO0OO_2 stuffer, Object proxy) {
        this.stuffer = stuffer == null ? new OooO0OO_2() : stuffer;
        return this;
    }

    /** Whether equal texts close in time show once. */
    public DanmakuContext OooOOo0(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Scroll speed: 1 crosses the view in 3.8 s, larger is slower. */
    public DanmakuContext OooOo0(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext OooOo00(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** Most lines per item type. */
    public DanmakuContext OooOOoo(Map<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    /** Item types that may overlap. */
    public DanmakuContext OooO(Map<Integer, Boolean> enabled) {
        overlapping.clear();
        if (enabled != null) {
            overlapping.putAll(enabled);
        }
        return this;
    }

    /** Most items on screen at once. */
    public DanmakuContext OooOOO0(int max) {
        maxOnScreen = max;
        return this;
    }

    /** Time (ms) an item takes to cross the view. */
    public long duration() {
        return (long) (3800 * scrollSpeedFactor);
    }

    public static class Factory {
        /** A new item of that type for the context, null for a type it does not draw. */
        public DanmakuItem OooO0Oo(int type, DanmakuContext context) {
            if (type != TYPE_SCROLL_RL) {
                return null;
            }
            return new DanmakuItem(type);
        }
    }
}
