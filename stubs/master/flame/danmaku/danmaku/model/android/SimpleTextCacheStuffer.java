// Stand-in for the danmaku library DanmakuFlameMaster (master.flame.danmaku, not served by Maven Central),
// written from its callers in this app.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures and draws one danmaku: a background, then its text. */
public class SimpleTextCacheStuffer {

    /** Measures the text into paintWidth/paintHeight. */
    public void measure(BaseDanmaku item, TextPaint paint, boolean fromWorkerThread) {
        paint.setTextSize(item.textSize > 0 ? item.textSize : paint.getTextSize());
        String text = item.text == null ? "" : item.text.toString();
        android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
        // Measures a single line. The library's stuffer splits the text on newlines and sizes each
        // line.
        item.paintWidth = paint.measureText(text) + item.padding * 2;
        item.paintHeight = metrics.descent - metrics.ascent + item.padding * 2;
    }

    /** Draws behind the text; nothing by default. */
    protected void drawBackground(BaseDanmaku item, Canvas canvas, float left, float top) {
    }

    /** Draws the text with its baseline below top. */
    protected void drawText(BaseDanmaku item, String content, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        canvas.drawText(content, left, top - paint.ascent(), paint);
    }

    /** Draws the whole item at left/top. */
    public void draw(BaseDanmaku item, Canvas canvas, float left, float top, TextPaint paint) {
        canvas.save();
        canvas.translate(left, top);
        drawBackground(item, canvas, 0, 0);
        paint.setTextSize(item.textSize > 0 ? item.textSize : paint.getTextSize());
        paint.setColor(item.textColor);
        drawText(item, item.text == null ? "" : item.text.toString(), canvas, item.padding, item.padding, paint, false);
        canvas.restore();
    }
}
