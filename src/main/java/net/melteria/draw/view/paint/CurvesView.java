/*
 * Shows an editable tone-curve graph and turns each edit into per-channel lookup values. Each
 * CurvesChannel has one ChannelData holding its sorted control points, a spline built from them,
 * and curve points sampled once per pixel column for drawing. Touches select, drag or add control
 * points, rebuild that channel's spline and report the full 256-entry table to the listener. Every
 * add, move and removal is pushed to the shared CurvesHistory so undo can reverse the newest one.
 * reset must run before drawing or touch handling, since it is what fills the channel list.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.evretro.paintlib.filter.CurveAdjustment;
import net.evretro.paintlib.filter.curves.CurvesChannel;
import net.evretro.paintlib.model.curves.ChannelData;
import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import app.crypto.StringCipher;

import util.common.DensityUtil;

import app.paint.curves.CurvesState;
import app.paint.curves.CurvesSinglePointState;
import app.paint.curves.CurvesPointState;
import app.paint.curves.CurvesDualPointState;
import app.paint.curves.CurvesHistory;

import theme.ThemeUtils;

public class CurvesView extends View {

	/**
	 * Declared but not read by any code here.
	 */
	private final int ON_LONG_TIME = 800;

	public interface OnCurvesChangedListener {
		/**
		 * Gets the 256 by 4 table from getValues after every spline rebuild, reset included, so it
		 * fires once per channel on reset.
		 */
		void onCurveValuesChanged(float[][] values);

		/**
		 * Called at the start of every down event, before any hit testing.
		 */
		void onCurveTouchStart();

		/**
		 * Gets the view-pixel position of an interior control point that was released without
		 * being dragged.
		 */
		void onCtrlPtReleased(ChannelData channelData, float x, float y);
	}

	private OnCurvesChangedListener changedListener;

	private boolean hasInit = false;
	/**
	 * Upper limit on control points per channel; a down event adds a new point only while the
	 * count is below it.
	 */
	private int MaxCtrlPtCount = 16;

	private int contentWidthPx = 0;
	private int contentHeightPx = 0;

	private int crossColor = ResourceHelper.getColor(R.color.bg_item_night);
	private int crossWidth = ScreenUtils.dpToPx(1);

	private int lineColor = ResourceHelper.getColor(R.color.time_text_color);
	private int lineWidth = ScreenUtils.dpToPx(1);

	private int fillColor = Color.parseColor(StringCipher.decrypt("U1FfU1c2IA=="));

	private int rectWidth = ScreenUtils.dpToPx(8);
	private int rectHeight = ScreenUtils.dpToPx(8);

	/**
	 * Finger travel from the down position that must be passed before a drag moves anything.
	 */
	private int moveMinDist = DensityUtil.dpToPx(4);

	private int columnCount = 5;
	private int rowCount = 5;
	/**
	 * Margin around the grid so control circles drawn on its edges still fit; init replaces it
	 * when attributes are given.
	 */
	private int padding = rectWidth / 2 + ScreenUtils.dpToPx(2);

	private int strokeWidth = ScreenUtils.dpToPx(1);

	private Path brokenPath = new Path();

	private Paint bgPaint = new Paint();
	private Paint crossPaint = new Paint();
	private Paint linePaint = new Paint();
	private Paint rectPaint = new Paint();

	private RectF mRectF = new RectF();

	private int bgColor;
	private CurvesChannel currentChannel = CurvesChannel.RgbChannel;

	/**
	 * Indexed by CurvesChannel ordinal, which holds because reset creates one entry per enum value
	 * in enum order.
	 */
	private ArrayList<ChannelData> channelDatas = new ArrayList<>();

	private boolean canMove = true;
	private PointF keyDownPoint = new PointF();
	private long keyDownTime = 0;
	private boolean isOnLongClick = false;

	/**
	 * With 20dp at a density of 3, that is 60px, so the threshold is 3600 squared pixels.
	 */
	private final int HitedDD = (int) Math.pow(DensityUtil.dpToPx(20), 2);//手指点按时，认为是点到曲线上的范围距离的平方

	private boolean isValidPressed = false;

	/**
	 * Pixel offset from the finger to the hit point at down, added back while dragging so the
	 * point does not jump under the finger.
	 */
	private PointF pressOffset = new PointF();

	/**
	 * Set when a down event adds a point, so the drag that follows does not also record a move in
	 * the history.
	 */
	private boolean hasAddAction = false;
	/**
	 * Set once an existing point is dragged, so the up event records its move as one history
	 * entry.
	 */
	private boolean isMovingForAction = false;
	/**
	 * Start of a drag in spline units; replaced by the hit point's own position when an existing
	 * point is pressed, and used as the undo target.
	 */
	private PointF startMovePoint = new PointF();

	private Rect mCrossRect = new Rect();
	private Rect mBgRect = new Rect();

	/**
	 * Guards undo against being entered again while it is still running.
	 */
	private boolean isUnDo = false;

	public CurvesView(Context context) {
		this(context, null);
	}

	public CurvesView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurvesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CurvesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Rebuilds one channel's spline from its control points, resamples it at every pixel column,
	 * and sends the new table to the listener.
	 */
	private void buildSpline(CurvesChannel channel) {
		ChannelData channelData = channelDatas.get(channel.ordinal());

		ArrayList<PointF> ctrlPts = channelData.getCtrlPts();
		CurveAdjustment cureSpline = channelData.getSpline();
		channelData.setChanged(true);
		if (ctrlPts.size() >= 2) {
			// Two points get a midpoint inserted, so the spline is always built from at least
			// three knots; for (0,0) to (255,255) this gives the straight identity line.
			if (ctrlPts.size() == 2) {
				float[] xs, ys;
				xs = new float[3];
				ys = new float[3];
				xs[0] = ctrlPts.get(0).x;
				xs[1] = (ctrlPts.get(0).x + ctrlPts.get(1).x) / 2;
				xs[2] = ctrlPts.get(1).x;

				ys[0] = ctrlPts.get(0).y;
				ys[1] = (ctrlPts.get(0).y + ctrlPts.get(1).y) / 2;
				ys[2] = ctrlPts.get(1).y;
				cureSpline.build(channelData.getNativeSpLine(), xs, ys, 3, 0, 0);
				// Only the untouched diagonal marks the channel as unchanged, so getValues can
				// give it an identity column.
				if (ctrlPts.get(0).x == 0 && ctrlPts.get(0).y == 0 && ctrlPts.get(1).x == 255 && ctrlPts.get(1).y == 255) {
					channelData.setChanged(false);
				}
			} else {
				float[] xs, ys;
				xs = new float[ctrlPts.size()];
				ys = new float[ctrlPts.size()];
				for (int i = 0; i < ctrlPts.size(); i++) {
					xs[i] = ctrlPts.get(i).x;
					ys[i] = ctrlPts.get(i).y;
				}
				cureSpline.build(channelData.getNativeSpLine(), xs, ys, ctrlPts.size(), 0, 0);
			}
		}

		int ptBeginx = padding;
		int ptEndx = padding + contentWidthPx;

		if (channelData.getAllPts() == null) {
			channelData.setAllPts(new ArrayList<PointF>());
		}

		ArrayList<PointF> allPts = channelData.getAllPts();
		allPts.clear();
		PointF temp = channelData.getCtrlPts().get(0);
		PointF temp2 = channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1);

		// Pixel columns map to spline x; with padding 4 and width 510, column 259 gives x = 255 *
		// 255 / 510 = 127.5.
		for (int i = ptBeginx; i <= ptEndx; i += 1) {
			PointF pointf = new PointF();

			float splineX = ptX2SplineX(i);
			float splineY = cureSpline.getValue(channelData.getNativeSpLine(), splineX);
			pointf.x = splineX;

			// Outside the first and last control x, the curve is held flat at its end values
			// instead of extending the spline.
			if (splineX >= temp.x && splineX <= temp2.x) {
				pointf.y = splineY;
			} else if (splineX < temp.x) {
				pointf.y = cureSpline.getValue(channelData.getNativeSpLine(), temp.x);
			} else {
				pointf.y = cureSpline.getValue(channelData.getNativeSpLine(), temp2.x);
			}

			allPts.add(pointf);
		}

		if (changedListener != null) {
			changedListener.onCurveValuesChanged(getValues());
		}
	}

	/**
	 * Draws each control point of the current channel as a ring, then marks the selected one with
	 * a filled dot.
	 */
	private void drawCtrPoint(Canvas canvas) {
		ChannelData channelData = channelDatas.get(currentChannel.ordinal());

		for (int i = 0; i < channelData.getCtrlPts().size(); i++) {
			PointF point = channelData.getCtrlPts().get(i);

			float xx = splineX2PtX(point.x);
			float yy = splineY2PtY(point.y);
			rectPaint.setColor(fillColor);
			rectPaint.setStyle(Paint.Style.FILL);

			// Clamped inside the content, inset by the stroke width, so points on the grid border
			// are not cut off.
			if (xx < padding + strokeWidth) {
				xx = padding + strokeWidth;
			}
			if (yy < padding + strokeWidth) {
				yy = padding + strokeWidth;
			}
			if (xx > padding + contentWidthPx - strokeWidth) {
				xx = padding + contentWidthPx - strokeWidth;
			}
			if (yy > padding + contentHeightPx - strokeWidth) {
				yy = padding + contentHeightPx - strokeWidth;
			}

			// A filled circle covered by a white one 0.67dp smaller leaves a coloured ring.
			canvas.drawCircle(xx, yy, rectWidth / 2, rectPaint);
			rectPaint.setColor(Color.WHITE);
			canvas.drawCircle(xx, yy, rectWidth / 2 - ScreenUtils.dpToPx(0.67f), rectPaint);
		}

		// The selected index is -1 when nothing is selected, so this dot is drawn only for a real
		// selection.
		if (channelData.getSelectedCtrlPtIdx() >= 0) {
			rectPaint.setColor(fillColor);
			rectPaint.setStyle(Paint.Style.FILL);
			PointF point = channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx());
			float xx = splineX2PtX(point.x);
			float yy = splineY2PtY(point.y);

			if (xx < padding + strokeWidth) {
				xx = padding + strokeWidth;
			}
			if (yy < padding + strokeWidth) {
				yy = padding + strokeWidth;
			}
			if (xx > padding + contentWidthPx - strokeWidth) {
				xx = padding + contentWidthPx - strokeWidth;
			}
			if (yy > padding + contentHeightPx - strokeWidth) {
				yy = padding + contentHeightPx - strokeWidth;
			}

			canvas.drawCircle(xx, yy, ScreenUtils.dpToPx(5) / 2, rectPaint);
		}
	}

	/**
	 * Joins neighbouring sampled points with straight segments; the y mapping clamps values to
	 * 0..255, so the line never leaves the grid.
	 */
	private void drawLine(Canvas canvas, ChannelData channelData) {
		brokenPath.reset();
		ArrayList<PointF> allPts = channelData.getAllPts();

		if (allPts.size() > 0) {
			for (int i = 1; i < allPts.size(); i++) {
				float startX = allPts.get(i - 1).x;
				float startY = allPts.get(i - 1).y;

				float endX = allPts.get(i).x;
				float endY = allPts.get(i).y;
				canvas.drawLine(splineX2PtX(startX), splineY2PtY(startY), splineX2PtX(endX), splineY2PtY(endY), linePaint);
			}
		}
	}

	/**
	 * Builds the lookup table as values[input][channel] for up to four channels, one column per
	 * ChannelData in ordinal order.
	 */
	private float[][] getValues() {
		float[][] values = new float[256][4];

		for (int i = 0; i < 4; i++) {
			if (i >= channelDatas.size()) {
				break;
			}
			// Unchanged channels get the identity mapping, so values[j][i] = j.
			if (channelDatas.get(i).isChanged()) {
				ChannelData channelData = channelDatas.get(i);

				float peakX = channelData.getCtrlPts().get(0).x;
				float peakY = channelData.getSpline().getValue(channelData.getNativeSpLine(), peakX);

				float peakEndX = channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).x;
				float peakEndY = channelData.getSpline().getValue(channelData.getNativeSpLine(), peakEndX);

				for (int j = 0; j < 256; j++) {
					// Inputs below the first control x take the curve value there, and inputs from
					// the last control x on take the value at the end.
					if (j < peakX) {
						values[j][i] = peakY;
					} else if (j < peakEndX) {
						float y = channelData.getSpline().getValue(channelData.getNativeSpLine(), j);
						// Spline output between the end points can overshoot, so it is clamped to
						// 0..255.
						y = Math.max(0, Math.min(255, y));
						values[j][i] = y;
					} else {
						values[j][i] = peakEndY;
					}
				}
			} else {
				for (int j = 0; j < 256; j++) {
					values[j][i] = j;
				}
			}

		}

		return values;
	}

	/**
	 * Styled attributes are read only when attrs is given; otherwise the field initializers stay
	 * in effect.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QuXian);
			MaxCtrlPtCount = ta.getInt(R.styleable.QuXian_max_ctrl_pt_count, 16);
			bgColor = ta.getColor(R.styleable.QuXian_quxian_bg_color, ThemeUtils.resolveContextAttr(getContext(), R.attr.quxian_bg_color).data);
			crossColor = ta.getColor(R.styleable.QuXian_quxian_cross_color, ThemeUtils.resolveContextAttr(getContext(), R.attr.quxian_cross_color).data);
			crossWidth = (int) ta.getDimension(R.styleable.QuXian_quxian_cross_width, ScreenUtils.dpToPx(2));
			lineColor = ta.getColor(R.styleable.QuXian_quxian_line_color, ThemeUtils.resolveContextAttr(getContext(), R.attr.quxian_line_color).data);
			lineWidth = (int) ta.getDimension(R.styleable.QuXian_quxian_line_width, ScreenUtils.dpToPx(1));
			fillColor = ta.getColor(R.styleable.QuXian_quxian_rect_color, ThemeHelper.getAccentColor(getContext()));
			rectWidth = (int) ta.getDimension(R.styleable.QuXian_quxian_rect_width, ScreenUtils.dpToPx(8));
			rectHeight = (int) ta.getDimension(R.styleable.QuXian_quxian_rect_height, ScreenUtils.dpToPx(8));
			columnCount = ta.getInt(R.styleable.QuXian_quxian_column_count, 5);
			rowCount = ta.getInt(R.styleable.QuXian_quxian_row_count, 5);
			// Here padding becomes half the point diameter, without the 2dp the field initializer
			// adds.
			padding = (int) (rectWidth * 1.f / 2.f);
			ta.recycle();
		}
		initPaint();
	}

	/**
	 * Rebuilds every channel's spline from its current control points after a later size change;
	 * unlike buildSpline, it adds no midpoint and does not notify the listener.
	 */
	private void initData() {
		for (int i = 0; i < channelDatas.size(); i++) {
			ChannelData channelData = channelDatas.get(i);
			float[] xs, ys;
			xs = new float[channelData.getCtrlPts().size()];
			ys = new float[channelData.getCtrlPts().size()];

			for (int j = 0; j < xs.length; j++) {
				xs[j] = channelData.getCtrlPts().get(j).x;
				ys[j] = channelData.getCtrlPts().get(j).y;
			}
			channelData.getSpline().build(channelData.getNativeSpLine(), xs, ys, xs.length, 0, 0);
		}
	}

	/**
	 * Copies the colour and width fields into the paints, so it must run again whenever those
	 * fields change.
	 */
	private void initPaint() {
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(bgColor);

		crossPaint.setStyle(Paint.Style.FILL);
		crossPaint.setAntiAlias(true);
		crossPaint.setColor(crossColor);

		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineWidth);

		rectPaint.setStyle(Paint.Style.FILL);
		rectPaint.setAntiAlias(true);
		rectPaint.setStrokeWidth(strokeWidth);
		rectPaint.setColor(lineColor);
	}

	/**
	 * Inverse of splineX2PtX; with padding 4 and width 510, pixel 514 maps to 255.
	 */
	private float ptX2SplineX(float ptxValue) {
		return (ptxValue - padding) / contentWidthPx * 255;
	}

	/**
	 * Y is flipped so the top of the content is 255; with padding 4 and height 400, y = 4 gives
	 * 255 and y = 404 gives 0.
	 */
	private float ptY2SplineY(float ptyValue) {
		return (contentHeightPx - (ptyValue - padding)) / (float) contentHeightPx * 255;
	}

	private float splineX2PtX(float splinePtValue) {
		float ptX = splinePtValue / 255 * contentWidthPx + padding;
		return ptX;
	}

	/**
	 * Clamps to 0..255 first, so curve overshoot draws on the grid border.
	 */
	private float splineY2PtY(float splinePtValue) {
		float realVaue = Math.min(255, Math.max(0, splinePtValue));
		float ptY = (1 - (realVaue / 255)) * contentHeightPx + padding;
		return ptY;
	}

	/**
	 * Clears the shared history and releases each channel's native spline through its
	 * CurveAdjustment.
	 */
	public void dispose() {
		CurvesHistory.getInstance().clear();
		if (channelDatas != null) {
			for (int i = 0; i < channelDatas.size(); i++) {
				channelDatas.get(i).getSpline().dispose(channelDatas.get(i).getNativeSpLine());
			}
		}
	}

	/**
	 * Paints the background, the grid bars, the current channel's curve and its control points, in
	 * that order, so each layer covers the one before it.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		{//画背景
			mBgRect.left = padding;
			mBgRect.top = padding;
			mBgRect.right = padding + contentWidthPx;
			mBgRect.bottom = padding + contentHeightPx;
			canvas.drawRect(mBgRect, bgPaint);
		}

		//画列表的行和列

		//先画列
		for (int i = 0; i < columnCount; i++) {
			// The first loop draws columnCount horizontal bars across the full width, with the
			// first and last flush against the top and bottom edges.
			mCrossRect.left = mBgRect.left;
			mCrossRect.right = mBgRect.right;

			if (i == 0) {
				mCrossRect.top = mBgRect.top;
				mCrossRect.bottom = mCrossRect.top + crossWidth;
			} else if (i == columnCount - 1) {
				mCrossRect.top = mBgRect.bottom - crossWidth;
				mCrossRect.bottom = mBgRect.bottom;
			} else {
				// Evenly spaced by height; with a height of 400 and 5 bars, the gap is 100, so
				// inner bars centre at 100, 200 and 300. This branch runs only for inner bars, so
				// a count of 1 never divides by zero.
				int gap = mBgRect.height() / (columnCount - 1);
				mCrossRect.top = mBgRect.top + gap * i - crossWidth / 2;
				mCrossRect.bottom = mBgRect.top + gap * i + crossWidth / 2;
			}
			canvas.drawRect(mCrossRect, crossPaint);
		}

		//再画行
		for (int i = 0; i < rowCount; i++) {
			mCrossRect.top = mBgRect.top;
			mCrossRect.bottom = mBgRect.bottom;

			if (i == 0) {
				mCrossRect.left = mBgRect.left;
				mCrossRect.right = mCrossRect.left + crossWidth;
			} else if (i == rowCount - 1) {
				mCrossRect.left = mBgRect.right - crossWidth;
				mCrossRect.right = mBgRect.right;
			} else {
				// The second loop places rowCount vertical bars across the width in the same way.
				int gap = mBgRect.width() / (rowCount - 1);
				mCrossRect.left = mBgRect.left + gap * i - crossWidth / 2;
				mCrossRect.right = mBgRect.left + gap * i + crossWidth / 2;
			}
			canvas.drawRect(mCrossRect, crossPaint);
		}

		ChannelData channelData;

		// Only the selected channel's curve is drawn, in its own colour; RGB uses the themed line
		// colour.
		if (currentChannel == CurvesChannel.RedChannel) {
			channelData = channelDatas.get(CurvesChannel.RedChannel.ordinal());
			linePaint.setColor(ResourceHelper.getColor(R.color._CC5555));
			drawLine(canvas, channelData);
		}

		if (currentChannel == CurvesChannel.GreenChannel) {
			channelData = channelDatas.get(CurvesChannel.GreenChannel.ordinal());
			linePaint.setColor(ResourceHelper.getColor(R.color._738E66));
			drawLine(canvas, channelData);
		}

		if (currentChannel == CurvesChannel.BlueChannel) {
			channelData = channelDatas.get(CurvesChannel.BlueChannel.ordinal());
			linePaint.setColor(ResourceHelper.getColor(R.color._6698C9));
			drawLine(canvas, channelData);
		}

		if (currentChannel == CurvesChannel.RgbChannel) {
			channelData = channelDatas.get(CurvesChannel.RgbChannel.ordinal());
			linePaint.setColor(lineColor);
			drawLine(canvas, channelData);
		}

		drawCtrPoint(canvas);
	}

	public CurvesChannel getChannel() {
		return currentChannel;
	}

	/**
	 * The content area is the view size minus the margin on both sides and the view's own padding;
	 * the first call also seeds the curves through reset.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		contentWidthPx = w - padding * 2 - getPaddingLeft() - getPaddingRight();
		contentHeightPx = h - padding * 2 - getPaddingTop() - getPaddingBottom();

		if (hasInit) {
			initData();
		} else {
			hasInit = true;
			reset();//当空间初始化的时候，先重置一下曲线
		}
	}

	/**
	 * On down, presses near a point select it; otherwise, near the curve, a new point is added and
	 * selected. Move drags the selection, and up records history and clears the gesture state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		ChannelData channelData = channelDatas.get(currentChannel.ordinal());

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Spline position of the finger, kept as the drag origin if no existing point is
				// hit.
				startMovePoint.set(ptX2SplineX(x), ptY2SplineY(y));
				if (changedListener != null) {
					changedListener.onCurveTouchStart();
				}
				int nearest_ptidx = -1;
				float nearest_dd = 99999;
				float down_dx = 0, down_dy = 0, dx, dy, dd;
				for (int i = 0; i < channelData.getCtrlPts().size(); i++) {
					PointF point = channelData.getCtrlPts().get(i);
					float xx = splineX2PtX(point.x);
					float yy = splineY2PtY(point.y);
					dx = xx - x;
					dy = yy - y;
					dd = dx * dx + dy * dy;
					// Picks the closest control point within the hit radius; points farther away
					// are ignored even when none is closer.
					if (dd < HitedDD && (dd < nearest_dd)) {
						nearest_dd = dd;
						nearest_ptidx = i;
						down_dx = dx;
						down_dy = dy;
					}
				}

				if (nearest_ptidx >= 0) {
					pressOffset.x = down_dx;
					pressOffset.y = down_dy;
					channelData.setSelectedCtrlPtIdx(nearest_ptidx);
					startMovePoint.set(channelData.getCtrlPts().get(nearest_ptidx));
					isValidPressed = true;

					keyDownPoint.set(x, y);
					keyDownTime = System.currentTimeMillis();

					invalidate();

					// Adding needs free capacity; at MaxCtrlPtCount, a miss on existing points
					// only falls through to the base handler.
					return true;
				} else if (channelData.getCtrlPts().size() < MaxCtrlPtCount) {
					if (x < padding) {
						return super.onTouchEvent(event);
					}

					if (x < splineX2PtX(channelData.getCtrlPts().get(0).x)) {//当手指按下的坐标x小于第一个控制点时
						dy = y - splineY2PtY(channelData.getCtrlPts().get(0).y);
						// Left of the first point, only the vertical distance to that point is
						// tested, and the new point becomes index 0.
						if (dy * dy < HitedDD) {
							float splineX = ptX2SplineX(x);
							float splineY = ptY2SplineY(y);
							channelData.getCtrlPts().add(0, new PointF(splineX, splineY));
							channelData.setSelectedCtrlPtIdx(0);
							isValidPressed = true;

							pressOffset.set(0, 0);
							buildSpline(currentChannel);
							invalidate();

							CurvesSinglePointState pointState = new CurvesSinglePointState();
							pointState.setChannel(currentChannel);
							pointState.setChannelIndex(0);
							pointState.setPoint(new PointF(splineX, splineY));
							CurvesHistory.getInstance().push(pointState);

							// The add is already recorded as its own history entry, so a drag in
							// the same gesture must not be recorded as a move.
							hasAddAction = true;
							return true;
						}

					} else if (x < padding + contentWidthPx) {
						// Right of the last point, the new point is appended after it when the
						// finger is vertically close to it.
						if (x > splineX2PtX(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).x)) {
							dy = y - splineY2PtY(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).y);
							if (dy * dy < HitedDD) {
								float splineX = ptX2SplineX(x);
								float splineY = ptY2SplineY(y);
								channelData.getCtrlPts().add(new PointF(splineX, splineY));
								channelData.setSelectedCtrlPtIdx(channelData.getCtrlPts().size() - 1);
								isValidPressed = true;
								pressOffset.set(0, 0);
								buildSpline(currentChannel);
								invalidate();

								CurvesSinglePointState pointState = new CurvesSinglePointState();
								pointState.setChannel(currentChannel);
								pointState.setChannelIndex(channelData.getCtrlPts().size() - 1);
								pointState.setPoint(new PointF(splineX, splineY));
								CurvesHistory.getInstance().push(pointState);

								hasAddAction = true;
								return true;
							}
						} else {
							// Between the end points, the finger is compared with the curve's own
							// height at that x.
							float splineX = ptX2SplineX(x);
							float splineY = channelData.getSpline().getValue(channelData.getNativeSpLine(), splineX);
							dy = y - splineY2PtY(splineY);

							if (dy * dy < HitedDD) {
								int idx_insert = 0;
								// Finds the first point with a larger x, so the list stays sorted
								// by x after insertion.
								while (idx_insert < channelData.getCtrlPts().size()) {
									if (splineX < channelData.getCtrlPts().get(idx_insert).x) {
										break;
									} else {
										idx_insert += 1;
									}
								}
								// The inserted point is rounded to whole spline units; the curve
								// height is used, not the finger's y, so the curve does not jump.
								PointF pointF = new PointF(Math.round(splineX), Math.round(splineY));
								channelData.getCtrlPts().add(idx_insert, pointF);
								channelData.setSelectedCtrlPtIdx(idx_insert);
								isValidPressed = true;
								pressOffset.set(0, 0);
								buildSpline(currentChannel);
								invalidate();

								CurvesSinglePointState pointState = new CurvesSinglePointState();
								pointState.setChannel(currentChannel);
								pointState.setChannelIndex(idx_insert);
								pointState.setPoint(pointF);
								CurvesHistory.getInstance().push(pointState);

								hasAddAction = true;
								return true;
							}
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float dis = (float) Math.sqrt(Math.pow(x - keyDownPoint.x, 2) + Math.pow(y - keyDownPoint.y, 2));//移动的距离
				// Once the threshold is passed, canMove stays true until the gesture ends.
				if (dis > moveMinDist) {
					canMove = true;
				}
				if (canMove) {
					if (isValidPressed) {
						{
							float xx, yy;
							// X is kept at least rectWidth pixels from the neighbouring points, so
							// points cannot cross or stack and x stays sorted.
							xx = x + pressOffset.x;
							if (channelData.getSelectedCtrlPtIdx() == 0) {//当手指按住的第一个点时（即所选控制点为第一个点）
								float tmp = splineX2PtX(channelData.getCtrlPts().get(1).x);
								xx = Math.min(Math.max(xx, padding * 1.0f), tmp - rectWidth);
							} else if (channelData.getSelectedCtrlPtIdx() + 1 == channelData.getCtrlPts().size()) {//当手指按住的是最后一个点时
								float tmp = splineX2PtX(channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx() - 1).x);
								xx = Math.min(Math.max(xx, tmp + rectWidth), padding * 1.0f + contentWidthPx);
							} else {
								float tmp0 = splineX2PtX(channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx() - 1).x);
								float tmp1 = splineX2PtX(channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx() + 1).x);
								xx = Math.min(Math.max(xx, tmp0 + rectWidth), tmp1 - rectWidth);
							}

							yy = y + pressOffset.y;
							// Y is clamped to the content area, so spline y stays within 0..255.
							yy = Math.max(Math.min(yy, padding * 1.0f + contentHeightPx), padding * 1.0f);

							channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx()).x = ptX2SplineX(xx);
							channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx()).y = ptY2SplineY(yy);
							buildSpline(currentChannel);
							invalidate();

							if (!hasAddAction) {
								isMovingForAction = true;
							}
						}
					} else {
						// Without a valid press, a move only checks whether the finger is over a
						// point or the curve and consumes the event if so; nothing is changed.
						if (x >= padding && x <= padding + contentWidthPx) {
							int nearest_ptidx = -1;
							float nearest_dd = 99999;
							float dx, dy, dd;
							for (int i = 0; i < channelData.getCtrlPts().size(); i++) {
								PointF point = channelData.getCtrlPts().get(i);
								float xx = splineX2PtX(point.x);
								float yy = splineY2PtY(point.y);
								dx = xx - x;
								dy = yy - y;
								dd = dx * dx + dy * dy;
								if (dd < HitedDD && (dd < nearest_dd)) {
									nearest_dd = dd;
									nearest_ptidx = i;
								}
							}

							if (nearest_ptidx >= 0) {
								return true;
							} else {
								if (x < splineX2PtX(channelData.getCtrlPts().get(0).x)) {
									dy = y - splineY2PtY(channelData.getCtrlPts().get(0).y);
									if (dy * dy < HitedDD) {
										return true;
									}
								} else if (x > splineX2PtX(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).x)) {
									dy = y - splineY2PtY(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).y);
									if (dy * dy < HitedDD) {
										return true;
									}
								} else {
									float splineX = ptX2SplineX(x);
									float splineY = channelData.getSpline().getValue(channelData.getNativeSpLine(), splineX);

									dy = y - splineY2PtY(splineY);

									if (dy * dy < HitedDD) {
										return true;
									}
								}
							}
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A tap with no drag on an interior point reports it; the first and last points
				// never trigger this callback.
				if (event.getAction() == MotionEvent.ACTION_UP && !canMove) {
					if (channelData.getSelectedCtrlPtIdx() > 0 && channelData.getSelectedCtrlPtIdx() < channelData.getCtrlPts().size() - 1) {
						if (changedListener != null) {
							PointF ctrlPt = channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx());
							PointF extra = new PointF(splineX2PtX(ctrlPt.x), splineY2PtY(ctrlPt.y));
							changedListener.onCtrlPtReleased(channelData, extra.x, extra.y);
						}
					}
				}
				// A drag of an existing point is recorded with its start and end positions, so
				// undo can put it back.
				if (!hasAddAction && isMovingForAction) {
					PointF endPoint = new PointF(ptX2SplineX(x), ptY2SplineY(y));
					if (startMovePoint.x != endPoint.x && startMovePoint.y != endPoint.y) {
						CurvesDualPointState pointState = new CurvesDualPointState();
						pointState.setChannel(currentChannel);
						pointState.setChannelIndex(channelData.getSelectedCtrlPtIdx());
						pointState.setPoint(new PointF(startMovePoint.x, startMovePoint.y));
						pointState.setSecondPoint(endPoint);
						CurvesHistory.getInstance().push(pointState);
					}

				}
				// Clears all per-gesture state, so the next down starts fresh.
				isValidPressed = false;
				isOnLongClick = false;
				keyDownTime = 0;
				keyDownPoint.set(0, 0);
				canMove = false;
				hasAddAction = false;
				isMovingForAction = false;

				break;
			default:
				break;
		}
		// Events not consumed above go to the base View handler.
		return super.onTouchEvent(event);
	}

	/**
	 * Resolves the themed background, grid and line colours again and applies them to the paints.
	 */
	public void onUiChanged() {
		bgColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.quxian_bg_color).data;
		crossColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.quxian_cross_color).data;
		lineColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.quxian_line_color).data;

		initPaint();

		invalidate();
	}

	/**
	 * Removes the selected point only while more than two remain, so each channel keeps its two
	 * ends.
	 */
	public void removeCurrentCtrlPt() {
		ChannelData channelData = channelDatas.get(currentChannel.ordinal());
		if (channelData.getSelectedCtrlPtIdx() >= 0 && channelData.getCtrlPts().size() > 2) {
			int selectedCtrlPtIdx = channelData.getSelectedCtrlPtIdx();
			PointF selectedCtrlPt = channelData.getCtrlPts().get(selectedCtrlPtIdx);

			// Records the point's position and index before removal, so undo can put it back in
			// the same place.
			CurvesPointState pointState = new CurvesPointState();
			pointState.setChannel(currentChannel);
			pointState.setChannelIndex(selectedCtrlPtIdx);
			pointState.setPoint(new PointF(selectedCtrlPt.x, selectedCtrlPt.y));
			CurvesHistory.getInstance().push(pointState);

			channelData.getCtrlPts().remove(selectedCtrlPtIdx);
			channelData.setSelectedCtrlPtIdx(-1);
			buildSpline(currentChannel);
			invalidate();
		}
	}

	/**
	 * Makes every channel an identity line from (0,0) to (255,255) with nothing selected. The
	 * first call also creates each ChannelData and its native spline.
	 */
	public void reset() {
		int i;

		// Each channel's list gets its own copies of these two PointF objects, since a drag
		// mutates points in place.
		PointF left = new PointF(0, 0);
		PointF rest = new PointF(255, 255);

		// Later calls reuse the existing splines and only replace the point lists.
		if (channelDatas.size() > 0) {
			for (i = 0; i < channelDatas.size(); i++) {
				ChannelData channelData = channelDatas.get(i);
				ArrayList<PointF> listTemp = new ArrayList<PointF>();
				listTemp.add(new PointF(left.x, left.y));
				listTemp.add(new PointF(rest.x, rest.y));
				channelData.setCtrlPts(listTemp);
				channelData.setSelectedCtrlPtIdx(-1);
				channelData.setChanged(false);
				buildSpline(CurvesChannel.values()[i]);
			}
		} else {
			for (i = 0; i < CurvesChannel.values().length; i++) {
				ChannelData channelData = new ChannelData();
				channelData.setChannel(CurvesChannel.values()[i]);
				ArrayList<PointF> listTemp = new ArrayList<PointF>();
				listTemp.add(new PointF(left.x, left.y));
				listTemp.add(new PointF(rest.x, rest.y));
				channelData.setCtrlPts(listTemp);
				channelData.setSelectedCtrlPtIdx(-1);
				channelData.setChanged(false);
				CurveAdjustment spline = new CurveAdjustment();
				channelData.setNativeSpLine(spline.create());
				channelData.setSpline(spline);
				channelDatas.add(channelData);
				buildSpline(CurvesChannel.values()[i]);
			}
		}
		// Clears history after the rebuild, because earlier entries refer to points that no longer
		// exist.
		CurvesHistory.getInstance().clear();
		invalidate();
	}

	/**
	 * Only changes which channel is drawn and edited; each channel keeps its own points.
	 */
	public void setChannel(CurvesChannel channel) {
		currentChannel = channel;
		invalidate();
	}

	public void setCurvesChangedListener(OnCurvesChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	/**
	 * Reverses the newest history entry: an added point is removed, a moved point returns to its
	 * start, and a removed point is put back.
	 */
	public void undo() {
		if (isUnDo) {
			return;
		} else {
			isUnDo = true;
		}
		// The entry stays in history when its index does not fit the current point list.
		CurvesState curvesState = CurvesHistory.getInstance().peek();
		if (curvesState != null) {
			CurvesChannel currentChannel = curvesState.getChannel();
			ChannelData channelData = channelDatas.get(currentChannel.ordinal());

			int channelIndex = curvesState.getChannelIndex();

			// Adding a point pushed this state type, so undo deletes the point at that index.
			if (curvesState instanceof CurvesSinglePointState) {//删除这个点
				if (channelIndex >= 0 && channelIndex <= channelData.getCtrlPts().size() - 1) {
					channelData.getCtrlPts().remove(channelIndex);
					channelData.setSelectedCtrlPtIdx(-1);
					buildSpline(currentChannel);
					invalidate();

					CurvesHistory.getInstance().remove(curvesState);
				}
			} else if (curvesState instanceof CurvesDualPointState) {//把这个点恢复到原来的位置
				PointF point = ((CurvesDualPointState) curvesState).getPoint();
				// Restores the position saved when the drag started, by setting the existing
				// PointF in place.
				if (channelIndex >= 0 && channelIndex <= channelData.getCtrlPts().size() - 1) {
					channelData.getCtrlPts().get(channelIndex).set(point.x, point.y);
					buildSpline(currentChannel);
					invalidate();

					CurvesHistory.getInstance().remove(curvesState);
				}
			} else if (curvesState instanceof CurvesPointState) {//重新添加一个点
				PointF point = ((CurvesPointState) curvesState).getPoint();
				if (channelIndex >= 0 && channelIndex <= channelData.getCtrlPts().size()) {

					int idx_insert = 0;
					while (idx_insert < channelData.getCtrlPts().size()) {
						if (point.x < channelData.getCtrlPts().get(idx_insert).x) {
							break;
						} else {
							idx_insert += 1;
						}
					}

					// The point goes back at the index it was removed from.
					channelData.getCtrlPts().add(channelIndex, point);
					buildSpline(currentChannel);
					invalidate();

					CurvesHistory.getInstance().remove(curvesState);
				}
			}
		} else {
			// An empty history shows a toast instead of changing anything.
			ToastHelper.show(R.string.can_not_undo);
		}
		isUnDo = false;
	}
}
