// Stand-in for the danmaku library DanmakuFlameMaster (master.flame.danmaku, not served by Maven Central),
// written from its callers in this app.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Scrolls danmakus from right to left over its area, each from its time on a timeline that runs
 * while the view is started and not paused.
 */
public class DanmakuView extends View {

    /** What a tap or long press on the view or its danmakus reports. */
    public interface OnDanmakuClickListener {
        /** A long press on danmakus. */
        boolean onDanmakuLongClick(IDanmakus danmakus);

        /** A tap on danmakus. */
        boolean onDanmakuClick(IDanmakus danmakus);

        /** A tap beside every danmaku. */
        boolean onViewClick(DanmakuView view);
    }

    private static final int LINES = 4;

    private final List<BaseDanmaku> items = new ArrayList<>();
    private int nextLine;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private float clickXOffset;
    private float clickYOffset;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private long baseUptime;
    private long pausedAt;
    private final GestureDetector gestures;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return clickListener != null;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                IDanmakus hit = hitAt(e.getX(), e.getY());
                if (hit.size() > 0) {
                    return clickListener.onDanmakuClick(hit);
                }
                return clickListener.onViewClick(DanmakuView.this);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                IDanmakus hit = hitAt(e.getX(), e.getY());
                if (hit.size() > 0) {
                    clickListener.onDanmakuLongClick(hit);
                }
            }
        });
    }

    /** Reads the parser's danmakus and reports prepared() to the callback. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        items.clear();
        IDanmakus first = parser == null ? null : parser.getDanmakus();
        if (first != null) {
            items.addAll(first.getCollection());
        }
        prepared = true;
        if (callback != null) {
            post(() -> {
                if (callback != null) {
                    callback.prepared();
                }
            });
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener, float xOffset, float yOffset) {
        clickListener = listener;
        clickXOffset = xOffset;
        clickYOffset = yOffset;
    }

    /**
     * Does nothing in this stub; in the library this switches on the cache of drawn items that
     * later frames reuse.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        // drawn each frame from the items themselves: nothing to cache
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            items.add(item);
            invalidate();
        }
    }

    public void removeAllDanmakus(boolean clearDrawing) {
        items.clear();
        invalidate();
    }

    public void start() {
        started = true;
        paused = false;
        baseUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
        invalidate();
    }

    public void stop() {
        started = false;
        paused = false;
        timer.currMillisecond = 0;
    }

    public void pause() {
        if (started && !paused) {
            pausedAt = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            baseUptime = SystemClock.uptimeMillis() - pausedAt;
            invalidate();
        }
    }

    public boolean isPaused() {
        return !started || paused;
    }

    public void seekTo(Long ms) {
        timer.currMillisecond = ms == null ? 0 : ms;
        baseUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
        invalidate();
    }

    /** The timeline's time (ms). */
    public long getCurrentTime() {
        if (!started) {
            return timer.currMillisecond;
        }
        if (paused) {
            return pausedAt;
        }
        return SystemClock.uptimeMillis() - baseUptime;
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    public void release() {
        stop();
        items.clear();
        prepared = false;
        callback = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || !shown || config == null) {
            return;
        }
        long now = getCurrentTime();
        if (callback != null) {
            timer.update(now);
            callback.updateTimer(timer);
        }
        long duration = config.duration();
        int width = getWidth();
        int maxLines = config.maxLines.containsKey(DanmakuContext.TYPE_SCROLL_RL) ? config.maxLines.get(DanmakuContext.TYPE_SCROLL_RL) : 0;
        int onScreen = 0;
        boolean anyLeft = false;
        for (BaseDanmaku item : new ArrayList<>(items)) {
            long age = now - item.getTime();
            if (age < 0) {
                anyLeft = true;
                continue;
            }
            if (age > duration) {
                continue;
            }
            if (config.maxOnScreen > 0 && onScreen >= config.maxOnScreen) {
                anyLeft = true;
                continue;
            }
            if (item.paintWidth <= 0) {
                config.stuffer.measure(item, paint, false);
            }
            float x = width - (width + item.paintWidth) * age / (float) duration;
            boolean wasShown = item.line >= 0;
            if (!wasShown) {
                // Lines are dealt out in turn, wrapping at the context's most lines or at four,
                // with no check against overlap or the context's overlapping map, unlike the
                // library, whose layout puts each item where it does not collide.
                item.line = nextLine++ % (maxLines > 0 ? maxLines : LINES);
            }
            float y = item.line * item.paintHeight;
            if (y + item.paintHeight > getHeight() && getHeight() > 0) {
                continue;
            }
            config.stuffer.draw(item, canvas, x, y, paint);
            item.left = x;
            item.top = y;
            onScreen++;
            anyLeft = true;
            if (!wasShown && callback != null) {
                callback.danmakuShown(item);
            }
        }
        if (started && !paused && anyLeft) {
            postInvalidateOnAnimation();
        } else if (callback != null && started) {
            callback.drawingFinished();
        }
    }

    private IDanmakus hitAt(float x, float y) {
        Danmakus hit = new Danmakus();
        for (BaseDanmaku item : items) {
            float left = item.left - clickXOffset;
            float top = item.top - clickYOffset;
            if (x >= left && x <= left + item.paintWidth + clickXOffset * 2 && y >= top && y <= top + item.paintHeight + clickYOffset * 2) {
                hit.addItem(item);
            }
        }
        return hit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && gestures.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
