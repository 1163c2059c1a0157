/*
 * Shows a picture with a watermark image layered on it and keeps the watermark's placement in a
 * WaterMarkParams object. setWaterMarkImg loads the watermark with Glide, setWaterMarkParams takes
 * over saved values, and fastSettingPos computes a quick placement. Each of them ends in
 * applyParams, which turns scale, rotation and origin into the image matrix. The watermark bitmap
 * itself is pre-scaled by updateWaterMarkBitmap from the preview's size. Both the preview size in
 * params and the watermark's aspect ratio must therefore be known before sizes and positions come
 * out right.
 */
package net.melteria.draw.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import net.melteria.draw.enums.WaterMarkLocation;
import util.common.DensityUtil;

/**
 * Preview of a watermark on the picture: the picture fills the view, the watermark image is drawn
 * over it through a matrix built from {@link WaterMarkParams} (position of its top-left corner,
 * scale, rotation, opacity). At scale 1 the watermark is 1/5 of the picture's short side wide.
 */
public class WaterMarkPosSettingView extends FrameLayout {

    /** The quick positions of the settings screen; their ordinal is what the preferences keep. */
    public enum FAST_SETTING_POS {
        /**
         * fastSettingPos maps these to WaterMarkLocation values, with BOTTOM_CENTER becoming
         * BOTTOM and IMG_CENTER becoming CENTER. Because ordinals are stored, inserting or
         * reordering constants changes what saved preferences mean.
         */
        BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT, IMG_CENTER
    }

    /**
     * For example, a 1080 by 1920 preview has a short side of 1080, so the watermark is 216 px
     * wide at scale 1.
     */
    private static final float BASE_SIZE_RATIO = 0.2f;

    private final ImageView bottomIv;
    private final ImageView waterMarkIv;
    /**
     * Replaced by the object passed to setWaterMarkParams, not by a copy, so later placements also
     * change the caller's object.
     */
    private WaterMarkParams params = new WaterMarkParams();

    /**
     * The full-size bitmap from Glide; the view shows a scaled copy of it.
     */
    private Bitmap waterMarkSource;
    /**
     * Used only for the aspect ratio in shownSize; 0 or below means the ratio is taken from the
     * loaded bitmap.
     */
    private int waterMarkWidth;   // watermark picture size as the server gives it
    private int waterMarkHeight;
    /**
     * The last quick position chosen; while params.edited is false, a newly set watermark is
     * placed here again.
     */
    private FAST_SETTING_POS fastPos;
    private final int margin = DensityUtil.dpToPx(10.0f);

    public WaterMarkPosSettingView(Context context) {
        this(context, null);
    }

