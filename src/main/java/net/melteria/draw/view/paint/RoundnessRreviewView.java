/*
 * Draws a small roundness preview: a stroked frame, an inset oval that is squeezed along one axis
 * as roundness drops, and two hollow dots at the ends of that axis. The setters store the value or
 * axis and call invalidate, and onDraw recomputes all geometry from the current size.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;

import util.common.DensityUtil;

import theme.ThemeUtils;

public class RoundnessRreviewView extends View 
{
  int grayColor, grayColor1;
  RectF oval = new RectF();
  Paint paint = new Paint();
  Xfermode clearMode;
  boolean mInit = false;
  float lineWidth = DensityUtil.dpToPx(1);
  float circleRadius = DensityUtil.dpToPx(2);
  float circleRadius2 = DensityUtil.dpToPx(1);
  float roundness = 1;
  
  /**
   * When true the oval narrows horizontally and the dots sit at its left and right ends; otherwise
   * it narrows vertically with dots at top and bottom.
   */
  boolean roundnessHori = false;
  
  public RoundnessRreviewView(Context context) 
  {
    super(context);
    init();
  }

  public RoundnessRreviewView(Context context, @Nullable AttributeSet attrs) 
  {
    super(context, attrs);
    init();
  }

  public RoundnessRreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) 
  {
    super(context, attrs, defStyleAttr);
    init();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public RoundnessRreviewView(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Guarded by mInit so paint and theme colors are set up once; the software layer lets the CLEAR
   * xfermode in onDraw erase pixels of this view's own bitmap.
   */
  private void init()
  {
    if(!mInit)
    {
      mInit = true;
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(lineWidth);
      paint.setAntiAlias(true);
      grayColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.time_text_color).data;
      grayColor1 = ThemeUtils.resolveContextAttr(getContext(), R.attr.normal_text_color).data;
      clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
      setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) 
  {
    super.onDraw(canvas);
    int w = getWidth();
    int h = getHeight();
    
    // Undo the CLEAR mode and FILL_AND_STROKE style left by the previous onDraw; otherwise the
    // frame would be erased instead of drawn.
    paint.setXfermode(null);
    paint.setStyle(Paint.Style.STROKE);
    
    // Inset by half the stroke width so the whole frame line stays inside the view bounds.
    oval.set(0 + lineWidth / 2, 0 + lineWidth / 2, w - lineWidth / 2, h - lineWidth / 2);
    paint.setColor(grayColor);
    canvas.drawRect(oval, paint);
    
    float border = w / 6f;
    float dx = 0, dy = 0;
    if(roundnessHori)
    {
      // For w = 120 the border is 20, and roundness 0.5 gives (60 - 20) * 0.5 = 20, so the oval
      // spans x 40 to 80; roundness 1 gives no squeeze.
      dx = (w / 2f - border) * (1 - roundness);
    } else {
      dy = (w / 2f - border) * (1 - roundness);
    }
    
    oval.set(0 + border + dx, 0 + border + dy, w - border - dx, h - border - dy);
    paint.setColor(grayColor1);
    canvas.drawOval(oval, paint);
    
    if(roundnessHori)
    {
      canvas.drawCircle(0 + border + dx, h / 2f, circleRadius, paint);
      canvas.drawCircle(w - border - dx, h / 2f, circleRadius, paint);
      // Each dot is stroked at circleRadius, then a filled circle of circleRadius2 is cleared at
      // its center to hollow it.
      paint.setXfermode(clearMode);
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      canvas.drawCircle(0 + border + dx, h / 2f, circleRadius2, paint);
      canvas.drawCircle(w - border - dx, h / 2f, circleRadius2, paint);
    } else {
      canvas.drawCircle(w / 2f, 0 + border + dy, circleRadius, paint);
      canvas.drawCircle(w / 2f, h - border - dy, circleRadius, paint);
      paint.setXfermode(clearMode);
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      canvas.drawCircle(w / 2f, 0 + border + dy, circleRadius2, paint);
      canvas.drawCircle(w / 2f, h - border - dy, circleRadius2, paint);
    }

  }
  
  public void setRoundness(float ratio)
  {
    roundness = ratio;
    invalidate();
  }
  
  public void setRoundnessHori(boolean hori)
  {
    roundnessHori = hori;
    invalidate();
  }
}
