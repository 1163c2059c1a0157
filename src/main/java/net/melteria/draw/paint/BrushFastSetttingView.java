/*
 * Turns vertical drag gestures on two thumb views into brush opacity and width, and writes each
 * value into the current brush builder held in AppState. A touch-down on either thumb reloads the
 * ranges and the thumb positions from the builder through setValues, and then shows the preview,
 * the value label and the background. Each move shifts the thumb by the raw-Y delta and converts
 * its position into a value. Touch-up resets the visuals and saves the brush through DraftDao. The
 * two public ...ByDevice methods run the same conversion from a fixed step instead of a drag.
 */
package net.melteria.draw.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.BrushFastSettingPreviewView;

import util.common.DensityUtil;

import app.state.AppState;

import app.database.DraftDao;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class BrushFastSetttingView extends RelativeLayout {

    /**
     * Receives every opacity or width value that changePenOpacity or changePenWidth computes, just
     * before the builder is updated.
     */
    public interface SizeChangeListener {
        void onWidthChanged(float width);
        void onOpacityChanged(float opacity);
    }

    /**
     * Records which thumb owns the current drag, so that move events from the other thumb are
     * ignored.
     */
    static final int STATE_NONE = 0;
    static final int STATE_CHANGE_OPACITY = 1;
    static final int STATE_CHANGE_WIDTH = 2;

    /**
     * The thumbs suffixed 2 are dragged, and their Y holds the slider position. Those suffixed 1
     * are shown only while active. Those suffixed 3 take the normal or selected drawable and a 2dp
     * margin.
     */
    View opacity1View, opacity2View, width1View, width2View;

    View opacity3View, width3View;
    RelativeLayout.LayoutParams opacityParams, widthParams;

    RelativeLayout opacityLayout, widthLayout;

    /**
     * Opacity is shown on a 0..100 scale. widthMaxValue and widthMinValue are overwritten from the
     * builder in setValues and are then read by getWidthValue.
     */
    float alphaMaxValue = 100f, widthMaxValue = 100f, widthMinValue = 0f, alphaCurValue = 0f, widthCurValue = 0f;

    SizeChangeListener listener;

    View bgView;

    TextView valueTv;

    BrushFastSettingPreviewView previewView;

    /**
     * seekBarHeight is the travel range of a thumb's Y, from 0 at the top to seekBarHeight at the
     * bottom.
     */
    int originWidth, largeWidth;
    float seekBarHeight;

    View.OnTouchListener touchListener;

    private int maxWidth, maxHeight;
    int state = STATE_NONE;

    /**
     * Kept in raw screen coordinates. The thumb moves under the finger, so a view-relative Y would
     * shift on each event.
     */
    float lastTouchY;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    private PaintView mPaintView;

    public BrushFastSetttingView(Context context) {
        super(context);
    }

    public BrushFastSetttingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushFastSetttingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BrushFastSetttingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Moves the opacity thumb by dy, clamped to 0..seekBarHeight, and derives the opacity from the
     * new Y. The value goes to the listener, the preview, the label and the shared builder.
     */
    private void changePenOpacity(float dy) {
        float y = opacity2View.getY();
        y += dy;

        if(y < 0) y = 0;
        else if(y > seekBarHeight) y = seekBarHeight;

        opacity2View.setY(y);

        float opacity = getOpacityValue(y);
        if(listener != null) listener.onOpacityChanged(opacity);
        previewView.setAlpha(opacity);
        // The label shows the opacity as a whole number on the 0..100 scale, plus a suffix decoded
        // from StringCipher.
        valueTv.setText(String.valueOf((int) (opacity * 100)) + StringCipher.decrypt("VQ=="));

        // Needs setPaintView to have been called first, because the builder is looked up by the
        // paint view's MINE_KEY.
        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mPaintView.MINE_KEY);
        builder.setAlpha(opacity);
    }

    /**
     * Mirrors changePenOpacity for width. The conversion uses this builder's max width and its
     * pixel-pen flag.
     */
    private void changePenWidth(float dy) {
        float y = width2View.getY();
        y += dy;

        if(y < 0) y = 0;
        else if(y > seekBarHeight) y = seekBarHeight;

        width2View.setY(y);

        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mPaintView.MINE_KEY);
        float width = getWidthValue(y, builder.getPixelPen(), builder);
        if(listener != null) listener.onWidthChanged(width);
        setPreviewWidth((int) width);
        valueTv.setText(String.valueOf((int) width) + StringCipher.decrypt("ABk="));

        // When maxWidth isn't 25, smallWidth grows by the same relative step as width. For
        // example, old width 10, min 0, new width 21 and smallWidth 5 give proportion 11/11 = 1,
        // so smallWidth becomes 5 + 1*6 = 11, capped at maxWidth.
        if (builder.getMaxWidth() != 25) {
            float smallWidth = builder.getSmallWidth();
            float proportion = (width - builder.getWidth()) / (builder.getWidth() - builder.getMinWidth() + 1);
            float newSmallWidth = smallWidth + proportion * (smallWidth - builder.getMinWidth() + 1);
            if (newSmallWidth > builder.getMinWidth() && newSmallWidth >= builder.getMaxWidth()) {
                newSmallWidth = builder.getMaxWidth();
            }
            builder.setSmallWidth(newSmallWidth);
        }
        // Set last, because the smallWidth step above still needs the old width from getWidth().
        builder.setWidth(width);
    }

    /**
     * Switches a view between the origin and the large touch width taken from resources.
     */
    private void changeWidth(View v, boolean shrink){
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if(shrink){
            layoutParams.width = originWidth;
        }else{
            layoutParams.width = largeWidth;
        }
        v.setLayoutParams(layoutParams);
    }

    /**
     * Y = 0 (the top) gives opacity 1 and Y = seekBarHeight gives 0. For example, Y 100 with a
     * height of 200 gives 0.5.
     */
    private float getOpacityValue(float progress){
        return 1f - progress / seekBarHeight;
    }

    /**
     * Maps thumb Y to width, with the top as maxWidth and the bottom as minWidth. Below 60 the
     * mapping is linear. Otherwise it uses a cube root, so the lower part of the track gives finer
     * small sizes. For example, range 0..100 at Y/height 0.5 gives 1 - 0.794 = 0.206, so the width
     * is about 20.6.
     */
    private float getWidthValue(float progress, boolean pixelPen, BrushModel.Brush.Builder builder){
        float value = progress / seekBarHeight;
        double scale;
        if (builder.getMaxWidth() < 60) {
            scale = 1.0 - value;
        } else {
            scale = 1 - Math.pow(value, (double) 3 / (double) 9);
        }
        double valueRange = widthMaxValue - widthMinValue;
        // A pixel pen gets whole-number widths, so 20.6 becomes 21.
        if(pixelPen) return (float) Math.round(valueRange * scale + widthMinValue);
        return (float) (valueRange * scale + widthMinValue);
    }

    /**
     * Looks up the child views and builds the drawables once, after the layout is inflated. Every
     * other method relies on these fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        normalDrawable = DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(6), getResources().getColor(R.color.brush_fast_setting_bg),
                                                              DensityUtil.dpToPx(1), getResources().getColor(R.color.brush_fast_setting_border));
        selectedDrawable = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(6), Color.WHITE);
        maxWidth = DensityUtil.dpToPx(200)+1;
        maxHeight = DensityUtil.dpToPx(250)+1;

        opacity1View = findViewById(R.id.opacity_1);
        opacity2View = findViewById(R.id.opacity_2);
        opacity3View = findViewById(R.id.opacity_3);
        opacity3View.setBackground(normalDrawable);
        opacityParams = (RelativeLayout.LayoutParams) opacity3View.getLayoutParams();
        opacity1View.setVisibility(View.INVISIBLE);

        width1View = findViewById(R.id.width_1);
        width2View = findViewById(R.id.width_2);
        width3View = findViewById(R.id.width_3);
        width3View.setBackground(normalDrawable);
        widthParams = (RelativeLayout.LayoutParams) width3View.getLayoutParams();
        width1View.setVisibility(View.INVISIBLE);

        valueTv = findViewById(R.id.brush_value);
        previewView = findViewById(R.id.preview_view);
        bgView = findViewById(R.id.view_bg);
        bgView.setVisibility(View.VISIBLE);

        View brushBg = findViewById(R.id.brush_size_view);
        brushBg.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(8), getResources().getColor(R.color.brush_fast_setting_bg), DensityUtil.dpToPx(1), Color.TRANSPARENT));
        View strokeView = findViewById(R.id.border);
        strokeView.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(8), Color.TRANSPARENT, DensityUtil.dpToPx(1),
                                                                      getResources().getColor(R.color.brush_fast_setting_border)));

        opacityLayout = findViewById(R.id.opacity_layout);
        widthLayout = findViewById(R.id.width_layout);

        bgView.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        valueTv.setVisibility(View.GONE);

        originWidth = this.getResources().getDimensionPixelSize(R.dimen.brush_fast_touch_rect_origin_width);
        largeWidth = this.getResources().getDimensionPixelSize(R.dimen.brush_fast_touch_rect_large_width);
        // The thumb's own height is subtracted so that a thumb at the maximum Y still sits inside
        // the track.
        seekBarHeight = this.getResources().getDimensionPixelSize(R.dimen.paint_fast_setting_seekbar_height)
                - this.getResources().getDimensionPixelSize(R.dimen.brush_fast_touch_rect_height);

        // One listener serves both thumbs and tells them apart by the view passed in.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Reloading through setValues places both thumbs at the builder's current
                        // values before any movement. The other thumb is disabled for the length
                        // of the drag.
                        if(v.equals(opacity2View)){
                            opacity1View.setVisibility(View.VISIBLE);
                            opacity3View.setBackground(selectedDrawable);
                            opacityParams.leftMargin = DensityUtil.dpToPx(2);
                            state = STATE_CHANGE_OPACITY;
                            width2View.setEnabled(false);
                            setValues(false);
                        }else if(v.equals(width2View)){
                            width1View.setVisibility(View.VISIBLE);
                            width3View.setBackground(selectedDrawable);
                            widthParams.rightMargin = DensityUtil.dpToPx(2);
                            state = STATE_CHANGE_WIDTH;
                            opacity2View.setEnabled(false);
                            setValues(true);
                        }
                        bgView.setVisibility(View.VISIBLE);
                        previewView.setVisibility(View.VISIBLE);
                        valueTv.setVisibility(View.VISIBLE);
                        lastTouchY = y;
                        break;
                    // Applies only to the thumb that started the drag, as recorded in state.
                    // lastTouchY is advanced each time, so dy is the movement since the previous
                    // event.
                    case MotionEvent.ACTION_MOVE:
                        float dy = y - lastTouchY;
                        if(v.equals(opacity2View) && state == STATE_CHANGE_OPACITY){
                            changePenOpacity(dy);
                        }else if(v.equals(width2View) && state == STATE_CHANGE_WIDTH){
                            changePenWidth(dy);
                        }
                        lastTouchY = y;
                        break;
                    // A second finger, a cancel or a lift all end the drag. Each of them restores
                    // both thumbs, hides the preview and persists the edited brush.
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        opacity1View.setVisibility(View.INVISIBLE);
                        opacity3View.setBackground(normalDrawable);
                        opacityParams.leftMargin = 0;
                        width1View.setVisibility(View.INVISIBLE);
                        width3View.setBackground(normalDrawable);
                        widthParams.rightMargin = DensityUtil.dpToPx(0);
                        opacity2View.setEnabled(true);
                        width2View.setEnabled(true);
                        bgView.setVisibility(View.GONE);
                        previewView.setVisibility(View.GONE);
                        valueTv.setVisibility(View.GONE);
                        state = STATE_NONE;
                        BrushModel.Brush.Builder currentBrush = AppState.brushBuilders.get(mPaintView.MINE_KEY);
                        DraftDao.getInstance().saveBrush(currentBrush, null, 2);
                }

                // Returning false lets the event continue on to the view's own touch handling.
                return false;
            }
        };

        opacity2View.setOnTouchListener(touchListener);
        width2View.setOnTouchListener(touchListener);
    }

    /**
     * For a hardware key or device input, key code 1 steps the thumb down by one thirtieth of
     * widthLayout's height, which lowers opacity. Key code 2 steps it up. Any other code uses the
     * given size as the Y delta.
     */
    public void changePenOpacityByDevice(int keyCode, float size) {
        setValues(true);
        bgView.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.VISIBLE);
        valueTv.setVisibility(View.VISIBLE);
        opacity1View.setVisibility(View.VISIBLE);
        opacity3View.setBackground(selectedDrawable);
        opacityParams.leftMargin = DensityUtil.dpToPx(2);
        if (keyCode == 1) {
            size = widthLayout.getHeight() / 30.0f;
        } else if (keyCode == 2) {
            size = -widthLayout.getHeight() / 30.0f;
        }
        changePenOpacity(size);
    }

    /**
     * Same stepping as changePenOpacityByDevice, applied to width. Key code 1 moves toward a
     * smaller width.
     */
    public void changePenWidthByDevice(int keyCode, float size) {
        setValues(true);
        bgView.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.VISIBLE);
        valueTv.setVisibility(View.VISIBLE);
        width1View.setVisibility(View.VISIBLE);
        width3View.setBackground(selectedDrawable);
        widthParams.rightMargin = DensityUtil.dpToPx(2);
        if (keyCode == 1) {
            size = widthLayout.getHeight() / 30.0f;
        } else if (keyCode == 2) {
            size = -widthLayout.getHeight() / 30.0f;
        }
        changePenWidth(size);
    }

    /**
     * Returns both thumbs and the overlays to their idle look without saving the brush, unlike
     * touch-up.
     */
    public void hidePrevView() {
        opacity1View.setVisibility(INVISIBLE);
        opacity3View.setBackground(normalDrawable);
        opacityParams.leftMargin = 0;

        width1View.setVisibility(View.INVISIBLE);
        width3View.setBackground(normalDrawable);
        widthParams.rightMargin = DensityUtil.dpToPx(0);
        bgView.setVisibility(GONE);
        previewView.setVisibility(GONE);
        valueTv.setVisibility(GONE);
    }

    /**
     * Must be called before any touch or device call, because every method that reads the builder
     * goes through this view's MINE_KEY.
     */
    public void setPaintView(PaintView paintView) {
        this.mPaintView = paintView;
    }

    public void setListener(SizeChangeListener listener){
        this.listener = listener;
    }

    /**
     * 设置当前笔刷的值
     * @param pen 展示笔的宽度 或 透明度
     */
    public void setValues(boolean pen){
        // Copies the width range and current values from the builder before either thumb is
        // positioned, because setWidthBarPos and later getWidthValue depend on them. pen picks
        // whether the label shows width or opacity.
        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mPaintView.MINE_KEY);
        widthMaxValue = builder.getMaxWidth();
        widthMinValue = builder.getMinWidth();
        alphaCurValue = builder.getAlpha() * alphaMaxValue;
        widthCurValue = builder.getWidth();
        previewView.setBrushColor(builder.getColor());
        setOpacityBarPos();
        setWidthBarPos(builder);
        setPreviewWidth((int) widthCurValue);
        if(pen){
            valueTv.setText(((int)widthCurValue)+StringCipher.decrypt("ABk="));
        }else{
            valueTv.setText(((int)alphaCurValue)+StringCipher.decrypt("VQ=="));
        }
    }

    //设置透明度进度条的初始值
    private void setOpacityBarPos(){
        // The inverse of getOpacityValue. For example, alpha 0.25 with a height of 200 places the
        // thumb at Y 150.
        float y = seekBarHeight - alphaCurValue/alphaMaxValue * seekBarHeight;
        opacity2View.setY(y);
    }

    //设置画笔宽度进度条的初始位置
    private void setWidthBarPos(BrushModel.Brush.Builder builder) {
        // The inverse of getWidthValue. For a max of 60 or more, Y = height*(1-v)^3, and its cube
        // root gives back v.
        float value = (widthCurValue - widthMinValue) / (widthMaxValue - widthMinValue);
        double scale;
        if (builder.getMaxWidth() < 60) {
            scale = 1.0 - value;
        } else {
            scale = Math.pow(1.0 - value, 3);
        }
        float y = (float) (seekBarHeight * scale);
        width2View.setY(y);
    }

    private void setPreviewWidth(int width) {
        float previewScale = AppState.getSettings().getScale();
        // The brush width is multiplied by the app-wide scale setting, and 2dp is added so a zero
        // width still shows a visible dot.
        previewView.setBrushWidth((int) (previewScale * width + DensityUtil.dp2px(2.0F)));
    }
}