    public WaterMarkPosSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bottomIv = new ImageView(context);
        // FIT_XY stretches the picture to fill the whole view, whatever its aspect ratio.
        bottomIv.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bottomIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        waterMarkIv = new ImageView(context);
        // Added after the picture so that it draws on top. MATRIX makes setImageMatrix place it,
        // and it stays GONE until showWaterMark is called.
        waterMarkIv.setScaleType(ImageView.ScaleType.MATRIX);
        waterMarkIv.setVisibility(View.GONE);
        addView(waterMarkIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WaterMarkParams getWaterMarkParams() {
        return params;
    }

    public ImageView getWaterMarkIv() {
        return waterMarkIv;
    }

    /** A picture of the app's resources (the settings screen's sample). */
    public void setBottomImg(int resId) {
        bottomIv.setImageResource(resId);
    }

    /** The picture to publish: a local file (index 0) or the work's picture address. */
    public void setBottomImg(String path, int index) {
        if (path == null) {
            return;
        }
        if (index == 0) {
            // Index 0 loads the path as a local file; any other index loads the string as an
            // address.
            Glide.with(getContext()).load(new File(path)).into(bottomIv);
        } else {
            Glide.with(getContext()).load(path).into(bottomIv);
        }
    }

    public void setWaterMarkImg(String url, int width, int height, int viewWidth, int viewHeight) {
        waterMarkWidth = width;
        waterMarkHeight = height;
        // The previous watermark is dropped at once so that it does not show under the new one's
        // sizes while the new bitmap loads.
        waterMarkSource = null;
        waterMarkIv.setImageDrawable(null);
        if (viewWidth > 0 && viewHeight > 0) {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        showWaterMark(true);
        // The placement is computed before the bitmap arrives, so the matrix is already set. A
        // quick position is reapplied only if the user has not moved the watermark since it was
        // chosen.
        if (fastPos != null && !params.edited) {
            fastSettingPos(fastPos, (int) params.width, (int) params.height);
        } else {
            applyParams();
        }
        final String loadUrl = url;
        // Only the latest request may set the bitmap. If setWaterMarkImg is called again before an
        // earlier load finishes, that earlier callback sees a different currentUrl and returns.
        currentUrl = url;
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (!TextUtils.equals(loadUrl, currentUrl)) {
                    return;
                }
                waterMarkSource = resource;
                // Without a size from the server, the ratio was taken as 1. With the real size the
                // height changes: a 400 by 100 picture on a preview with a short side of 1000
                // becomes 200 by 50, so a quick position is recomputed.
                if (waterMarkWidth <= 0 || waterMarkHeight <= 0) {
                    waterMarkWidth = resource.getWidth();
                    waterMarkHeight = resource.getHeight();
                    if (fastPos != null && !params.edited) {
                        fastSettingPos(fastPos, (int) params.width, (int) params.height);
                    }
                }
                updateWaterMarkBitmap();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (TextUtils.equals(loadUrl, currentUrl)) {
                    waterMarkSource = null;
                }
            }
        });
    }

    private String currentUrl;

    public void showWaterMark(boolean show) {
        waterMarkIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Opacity 0..1. */
    public void setOpacity(float opacity) {
        // There is no range check here; setWaterMarkParams applies alpha only for values within
        // 0..1.
        params.opacity = opacity;
        waterMarkIv.setAlpha(opacity);
    }

    /** Takes over saved parameters, moved to a preview of the given size. */
    public void setWaterMarkParams(WaterMarkParams waterMarkParams, int viewWidth, int viewHeight) {
        if (waterMarkParams == null) {
            return;
        }
        // When the saved parameters carry their own size and the preview size is known, resize is
        // given the new size. Otherwise the preview size is recorded as it is.
        if (waterMarkParams.width > 0 && waterMarkParams.height > 0 && viewWidth > 0 && viewHeight > 0) {
            waterMarkParams.resize(viewWidth, viewHeight);
        } else {
            waterMarkParams.width = viewWidth;
            waterMarkParams.height = viewHeight;
        }
        params = waterMarkParams;
        if (params.opacity >= 0f && params.opacity <= 1f) {
            waterMarkIv.setAlpha(params.opacity);
        }
        // The bitmap is rescaled first because its size depends on the width and height just set;
        // the matrix then holds only the user's scale.
        updateWaterMarkBitmap();
        applyParams();
    }

    /** Puts the watermark, unturned, at a bottom corner, the bottom middle or the middle of the picture. */
    public void fastSettingPos(FAST_SETTING_POS pos, int viewWidth, int viewHeight) {
        fastPos = pos;
        if (viewWidth > 0 && viewHeight > 0) {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        // Example: a 1000 by 800 preview, scale 1 and a 2:1 watermark give base 160, so w is 160
        // and h is 80. BOTTOM_RIGHT then puts the corner at (1000 - margin - 160, 800 - margin -
        // 80).
        float[] size = shownSize(params.scale);
        float w = size[0];
        float h = size[1];
        // A quick position always resets rotation and marks the placement as not edited, so later
        // watermark changes may move it again.
        params.rotation = 0f;
        params.edited = false;
        switch (pos) {
            case BOTTOM_LEFT:
                params.originX = margin;
                params.originY = params.height - margin - h;
                params.location = WaterMarkLocation.BOTTOM_LEFT;
                break;
            case BOTTOM_CENTER:
                params.originX = (params.width - w) / 2f;
                params.originY = params.height - margin - h;
                params.location = WaterMarkLocation.BOTTOM;
                break;
            case BOTTOM_RIGHT:
                params.originX = params.width - margin - w;
                params.originY = params.height - margin - h;
                params.location = WaterMarkLocation.BOTTOM_RIGHT;
                break;
            case IMG_CENTER:
                params.originX = (params.width - w) / 2f;
                params.originY = (params.height - h) / 2f;
                params.location = WaterMarkLocation.CENTER;
                break;
            default:
                break;
        }
        applyParams();
    }

    /** Width and height of the watermark on the preview at this scale. */
    private float[] shownSize(float scale) {
        float base = Math.min(params.width, params.height) * BASE_SIZE_RATIO;
        // The watermark's height over its width, or 1 when either size is unknown.
        float ratio = waterMarkWidth > 0 && waterMarkHeight > 0 ? waterMarkHeight * 1f / waterMarkWidth : 1f;
        return new float[]{base * scale, base * ratio * scale};
    }

    /** The watermark picture made 1/5 of the preview's short side wide, so the matrix holds only the user's scale. */
    private void updateWaterMarkBitmap() {
        if (waterMarkSource == null || waterMarkSource.isRecycled() || params.width <= 0 || params.height <= 0) {
            return;
        }
        float[] size = shownSize(1f);
        // Rounding could give 0 on a tiny preview, and createScaledBitmap rejects zero sizes, so
        // each side is kept at 1 or more.
        int w = Math.max(1, Math.round(size[0]));
        int h = Math.max(1, Math.round(size[1]));
        waterMarkIv.setImageBitmap(Bitmap.createScaledBitmap(waterMarkSource, w, h, true));
    }

    private void applyParams() {
        // Scale and rotation act around the image's own top-left corner, and the translation then
        // puts that corner at originX, originY. TouchWrapper.init builds the same order, so the
        // two agree.
        Matrix matrix = new Matrix();
        float scale = params.scale > 0 ? params.scale : 1f;
        matrix.setScale(scale, scale);
        matrix.postRotate(params.rotation);
        matrix.postTranslate(params.originX, params.originY);
        waterMarkIv.setImageMatrix(matrix);
        invalidate();
    }
}
