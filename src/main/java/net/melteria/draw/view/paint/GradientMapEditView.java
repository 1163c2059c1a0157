/*
 * Edits a gradient map as colored control points along a bar, which is laid out horizontally when
 * its content width is at least its height and vertically otherwise. Two models are kept: model
 * holds the points in edit order plus the selected index, and sortColor copies it into resultModel
 * sorted by position, which the bar, the end caps, getModel and the listener use. Touches select,
 * add or drag points, while delete, recolor and undo arrive as public calls, and each recorded
 * edit is pushed onto the GradientStopHistory singleton for undo to reverse. Most edits then call
 * sortColor, invalidate and valueChanged in that order, so the redraw and the callback both see
 * the re-sorted result.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.evretro.paintlib.model.gradientMap.GradientMapModel;
import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;

import app.log.Logger;

import util.common.DensityUtil;

import app.crypto.StringCipher;

import app.paint.gradient.GradientStop;
import app.paint.gradient.GradientStopHistory;
import app.paint.gradient.GradientPointStop;
import app.paint.gradient.GradientValueStop;
import app.paint.gradient.GradientPointPairStop;
import app.paint.gradient.GradientMapLut;
import app.paint.gradient.GradientMixedStop;

/**
 * 映射表控制点控件
 */
public class GradientMapEditView extends View {
    /**
     * 色彩映射表变化监听回调
     */
    public interface ColorMapChangeListener {

        /**
         * 色彩映射表的值变化
         */
        void onGradientChanged(GradientMapModel model, float[][] values);

        /**
         * 坐标点敲击
         */
        void onPointTapped(GradientMapModel mode, float x, float y);

        /**
         * 坐标点长按
         */
        void onPointLongPressed(GradientMapModel model, float x, float y);

        /**
         * 开始触摸
         */
        void onTouchDown();
    }

    /**
     * 背景圆角
     */
    private int bgCorner = ScreenUtils.dpToPx(2.67f);

    /**
     * 点的圆角
     */
    private int rectCorner = ScreenUtils.dpToPx(2);

    /**
     * 描边的大小
     */
    private int rectStrokeWidth = ScreenUtils.dpToPx(1.67f);

    /**
     * 描边的颜色
     */
    private int rectStrokeColor = Color.WHITE;

    /**
     * 框框的边距
     */
    private int rectMargin = ScreenUtils.dpToPx(3.33f);

    /**
     * point的尺寸
     */
    private int rectSize = 0;

    /**
     * 矩形中心点
     */
    private int centerX = 0;
    /**
     * centerY is the pixel line the points sit on in horizontal mode, and centerX is the one for
     * vertical mode; onSizeChanged sets both, and ACTION_DOWN falls back to half the view size
     * when either is still zero.
     */
    private int centerY = 0;

    /**
     * 色彩条的长宽
     */
    private int contentWidthPx = 0;
    /**
     * contentWidthPx and contentHeightPx are the bar's length and thickness; a point's relative
     * position is scaled by the length axis, and comparing the two decides the orientation in
     * isHorizontal.
     */
    private int contentHeightPx = 0;

    /**
     * 控制点数量限制
     */
    private int MaxCtrlPtCount = Integer.MAX_VALUE;

    /**
     * 使用的色彩映射表
     */
    private GradientMapModel model = new GradientMapModel();
    /**
     * sortColor rebuilds this as the position-sorted copy of model; the bar, the end-cap colors
     * and everything handed to callers read it, while hit testing and point drawing read model.
     */
    private GradientMapModel resultModel = new GradientMapModel();

    /**
     * paint色彩条的画笔
     */
    private Paint colorPaint = new Paint();

    /**
     * 点的描边画笔
     */
    private Paint rectPaint = new Paint();

    /**
     * 点的填充画笔
     */
    private Paint rectFillPaint = new Paint();

    /**
     * path
     */
    private Path path = new Path();
    /**
     * 色彩条的rect和左右的范围
     */
    private RectF contetRect = new RectF();
    /**
     * The end caps lie beyond the bar's 0 and 1 positions and are filled with the colors of the
     * first and last sorted points; each cap reaches 5 px into the bar.
     */
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();

    /**
     * 控制点的rect
     */
    private RectF rectRect = new RectF();

    /**
     * 矩形填充的rect
     */
    private RectF rectFillRect = new RectF();

    /**
     * 每次触摸的时候一开始最最最开始按下去的坐标
     */
    private PointF startMovePoint = new PointF();

    /**
     * 上一次点击是否进入有效状态(点到点才能算有效，算作第一次点击生效)
     */
    private boolean isValidPressed = false;

    /**
     * 是否有添加动作(是否在点与点之间添加了一个点，防止操作叠加)
     */
    private boolean hasAddAction = false;

    /**
     * 是否处于移动动作
     */
    private boolean isMovingForAction = false;

    /**
     * 上一次点击的坐标
     */
    private PointF lastPointF = new PointF();
    /**
     * Set to the touch position on every down and move; during a drag it receives the coordinates
     * after they are clamped to the bar.
     */
    private PointF lastMovePointF = new PointF();

    /**
     * 色彩条及两端的渐变
     */
    private LinearGradient mSeekbarShader = null;

    /**
     * The cap shaders are rebuilt on every draw, each as a two-stop gradient using a single color.
     */
    private LinearGradient mLeftShader = null;

    private LinearGradient mRightShader = null;

    /**
     * Becomes true once a valid press has moved more than 4 dp from keyDownPoint and stays true
     * until the gesture ends; only then does ACTION_MOVE reposition the selected point.
     */
    private boolean canMove = false;

    /**
     * Pixel position of a down that landed on an existing point; the gesture-end reset puts it
     * back to 0,0, and the 4 dp drag threshold is measured from it.
     */
    private PointF keyDownPoint = new PointF();

    /**
     * Holds System.currentTimeMillis of the last down on an existing point and is zeroed when the
     * gesture ends.
     */
    private long keyDownTime = 0;

    private boolean isOnLongClick = false;

    /**
     * Delay in milliseconds between a single-pointer down and longClickRunnable running, unless a
     * drag, a second pointer or the end of the gesture cancels it first.
     */
    private final int ON_LONG_TIME = 400;
    private final int ON_CLICK_TIME = 250;

    /**
     * Starts true and is cleared once a drag passes the 4 dp threshold; at ACTION_UP it decides
     * between reporting a tap and recording a move.
     */
    private boolean canOnLongClick = true;

    /**
     * Set by longClickRunnable; while it is set, ACTION_MOVE ignores dragging and ACTION_UP skips
     * the tap callback, until the gesture-end reset clears it.
     */
    private boolean hasLongClick = false;

    private ColorMapChangeListener changedListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view; every
     * removal clears all of its pending callbacks at once, not just the long-press runnable.
     */
    private final Handler longClickHandler = new Handler();

