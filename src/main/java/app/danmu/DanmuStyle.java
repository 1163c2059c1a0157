/*
 * Custom drawing for each danmu item. measure widens an item by horizontal padding plus a few
 * pixels. drawText renders bold, white, centred text with a shadow. drawBackground draws a rounded
 * outline only behind items whose userId matches the current user. Pixel sizes are converted from
 * dp and sp once, when the style is created; DanmuPlayer installs it as the cache stuffer.
 */
package app.danmu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;

import net.melteria.draw.utils.ScreenUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import app.state.AppState;

import app.crypto.StringCipher;

public class DanmuStyle extends SimpleTextCacheStuffer {

  Paint                              fillPaint, strokePaint;
  private int paddingLarge  = ScreenUtils.dpToPx(10);
  private int paddingSmall  = ScreenUtils.dpToPx(6);
  private int strokeWidth   = ScreenUtils.dpToPx(1);
  private int textSize      = ScreenUtils.spToPx(14);
  private int shadowRadius  = ScreenUtils.dpToPx(3);
  private int shadowColor   = Color.parseColor(StringCipher.decrypt("UyNcVFFAUVle"));

  public DanmuStyle(){
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.parseColor(StringCipher.decrypt("U1ArVFFAUVle")));

    // The outline paint for the current user's items, with a width of strokeWidth, 1 dp in pixels.
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setColor(Color.parseColor(StringCipher.decrypt("U1FeXVEWBw==")));
  }

  @Override
  protected void drawBackground(BaseDanmaku item, Canvas canvas,
      float left, float top) {
    if (item.userId == AppState.currentUser.getId()) {
      // The rectangle is inset 2 px on every side of the measured size, and paddingLarge doubles
      // as the corner radius.
      RectF rect = new RectF(2, 2, item.paintWidth - 2, item.paintHeight - 2);
      canvas.drawRoundRect(rect, paddingLarge, paddingLarge, strokePaint);
    }
  }

  @Override
  public void measure(BaseDanmaku danmakuItem,
      TextPaint textPaint, boolean fromWorkerThread) {
    super.measure(danmakuItem, textPaint, fromWorkerThread);
    // Adds paddingSmall on both sides plus 6 px. For example, 100 px of text with 6 dp at density
    // 2 (12 px) gives 100 + 24 + 6 = 130 px, and the height grows by 4 px. drawBackground and
    // drawText use these widened sizes.
    danmakuItem.paintWidth = danmakuItem.paintWidth + paddingSmall * 2 + 6;
    danmakuItem.paintHeight = danmakuItem.paintHeight + 4;
  }

  @Override
  protected void drawText(BaseDanmaku item, String content,
      Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
    // With centre alignment, the x passed on is the item's middle, paintWidth / 2, not the left
    // edge; top is shifted down 3 px. The text size set here replaces the one on the item.
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(Color.WHITE);
    paint.setTextSize(textSize);
    paint.setShadowLayer(shadowRadius, 0f, -1f, shadowColor);
    super.drawText(item, content, canvas, item.paintWidth / 2, top + 3, paint, fromWorkerThread);
  }
}