    /**
     * Reused hit box for the down handler, so no rectangle is allocated for each point on each
     * touch.
     */
    private RectF mRectF = new RectF();

    /**
     * Runs ON_LONG_TIME ms after a one-finger down unless cancelled, and reports a long press only
     * when selectCtrlId is a valid index into model's positions.
     */
    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (model.getSelectCtrlId() >= 0 && model.getSelectCtrlId() <= model.getPositions().size() - 1) {
                if (changedListener != null) {
                    float relativePoint = model.getPositions().get(model.getSelectCtrlId());
                    PointF pointF = new PointF(isHorizontal() ? relativeX2ptX(relativePoint) : centerX,
                            isHorizontal() ? centerY : relativeY2ptY(relativePoint));
                    // Only the x of the point's pixel center is passed, which is centerX in
                    // vertical mode, with 0 as the y; hasLongClick is set below even when nothing
                    // was reported.
                    changedListener.onPointLongPressed(model, pointF.x, 0);
                }
            }
            hasLongClick = true;
        }
    };


    public GradientMapEditView(Context context) {
        this(context, null);
    }

    public GradientMapEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in init, so XML dimensions are read before the paints are configured.
     */
    public GradientMapEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Constructor with a default style resource, available from API 21; it follows the same init
     * path.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GradientMapEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 两端延伸区域的颜色
     */
    private int[] mDirectionColors = new int[2];
    /**
     * Stop positions for the cap shaders; draw puts the same color in both slots of
     * mDirectionColors, so each cap is a solid fill.
     */
    private float[] mDirectionPositions = new float[]{0, 1f};

    /**
     * 计算色彩条的颜色
     */
    private int[] calculateColors() {
        // Reads resultModel, so sortColor must have run since the last edit for the bar to match;
        // an empty list returns null and makes draw stop, and a single color is doubled because
        // LinearGradient needs at least two colors.
        ArrayList<Integer> colors = resultModel.getColors();
        if (colors.size() < 1) {
            return null;
        }
        if (colors.size() == 1) {
            return new int[]{
                    colors.get(0), colors.get(0)
            };
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            result[i] = colors.get(i);
        }

        return result;
    }

    /**
     * 计算对应颜色等色彩渐变点
     */
    private float[] calculatePositions() {
        // Pairs with calculateColors: a single stop becomes positions 0 and 1 to match the doubled
        // color, and draw rejects the pair when the lengths differ.
        ArrayList<Float> positions = resultModel.getPositions();
        if (positions.size() < 1) {
            return null;
        }
        if (positions.size() == 1) {
            return new float[]{
                    0, 1
            };
        }
        float[] result = new float[positions.size()];
        for (int i = 0; i < positions.size(); i++) {
            result[i] = positions.get(i);
        }

        return result;
    }

    /**
     * 绘制色彩条和控制点
     */
    @Override
    public void draw(Canvas canvas) {
        // The background is drawn by super first; when model's color and position lists are
        // missing or unequal in length, only a log entry is written and nothing else is painted.
        super.draw(canvas);
        if (model.getColors() == null ||
                model.getPositions() == null || model.getColors().size() != model.getPositions().size()) {
            Logger.log(StringCipher.decrypt("CAgA"), StringCipher.decrypt("lvTeguzeiP33nM7fn8zg"));
            return;
        }
        //首次进入时，计算对应的centerY等值
        if (contentWidthPx == 0 || contentHeightPx == 0 || rectSize == 0) {
            // Fallback for a draw before onSizeChanged has set a size, using the same formulas;
            // the orientation comes from isHorizontal, which is true while both lengths are zero,
            // and this path sets centerY but not centerX.
            if (isHorizontal()) {
                contentHeightPx = getHeight() - getPaddingTop() - getPaddingBottom();
                rectSize = contentHeightPx - rectMargin * 2;
                centerY = (int) (getPaddingTop() + contentHeightPx * 1.0f / 2.0f);
                contentWidthPx = (int) (getWidth() - getPaddingLeft() -
                        getPaddingRight() - ((rectMargin + rectSize * 1.0f / 2.0f) * 2));
            } else {
                contentWidthPx = getWidth() - getPaddingLeft() - getPaddingRight();
                rectSize = contentWidthPx - rectMargin * 2;
                centerY = (int) (getPaddingLeft() + contentWidthPx * 1.0f / 2.0f);
                contentHeightPx = (int) (getHeight() - getPaddingTop() - getPaddingBottom() -
                        ((rectMargin + rectSize * 1.0f / 2.0f) * 2));
            }
        }
        //重新绘制色彩条
        int[] colors = calculateColors();
        float[] positions = calculatePositions();
        if (colors == null || positions == null || colors.length != positions.length) {
            Logger.log(StringCipher.decrypt("CAgA"), StringCipher.decrypt("lvTeguzeiP33nM7fn8zg"));
            return;
        }
        // The bar starts rectMargin plus half a point in from the left padding, so with zero
        // padding a point at relative 0 is centered on the bar's left edge and one at 1 on its
        // right edge.
        if (isHorizontal()) {
            contetRect.set(
                    getPaddingLeft() + rectMargin + (rectSize * 1.0f / 2.0f),
                    getPaddingTop(),
                    getPaddingLeft() + contentWidthPx + rectMargin + (rectSize * 1.0f / 2.0f),
                    getPaddingTop() + contentHeightPx);

            // The shader runs along the bar's length, so the sorted positions map 0 to the left
            // edge and 1 to the right; CLAMP keeps the end colors beyond them.
            mSeekbarShader = new LinearGradient(contetRect.left, contetRect.bottom, contetRect.right,
                    contetRect.bottom, colors, positions, Shader.TileMode.CLAMP);

            colorPaint.setShader(mSeekbarShader);
            canvas.drawRect(contetRect, colorPaint);

            // Left cap spans from the left padding to 5 px past the bar's start and has the bar's
            // thickness.
            leftRect.set(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + rectMargin + (rectSize * 1.0f / 2.0f) + 5,
                    getPaddingTop() + contentHeightPx
            );

            // The cap color comes from resultModel's first position run, so the cap continues the
            // color the bar starts with.
            int leftColor = getLeftColor();
            mDirectionColors[0] = leftColor;
            mDirectionColors[1] = leftColor;

            mLeftShader = new LinearGradient(leftRect.left, leftRect.bottom, leftRect.right,
                    leftRect.bottom, mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);

            colorPaint.setShader(mLeftShader);

            // Only the two outer corners are rounded, with arcs of radius bgCorner; the edge that
            // touches the bar stays square.
            path.reset();
            path.moveTo(leftRect.left + (2 * bgCorner), leftRect.top);
            path.lineTo(leftRect.right, leftRect.top);
            path.lineTo(leftRect.right, leftRect.bottom);
            path.lineTo(leftRect.left + (2 * bgCorner), leftRect.bottom);
            //设置左下角为圆角
            path.arcTo(new RectF(leftRect.left, leftRect.bottom - 2 * bgCorner, leftRect.left + 2 * bgCorner,
                    leftRect.bottom), 90, 90);
            path.lineTo(leftRect.left, leftRect.top - 2 * bgCorner);
            //设置左上角为圆角
            path.arcTo(new RectF(leftRect.left, leftRect.top, leftRect.left + 2 * bgCorner,
                    leftRect.top + 2 * bgCorner), 180, 90);
            canvas.drawPath(path, colorPaint);

            // Right cap begins 5 px before the bar's end and reaches to a half point plus
            // rectMargin past it.
            rightRect.set(getPaddingLeft() + contentWidthPx + rectMargin + (rectSize * 1.0f / 2.0f) - 5,
                    getPaddingTop(),
                    getPaddingLeft() + contentWidthPx + (2 * (rectMargin + (rectSize * 1.0f / 2.0f))),
                    getPaddingTop() + contentHeightPx);

            int rightColor = getRightColor();
            mDirectionColors[0] = rightColor;
            mDirectionColors[1] = rightColor;

            mRightShader = new LinearGradient(rightRect.left, rightRect.bottom, rightRect.right,
                    rightRect.bottom, mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);

            colorPaint.setShader(mRightShader);

            // Rounds the top-right and bottom-right corners and closes back along the square edge
            // next to the bar.
            path.reset();
            path.moveTo(rightRect.left, rightRect.top);
            path.lineTo(rightRect.right - (2 * bgCorner), rightRect.top);
            //设置右上角为圆角
            path.arcTo(new RectF(rightRect.right - 2 * bgCorner, rightRect.top,
                            rightRect.right, rightRect.top + 2 * bgCorner),
                    270, 90);
            path.lineTo(rightRect.right, rightRect.bottom - 2 * bgCorner);
            //设置右下角为圆角
            path.arcTo(new RectF(rightRect.right - 2 * bgCorner, rightRect.bottom - 2 * bgCorner,
                    rightRect.right, rightRect.bottom), 0, 90);
            path.lineTo(rightRect.left, rightRect.bottom);
            path.lineTo(rightRect.left, rightRect.top);
            canvas.drawPath(path, colorPaint);
        } else {
            // Vertical layout mirrors the horizontal one on the y axis: the bar runs from
            // rectMargin plus half a point below the top padding and spans the full content width.
            contetRect.set(
                    getPaddingLeft(),
                    getPaddingTop() + rectMargin + (rectSize * 1.0f / 2.0f),
                    getPaddingLeft() + contentWidthPx,
                    getPaddingTop() + contentHeightPx + rectMargin + (rectSize * 1.0f / 2.0f));

            // The gradient runs from top to bottom, so position 0 is at the top of the bar.
            mSeekbarShader = new LinearGradient(contetRect.left, contetRect.top, contetRect.left,
                    contetRect.bottom, colors, positions, Shader.TileMode.CLAMP);

            colorPaint.setShader(mSeekbarShader);
            canvas.drawRoundRect(contetRect, 0, 0, colorPaint);

            // Top cap covers the full width from the top padding to 5 px past the bar's start.
            leftRect.set(getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + contentWidthPx,
                    getPaddingTop() + rectMargin + (rectSize * 1.0f / 2.0f) + 5
            );

            int leftColor = getLeftColor();
            mDirectionColors[0] = leftColor;
            mDirectionColors[1] = leftColor;

            // These shaders run horizontally even in vertical mode; because both stops hold the
            // same color, their direction makes no difference.
            mLeftShader = new LinearGradient(leftRect.left, leftRect.bottom, leftRect.right,
                    leftRect.bottom, mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);

            colorPaint.setShader(mLeftShader);

            // Rounds the top-left and top-right corners of the top cap.
            path.reset();
            path.moveTo(leftRect.left + (2 * bgCorner), leftRect.top);
            path.lineTo(leftRect.right - (2 * bgCorner), leftRect.top);
            //设置右上角为圆角
            path.arcTo(new RectF(leftRect.right - 2 * bgCorner, leftRect.top,
                            leftRect.right, leftRect.top + (2 * bgCorner)),
                    270, 90);
            path.lineTo(leftRect.right, leftRect.bottom);
            path.lineTo(leftRect.left, leftRect.bottom);
            path.lineTo(leftRect.left, leftRect.top - 2 * bgCorner);
            //设置左上角为圆角
            path.arcTo(new RectF(leftRect.left, leftRect.top, leftRect.left + 2 * bgCorner,
                    leftRect.top + 2 * bgCorner), 180, 90);
            canvas.drawPath(path, colorPaint);

            // Bottom cap starts 5 px above the bar's end and reaches a half point plus rectMargin
            // below it.
            rightRect.set(getPaddingLeft(),
                    getPaddingTop() + rectMargin + (rectSize * 1.0f / 2.0f) + contentHeightPx - 5,
                    getPaddingLeft() + contentWidthPx,
                    getPaddingTop() + contentHeightPx + (2 * (rectMargin + (rectSize * 1.0f / 2.0f)))
            );
            int rightColor = getRightColor();
            mDirectionColors[0] = rightColor;
            mDirectionColors[1] = rightColor;

            mRightShader = new LinearGradient(rightRect.left, rightRect.bottom, rightRect.right,
                    rightRect.bottom, mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);
            colorPaint.setShader(mRightShader);

            // Rounds the two bottom corners of the bottom cap.
            path.reset();
            path.moveTo(rightRect.left, rightRect.top);
            path.lineTo(rightRect.right, rightRect.top);
            path.lineTo(rightRect.right, rightRect.bottom - 2 * bgCorner);
            //设置右下角为圆角
            path.arcTo(new RectF(rightRect.right - 2 * bgCorner, rightRect.bottom - 2 * bgCorner,
                    rightRect.right, rightRect.bottom), 0, 90);
            path.lineTo(rightRect.left + 2 * bgCorner, rightRect.bottom);
            //设置左下角为圆角
            path.arcTo(new RectF(rightRect.left, rightRect.bottom - 2 * bgCorner, rightRect.left + 2 * bgCorner,
                    rightRect.bottom), 90, 90);
            path.lineTo(rightRect.left, rightRect.bottom - 2 * bgCorner);

            canvas.drawPath(path, colorPaint);
        }

        // Points are drawn last so they sit on top of the bar and the caps.
        drawRects(canvas);
    }

    /**
     * 绘制控制点
     */
    private void drawRects(Canvas canvas) {
        //绘制矩形
        int selectId = -1;
        // Unselected points are drawn first while the selected index is remembered, so the
        // selected point is painted last and stays visible where squares overlap.
        for (int i = 0; i < model.getPositions().size(); i++) {
            if (i != model.getSelectCtrlId()) {
                drawRect(canvas, i, false);
            } else {
                selectId = i;
            }
        }
        //最后绘制选中的control point
        if (selectId >= 0) {
            drawRect(canvas, selectId, true);
        }
    }

    /**
     * 绘制一个矩形
     */
    private void drawRect(Canvas canvas, int index, boolean isSelected) {
        // Stroke color from luminance, where gray = 0.299 R + 0.587 G + 0.114 B and 1 - gray / 255
        // > 0.65 (gray below about 89.25) picks white; pure blue (0, 0, 255) gives 29.07 and a
        // white stroke, while pure green gives 149.7 and bold_text_color.
        int colorValue = model.getColors().get(index);
        int red = Color.red(colorValue);
        int green = Color.green(colorValue);
        int blue = Color.blue(colorValue);
        float gray = red * 0.299f + green * 0.587f + blue * 0.114f;
        if (1 - gray / 255.f > 0.65) {
            rectPaint.setColor(Color.WHITE);
        } else {
            rectPaint.setColor(ResourceHelper.getColor(R.color.bold_text_color));
        }
        // The selected point's stroke is 10% wider.
        if (isSelected) {
            rectPaint.setStrokeWidth(rectStrokeWidth * 1.10f);
        } else {
            rectPaint.setStrokeWidth(rectStrokeWidth);
        }
        // The local centerX and centerY shadow the fields: the coordinate along the bar comes from
        // the point's relative position, and the one across it comes from the field.
        if (isHorizontal()) {
            float centerX = relativeX2ptX(model.getPositions().get(index));
            rectRect.set(centerX - rectSize * 1.0f / 2.0f,
                    this.centerY - rectSize * 1.0f / 2.0f,
                    centerX + rectSize * 1.0f / 2.0f,
                    this.centerY + rectSize * 1.0f / 2.0f
            );
        } else {
            float centerY = relativeY2ptY(model.getPositions().get(index));
            rectRect.set(this.centerX - rectSize * 1.0f / 2.0f,
                    centerY - rectSize * 1.0f / 2.0f,
                    this.centerX + rectSize * 1.0f / 2.0f,
                    centerY + rectSize * 1.0f / 2.0f
            );
        }
        rectFillPaint.setColor(colorValue);
        // The fill is drawn first and inset by half the stroke width, which is where the stroke's
        // inner edge lies, and the rounded stroke is then drawn over it.
        rectFillRect.set(rectRect.left + rectPaint.getStrokeWidth() / 2.0f,
                rectRect.top + rectPaint.getStrokeWidth() / 2.0f,
                rectRect.right - rectPaint.getStrokeWidth() / 2.0f,
                rectRect.bottom - rectPaint.getStrokeWidth() / 2.0f);
        canvas.drawRect(rectFillRect, rectFillPaint);
        canvas.drawRoundRect(rectRect, rectCorner, rectCorner, rectPaint);
    }

    /**
     * 获取左侧的颜色
     */
    private int getLeftColor() {
        // Walks from index 0 across entries whose position equals the first one and returns the
        // color of the last entry in that run; positions [0, 0, 0.4] with colors [A, B, C] end at
        // index 1 and return B.
        float lastPos = resultModel.getPositions().get(0);
        int index = 0;
        for (int i = 1; i < resultModel.getPositions().size(); i++) {
            if (resultModel.getPositions().get(i) == lastPos) {
                index = i;
            } else {
                break;
            }
        }
        return resultModel.getColors().get(index);
    }

    /**
     * 获取右侧的颜色
     */
    private int getRightColor() {
        // Mirror of getLeftColor from the end: walks down while positions equal the last one,
        // never reaching index 0, and returns the earliest index in that run; positions [0.2, 1,
        // 1] give index 1.
        int index = resultModel.getPositions().size() - 1;
        float lastPos = resultModel.getPositions().get(index);
        for (int i = resultModel.getPositions().size() - 2; i > 0; i--) {
            if (resultModel.getPositions().get(i) == lastPos) {
                index = i;
            } else {
                break;
            }
        }
        return resultModel.getColors().get(index);
    }

    /**
     * 获取当前的色彩映射表
     */
    public GradientMapModel getModel() {
        // Re-sorts first so callers receive resultModel matching model's current lists; the
        // returned object is the view's own resultModel, which later edits keep rewriting.
        sortColor();
        return resultModel;
    }

    /**
     * 读取属性并初始化画笔
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {            // 读取XML设定
            // Without attributes the field initializers stand; the fallback for rectCorner here is
            // 1.33 dp, while the field initializer uses 2 dp.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientMapEdit);
            bgCorner = typedArray.getDimensionPixelSize(R.styleable.GradientMapEdit_bgCorner, ScreenUtils.dpToPx(2.67f));
            rectCorner = typedArray.getDimensionPixelSize(R.styleable.GradientMapEdit_rectCorner, ScreenUtils.dpToPx(1.33f));
            rectStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.GradientMapEdit_rectStrokeWidth, ScreenUtils.dpToPx(1.67f));
            rectStrokeColor = typedArray.getColor(R.styleable.GradientMapEdit_rectStrokeColor, Color.WHITE);
            typedArray.recycle();
        }
        // initPaint reads rectStrokeColor and rectStrokeWidth, so it has to run after the
        // attributes have been applied.
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // Only the style is set here; draw swaps a new shader into colorPaint for the bar and for
        // each cap.
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setAntiAlias(true);

        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setAntiAlias(true);
        // drawRect overwrites this color and the stroke width for every point.
        rectPaint.setColor(rectStrokeColor);
        rectPaint.setStrokeWidth(rectStrokeWidth);

        rectFillPaint.setStyle(Paint.Style.FILL);
        rectFillPaint.setAntiAlias(true);
    }

    /**
     * 是否横向的
     */
    private boolean isHorizontal() {
        // A tie counts as horizontal, and that includes the 0 by 0 state before layout.
        return contentWidthPx >= contentHeightPx;
    }


    /**
     * 根据直接pt坐标计算相对占比
     */
    private float ptX2RelativeX(float x) {
        // Inverse of relativeX2ptX: subtracts the half-point inset and divides by the bar length;
        // with rectMargin 10, rectSize 40 and contentWidthPx 400, x = 230 gives (230 - 30) / 400 =
        // 0.5, and neither direction adds padding.
        return (x - (rectMargin + (rectSize * 1.0f / 2.0f))) / contentWidthPx;
    }

    /**
     * Vertical counterpart, measured from the top and divided by contentHeightPx.
     */
    private float ptY2RelativeY(float y) {
        return (y - (rectMargin + (rectSize * 1.0f / 2.0f))) / contentHeightPx;
    }

    /**
     * 根据相对占比计算像素坐标
     */
    private float relativeX2ptX(float x) {
        // Relative 0 maps to rectMargin + rectSize / 2 and 1 to that plus the bar length; with the
        // numbers above, 0.5 gives 30 + 200 = 230.
        return rectMargin + (rectSize * 1.0f / 2.0f) + x * contentWidthPx;
    }

    /**
     * Vertical counterpart, mapping onto the y axis with contentHeightPx.
     */
    private float relativeY2ptY(float y) {
        return rectMargin + (rectSize * 1.0f / 2.0f) + y * contentHeightPx;
    }

    /**
     * 颜色排序
     */
    private void sortColor() {
        // Builds two forms from model: new lists in the same order for model, and arrays sorted by
        // position for resultModel; because model's order is never changed here, selectCtrlId and
        // the indices stored in history entries keep pointing at the same points after a drag.
        int[] tempColors = new int[model.getColors().size()];
        float[] tempPosition = new float[model.getPositions().size()];
        ArrayList<Integer> tmpColors = new ArrayList<>();
        ArrayList<Float> tmpPositions = new ArrayList<>();
        for (int i = 0; i < model.getColors().size(); i++) {
            tmpColors.add(model.getColors().get(i));
            tmpPositions.add(model.getPositions().get(i));
            tempColors[i] = model.getColors().get(i);
            tempPosition[i] = model.getPositions().get(i);
        }

        //color排序
        for (int row = 0; row < tempPosition.length; row++) {
            // Exchange sort that moves each color together with its position: positions [0.8, 0.2,
            // 0.5] with colors [A, B, C] swap rows 0 and 1, then rows 1 and 2, ending as [0.2,
            // 0.5, 0.8] with [B, C, A]; equal positions are never swapped.
            for (int nextRow = row; nextRow < tempPosition.length; nextRow++) {
                if (tempPosition[row] > tempPosition[nextRow]) {
                    int tempColor = tempColors[nextRow];
                    float tempPo = tempPosition[nextRow];
                    tempColors[nextRow] = tempColors[row];
                    tempPosition[nextRow] = tempPosition[row];
                    tempColors[row] = tempColor;
                    tempPosition[row] = tempPo;
                }
            }
        }

        // model receives its unsorted copies, so its order stays as it was; only resultModel below
        // is sorted.
        model.setColors(tmpColors);
        model.setPositions(tmpPositions);

        // The same resultModel object is cleared and refilled, so a reference obtained from
        // getModel sees the new content.
        resultModel.getColors().clear();
        resultModel.getPositions().clear();

        for (int i = 0; i < tempColors.length; i++) {
            resultModel.getColors().add(tempColors[i]);
            resultModel.getPositions().add(tempPosition[i]);
        }
    }

    /**
     * The history is reached through getInstance, so it is shared rather than owned by this view;
     * calling this ends the undo record that undo reads.
     */
    public void dispose() {
        GradientStopHistory.getInstance().destroyInstance();
    }

    /**
     * 首次获得尺寸时计算色彩条和控制点的尺寸
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The geometry is recomputed on every size change with a real size, so the bar and the
        // points follow a resize.
        if (w > 0 && h > 0) {
            // With zero padding, rectMargin 10, w 500 and h 60: contentHeightPx is 60, rectSize 40
            // and centerY 30, then contentWidthPx = 500 - (10 + 20) * 2 = 440 and centerX is 220;
            // the thickness must come first because rectSize derives from it and the length
            // depends on rectSize.
            if (w >= h) {
                contentHeightPx = h - getPaddingTop() - getPaddingBottom();
                rectSize = contentHeightPx - rectMargin * 2;
                centerY = (int) (getPaddingTop() + contentHeightPx * 1.0f / 2.0f);
                contentWidthPx = (int) (w - getPaddingLeft() -
                        getPaddingRight() - ((rectMargin + rectSize * 1.0f / 2.0f) * 2));
                centerX = (int) (getPaddingLeft() + contentWidthPx * 1.0f / 2.0f);
            } else {
                // Vertical counterpart: the width fixes rectSize, and the height loses a half
                // point plus rectMargin at each end.
                contentWidthPx = w - getPaddingLeft() - getPaddingRight();
                rectSize = contentWidthPx - rectMargin * 2;
                centerX = (int) (getPaddingLeft() + contentWidthPx * 1.0f / 2.0f);
                contentHeightPx = (int) (h - getPaddingTop() - getPaddingBottom() -
                        ((rectMargin + rectSize * 1.0f / 2.0f) * 2));
                centerY = (int) (getPaddingTop() + contentHeightPx * 1.0f / 2.0f);
            }
        }
    }

    /**
     * 触摸事件是否生效
     *
     * @param event 触摸事件
     * @return 是否按在了控制点上
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down first tries to pick an existing point and otherwise adds one, move drags the
        // selection, and up or cancel reports a tap or records the move before resetting every
        // gesture flag.
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fallback centers for a touch that arrives before onSizeChanged has set them.
                if (centerX == 0) {
                    centerX = getWidth() / 2;
                }
                if (centerY == 0) {
                    centerY = getHeight() / 2;
                }
                //按下的一瞬间，需要设置对应的点坐标
                lastPointF.set(currentX, currentY);
                lastMovePointF.set(currentX, currentY);
                // Any long press still pending from an earlier gesture is dropped, and a new one
                // is posted only for a single-pointer down.
                longClickHandler.removeCallbacksAndMessages(null);

                if (event.getPointerCount() == 1) {
                    longClickHandler.postDelayed(longClickRunnable, ON_LONG_TIME);
                }
                // Default start of a move in relative units along the bar; it is replaced below by
                // the stored position of the hit point when a point is hit.
                if (isHorizontal()) {
                    startMovePoint.set(ptX2RelativeX(currentX), centerY);
                } else {
                    startMovePoint.set(centerX, ptY2RelativeY(currentY));
                }
                if (changedListener != null) {
                    // onTouchDown fires on every down, before hit testing.
                    changedListener.onTouchDown();
                }
                // Each point's hit box has the point's size across the bar and rectSize * 5 / 3
                // along it (about 66.7 px when rectSize is 40); maxDistance is overwritten with
                // each hit's squared distance, so every candidate is compared only with the hit
                // just before it.
                float maxDistance = -1;
                int selectId = -1;
                for (int i = 0; i < model.getPositions().size(); i++) {
                    float controlValue = model.getPositions().get(i);
                    float xPointAtScreen = centerX;
                    float yPointAtScreen = centerY;
                    if (isHorizontal()) {
                        xPointAtScreen = relativeX2ptX(controlValue);
                        yPointAtScreen = centerY;
                        mRectF.set(xPointAtScreen - rectSize * 1.0f / 3.0f * 2.5f,
                                centerY - rectSize * 1.0f / 2.0f,
                                xPointAtScreen + rectSize * 1.0f / 3.0f * 2.5f,
                                centerY + rectSize * 1.0f / 2.0f
                        );
                    } else {
                        xPointAtScreen = centerX;
                        yPointAtScreen = relativeY2ptY(controlValue);
                        mRectF.set(centerX - rectSize * 1.0f / 2.0f,
                                yPointAtScreen - rectSize * 1.0f / 3.0f * 2.5f,
                                centerX + rectSize * 1.0f / 2.0f,
                                yPointAtScreen + rectSize * 1.0f / 3.0f * 2.5f
                        );
                    }
                    if (mRectF.contains(currentX, currentY)) {
                        float distance = (xPointAtScreen - currentX) * (xPointAtScreen - currentX)
                                + (yPointAtScreen - currentY) * (yPointAtScreen - currentY);
                        if (selectId == -1 || distance <= maxDistance) {
                            selectId = i;
                        }
                        maxDistance = distance;
                    }
                }
                // On a hit the point is selected, the press is marked valid, and the down pixel,
                // the time and the point's stored position are recorded; returning true makes the
                // view receive the rest of the gesture.
                if (selectId >= 0) {
                    model.setSelectCtrlId(selectId);
                    isValidPressed = true;
                    keyDownPoint.set(currentX, currentY);
                    if (isHorizontal()) {
                        startMovePoint.set(model.getPositions().get(selectId), centerY);
                    } else {
                        startMovePoint.set(centerX, model.getPositions().get(selectId));
                    }
                    keyDownTime = System.currentTimeMillis();
                    sortColor();
                    invalidate();
                    valueChanged();
                    return true;
                } else {
                    //在控制点外的空白区域添加控制点
                    if (model.getPositions().size() < MaxCtrlPtCount) {
                        // A down on empty bar adds a point while the count is below
                        // MaxCtrlPtCount, which has no practical limit by default.
                        if (isHorizontal()) {
                            //添加控制点
                            if (currentX < rectMargin + (rectSize * 1.0f / 2.0f)) {
                                // A down before the bar's start or after its end breaks out
                                // without adding anything.
                                break;
                            }
                            if (currentX > rectMargin + contentWidthPx + (rectSize * 1.0f / 2.0f)) {
                                break;
                            }
                            //添加在最左侧
                            if (currentX < relativeX2ptX(model.getPositions().get(0))) {
                                // Left of the point at model index 0: the color is sampled by
                                // GradientMapLut from the freshly sorted resultModel at relativeX,
                                // the point is inserted at index 0 and selected, and the second
                                // sortColor brings resultModel up to date before the redraw; the
                                // GradientPointStop lets undo remove it by index.
                                float relativeX = ptX2RelativeX(currentX);
                                float relativeY = ptY2RelativeY(centerY);
                                sortColor();
                                model.getColors().add(0, GradientMapLut.sampleColor(resultModel, relativeX));
                                model.getPositions().add(0, relativeX);
                                model.setSelectCtrlId(0);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                GradientPointStop stop = new GradientPointStop();
                                stop.setIndex(0);
                                stop.setPoint(new PointF(relativeX, relativeY));
                                GradientStopHistory.getInstance().push(stop);
                                hasAddAction = true;
                                valueChanged();
                            } else if (currentX > relativeX2ptX(model.getPositions().get(model.getPositions().size() - 1))) {
                                //添加在最右侧
                                float relativeX = ptX2RelativeX(currentX);
                                // Right of the last model entry: the point is appended, so both
                                // the selection and the history index are size - 1.
                                float relativeY = ptY2RelativeY(centerY);
                                sortColor();
                                model.getColors().add(GradientMapLut.sampleColor(resultModel, relativeX));
                                model.getPositions().add(relativeX);
                                model.setSelectCtrlId(model.getPositions().size() - 1);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                GradientPointStop stop = new GradientPointStop();
                                stop.setIndex(model.getPositions().size() - 1);
                                stop.setPoint(new PointF(relativeX, relativeY));
                                GradientStopHistory.getInstance().push(stop);
                                hasAddAction = true;
                                valueChanged();
                            } else {
                                // addIndex is the first model index whose position exceeds
                                // relativeX, or the end when none does; with positions [0.1, 0.6,
                                // 0.9], a down at 0.4 inserts at index 1.
                                float relativeX = ptX2RelativeX(currentX);
                                float relativeY = ptY2RelativeY(centerY);

                                //找到对应的点坐标
                                int addIndex = model.getPositions().size();
                                for (int i = 0; i < model.getPositions().size(); i++) {
                                    if (relativeX < model.getPositions().get(i)) {
                                        addIndex = i;
                                        break;
                                    }
                                }

                                sortColor();
                                model.getColors().add(addIndex, GradientMapLut.sampleColor(resultModel, relativeX));
                                model.getPositions().add(addIndex, relativeX);
                                model.setSelectCtrlId(addIndex);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                GradientPointStop stop = new GradientPointStop();
                                stop.setIndex(addIndex);
                                stop.setPoint(new PointF(relativeX, relativeY));
                                GradientStopHistory.getInstance().push(stop);
                                hasAddAction = true;
                                valueChanged();
                                // Only the middle-insert branches return true here. The end-insert
                                // branches fall through to the end of the method, which also
                                // returns true for a down event that added a point.
                                return true;
                            }
                        } else {
                            //添加控制点
                            if (currentY < rectMargin + (rectSize * 1.0f / 2.0f)) {
                                // The vertical branch applies the same bounds checks to y.
                                break;
                            }
                            if (currentY > rectMargin + contentHeightPx + (rectSize * 1.0f / 2.0f)) {
                                break;
                            }
                            //添加在最顶部
                            if (currentY < relativeY2ptY(model.getPositions().get(0))) {
                                // Vertical inserts mirror the horizontal ones: relativeY is the
                                // stored position, and relativeX, derived from centerX, is only
                                // recorded in the history point.
                                float relativeX = ptX2RelativeX(centerX);
                                float relativeY = ptY2RelativeY(currentY);
                                sortColor();
                                model.getColors().add(0, GradientMapLut.sampleColor(resultModel, relativeY));
                                model.getPositions().add(0, relativeY);
                                model.setSelectCtrlId(0);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                GradientPointStop stop = new GradientPointStop();
                                stop.setIndex(0);
                                stop.setPoint(new PointF(relativeX, relativeY));
                                GradientStopHistory.getInstance().push(stop);
                                hasAddAction = true;
                                valueChanged();
                            } else if (currentY > relativeY2ptY(model.getPositions().get(model.getPositions().size() - 1))) {
                                //添加在最底部
                                float relativeX = ptX2RelativeX(centerX);
                                float relativeY = ptY2RelativeY(currentY);
                                sortColor();
                                model.getColors().add(GradientMapLut.sampleColor(resultModel, relativeY));
                                model.getPositions().add(relativeY);
                                model.setSelectCtrlId(model.getPositions().size() - 1);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                GradientPointStop stop = new GradientPointStop();
                                stop.setIndex(model.getPositions().size() - 1);
                                stop.setPoint(new PointF(relativeX, relativeY));
                                GradientStopHistory.getInstance().push(stop);
                                hasAddAction = true;
                                valueChanged();
                            } else {
                                float relativeX = ptX2RelativeX(centerX);
                                float relativeY = ptY2RelativeY(currentY);
                                //找到对应的点坐标
                                int addIndex = model.getPositions().size();
                                for (int i = 0; i < model.getPositions().size(); i++) {
                                    if (relativeY < model.getPositions().get(i)) {
                                        addIndex = i;
                                        break;
                                    }
                                }
                                sortColor();
                                model.getColors().add(addIndex, GradientMapLut.sampleColor(resultModel, relativeY));
                                model.getPositions().add(addIndex, relativeY);
                                model.setSelectCtrlId(addIndex);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                GradientPointStop stop = new GradientPointStop();
                                stop.setIndex(addIndex);
                                stop.setPoint(new PointF(relativeX, relativeY));
                                GradientStopHistory.getInstance().push(stop);
                                hasAddAction = true;
                                valueChanged();
                                return true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging needs a press that hit or added a point, and no long press that has
                // already fired.
                if (isValidPressed && !hasLongClick) {
                    double dxSquared = Math.pow(currentX - keyDownPoint.x, 2);
                    double dySquared = Math.pow(currentY - keyDownPoint.y, 2);

                    float distance = (float) Math.sqrt(dxSquared + dySquared);
                    // Crossing 4 dp cancels the long press, rules out a tap at ACTION_UP and
                    // enables moving for the rest of the gesture.
                    if (distance > DensityUtil.dp2px(4)) {
                        canOnLongClick = false;
                        longClickHandler.removeCallbacksAndMessages(null);
                        canMove = true;
                    }

                    if (canMove) {
                        //移动过程中，只是设置control ponit的水平移动，竖直移动坐标始终保持在正中
                        if (isHorizontal()) {
                            // Clamped to the bar's pixel span so the stored position stays between
                            // 0 and 1; with rectMargin 10, rectSize 40 and length 400, x is
                            // limited to 30 through 430.
                            if (currentX < rectMargin + rectSize * 1.0f / 2.0f) {
                                currentX = rectMargin + rectSize * 1.0f / 2.0f;
                            }
                            if (currentX > contentWidthPx + rectMargin + rectSize * 1.0f / 2.0f) {
                                currentX = contentWidthPx + rectMargin + rectSize * 1.0f / 2.0f;
                            }
                            float relativeX = ptX2RelativeX(currentX);
                            // Writes into model at selectCtrlId; because sortColor never reorders
                            // model, a dragged point keeps its index even after passing a
                            // neighbour, and only resultModel's order changes.
                            model.getPositions().set(model.getSelectCtrlId(), relativeX);
                        } else {
                            if (currentY < rectMargin + rectSize * 1.0f / 2.0f) {
                                currentY = rectMargin + rectSize * 1.0f / 2.0f;
                            }
                            if (currentY > contentHeightPx + rectMargin + rectSize * 1.0f / 2.0f) {
                                currentY = contentHeightPx + rectMargin + rectSize * 1.0f / 2.0f;
                            }
                            float relativeY = ptY2RelativeY(currentY);
                            model.getPositions().set(model.getSelectCtrlId(), relativeY);
                        }
                        sortColor();
                        invalidate();
                        valueChanged();
                        // Set only for a drag of an existing point; a drag straight after adding
                        // one leaves it false, so ACTION_UP records no separate move entry.
                        if (!hasAddAction && !isMovingForAction) {
                            isMovingForAction = true;
                        }
                    }
                }
                lastMovePointF.set(currentX, currentY);
                break;
            // A second finger cancels any pending long press.
            case MotionEvent.ACTION_POINTER_DOWN://针对多点触控
                longClickHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel without crossing the drag threshold counts as a tap on the selected
                // point, reported with its x pixel (centerX when vertical) and 0, unless a long
                // press has already fired.
                if (canOnLongClick) {//click
                    if (model.getSelectCtrlId() >= 0 && model.getSelectCtrlId() <= model.getPositions().size() - 1) {
                        if (changedListener != null && !hasLongClick) {
                            float relativePoint = model.getPositions().get(model.getSelectCtrlId());
                            PointF pointF = new PointF(isHorizontal() ? relativeX2ptX(relativePoint) : centerX,
                                    isHorizontal() ? centerY : relativeY2ptY(relativePoint));
                            changedListener.onPointTapped(model, pointF.x, 0);
                        }
                    }
                } else if (canMove && !hasAddAction && isMovingForAction) {

                    // Converts the up position with the same mapping the drag used; the coordinate
                    // across the bar comes from centerX or centerY.
                    float x = ptX2RelativeX(isHorizontal() ? currentX : centerX);
                    float y = ptY2RelativeY(isHorizontal() ? centerY : currentY);

                    PointF endPoint = new PointF(x, y);

                    // A GradientPointPairStop is pushed only when the start and end points differ
                    // in both coordinates; undo restores the start coordinate along the bar.
                    if (startMovePoint.x != endPoint.x && startMovePoint.y != endPoint.y) {
                        GradientPointPairStop moveAction = new GradientPointPairStop();
                        moveAction.setIndex(model.getSelectCtrlId());
                        moveAction.setStartPoint(new PointF(startMovePoint.x, startMovePoint.y));
                        moveAction.setEndPoint(endPoint);
                        GradientStopHistory.getInstance().push(moveAction);
                        valueChanged();
                    }
                }
                // Every per-gesture flag returns to its idle value so the next down starts fresh.
                longClickHandler.removeCallbacksAndMessages(null);
                isValidPressed = false;
                isOnLongClick = false;
                keyDownTime = 0;
                keyDownPoint.set(0, 0);
                canMove = false;
                hasAddAction = false;
                isMovingForAction = false;
                canOnLongClick = true;
                hasLongClick = false;
                break;
        }
        // The return value comes from View's default handling, except where an early return true
        // is taken above or a point was added on a down event.
        return super.onTouchEvent(event) || (event.getAction() == MotionEvent.ACTION_DOWN && hasAddAction);
    }

    /**
     * 删除当前的控制点
     */
    public void delCtrPt() {
        // Acts only while the view is VISIBLE; removeCurrentCtrlPt is the form without that check.
        if (getVisibility() == VISIBLE) {
            removeCurrentCtrlPt();
        }
    }

    /**
     * 移除当前的节点
     */
    public void removeCurrentCtrlPt() {
        // A valid selection is required; otherwise the method returns without doing anything.
        if (model.getPositions() == null || model.getSelectCtrlId() < 0
                || model.getSelectCtrlId() >= model.getPositions().size()) {
            return;
        }
        // At least one point must remain, so with a single point a toast is shown instead.
        if (model.getPositions().size() > 1) {
            int removeId = model.getSelectCtrlId();

            // The position is stored as both x and y because undo reads x when horizontal and y
            // when vertical; the color is stored too, so undo can reinsert the point at removeId.
            PointF point = new PointF(model.getPositions().get(removeId), model.getPositions().get(removeId));

            //记录操作
            GradientMixedStop stop = new GradientMixedStop();
            stop.setIndex(removeId);
            stop.setPoint(point);
            stop.setValue(model.getColors().get(removeId));
            GradientStopHistory.getInstance().push(stop);

            model.getPositions().remove(removeId);
            model.getColors().remove(removeId);
            // Clearing the selection to -1 means drawRects draws no point as selected and
            // setNewColor has nothing to apply to.
            model.setSelectCtrlId(-1);
            sortColor();
            invalidate();
            valueChanged();
        } else {
            ToastHelper.showToast(StringCipher.decrypt("lNnjjOLNhs7VnfjUluzhi/TvlNnpiszLlv7XhObShvLYhtL1"));
        }
    }

    /**
     * Passing null turns callbacks off, since every call site checks the listener first.
     */
    public void setChangedListener(ColorMapChangeListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Copies the lists and metadata into both models, then sorts and redraws; the listener is told
     * only when the incoming model has isCreateNew set.
     */
    public void setGradientModel(GradientMapModel gradientModel) {
        if (model == null) {
            model = new GradientMapModel();
        }
        model.setColors(gradientModel.getColors());
        model.setPositions(gradientModel.getPositions());
        model.setId(gradientModel.getId());
        model.setBuild(gradientModel.isBuild());
        model.setCreateNew(gradientModel.isCreateNew());
        model.setName(gradientModel.getName());
        if (resultModel == null) {
            resultModel = new GradientMapModel();
        }
        resultModel.setColors(gradientModel.getColors());
        resultModel.setPositions(gradientModel.getPositions());
        resultModel.setId(gradientModel.getId());
        resultModel.setBuild(gradientModel.isBuild());
        resultModel.setCreateNew(gradientModel.isCreateNew());
        resultModel.setName(gradientModel.getName());
        //重新设置后，需要进行重新绘制，并且回调到changed监听模型
        sortColor();
        invalidate();
        if (gradientModel.isCreateNew()) {
            valueChanged();
        }
    }

    /**
     * 设置一个颜色，要设置在当前选中的控制点上
     */
    public void setNewColor(int newColor) {
        // A GradientValueStop with the old and new colors is pushed before the write so undo can
        // restore the old color; with no valid selection nothing is changed, but the sort, redraw
        // and callback still run.
        int ctrlId = model.getSelectCtrlId();
        if (ctrlId >= 0 && ctrlId < model.getColors().size()) {
            GradientValueStop stop = new GradientValueStop();
            stop.setStartValue(model.getColors().get(ctrlId));
            stop.setEndValue(newColor);
            stop.setIndex(ctrlId);
            GradientStopHistory.getInstance().push(stop);
            model.getColors().set(ctrlId, newColor);
        }
        sortColor();
        invalidate();
        valueChanged();
    }

    /**
     * 设置某一个控制点的颜色
     */
    public void changeCtrlPtColor(int index, int newColor) {
        // Unlike setNewColor, this writes no history entry and does not notify the listener; it
        // only re-sorts and redraws.
        if (index < 0 || index >= model.getColors().size()) {
            return;
        }
        model.getColors().set(index, newColor);
        sortColor();
        invalidate();
    }


    /**
     * 内部值变化回调
     */
    private void valueChanged() {
        // Passes the sorted resultModel together with a lookup table built from it by
        // GradientMapLut.buildLut; the table is rebuilt on every call, including each move event
        // of a drag.
        if (changedListener != null) {
            changedListener.onGradientChanged(resultModel, GradientMapLut.buildLut(resultModel));
        }
    }

    /**
     * 是否正在撤销
     */
    private boolean isUnDo = false;

    /**
     * 撤销上一步操作
     */
    public void undo() {
        // isUnDo stays set while the body runs and is cleared at the end, so a nested call made
        // during undo, for instance from the listener inside valueChanged, returns at once.
        if (isUnDo) {
            return;
        }
        isUnDo = true;
        // The newest entry is only peeked and is removed after it has been applied; an entry whose
        // index is out of range for the current lists stays on the stack and nothing changes.
        GradientStop stop = GradientStopHistory.getInstance().peek();
        if (stop != null) {
            int index = stop.getIndex();
            // A point stop reverses an add by deleting the point at its index and clearing the
            // selection.
            if (stop instanceof GradientPointStop) {
                if (index >= 0 && index <= model.getPositions().size() - 1) {
                    model.getPositions().remove(index);
                    model.getColors().remove(index);
                    model.setSelectCtrlId(-1);
                    sortColor();
                    invalidate();
                    GradientStopHistory.getInstance().remove(stop);
                    valueChanged();
                }
            } else if (stop instanceof GradientPointPairStop) {
                // A pair stop reverses a drag by writing back the start coordinate along the bar,
                // x when horizontal and y when vertical.
                PointF fPoint = ((GradientPointPairStop) stop).getStartPoint();
                if (index >= 0 && index <= model.getPositions().size() - 1) {
                    model.getPositions().set(index, isHorizontal() ? fPoint.x : fPoint.y);
                    sortColor();
                    invalidate();
                    GradientStopHistory.getInstance().remove(stop);
                    valueChanged();
                }
            } else if (stop instanceof GradientMixedStop) {
                GradientMixedStop mixedStop = (GradientMixedStop) stop;
                PointF fPoint = mixedStop.getPoint();
                // A mixed stop reverses a delete by reinserting the position and color; here the
                // index may equal the list size, which appends the point.
                if (index >= 0 && index <= model.getPositions().size()) {
                    model.getPositions().add(index, isHorizontal() ? fPoint.x : fPoint.y);
                    model.getColors().add(index, mixedStop.getValue());
                    sortColor();
                    invalidate();
                    GradientStopHistory.getInstance().remove(stop);
                    valueChanged();
                }
            } else if (stop instanceof GradientValueStop) {
                // A value stop reverses a recolor by restoring its start color.
                GradientValueStop valueStop = (GradientValueStop) stop;
                if (index >= 0 && index <= model.getPositions().size() - 1) {
                    model.getColors().set(index, valueStop.getStartValue());
                    sortColor();
                    invalidate();
                    GradientStopHistory.getInstance().remove(stop);
                    valueChanged();
                }
            }
        } else {
            // With nothing recorded, only a toast is shown.
            ToastHelper.showToastRes(R.string.can_not_undo);
        }
        isUnDo = false;
    }
}
