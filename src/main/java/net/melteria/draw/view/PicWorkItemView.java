/*
 * Shows one picture thumbnail with overlays for long images, a "more" marker, a count and an
 * optional watermark. Child views are looked up only after XML inflation, so setData,
 * showWaterMark and setCorners rely on the view coming from a layout. setData hides the watermark,
 * then loads the image through Glide at the requested size with a rounded transform. The dimming
 * mask is on when the night theme or the user setting is active, and it is re-evaluated on every
 * UI mode change.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.state.ImageConstants;
import app.state.ScaleRoundedTransform;

import net.melteria.draw.R;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ThemeHelper;

import com.bumptech.glide.request.RequestOptions;

import theme.UiModeListener;

public class PicWorkItemView extends FrameLayout implements UiModeListener {
    private MaskRImageView iv_pic;
    private View view_longTypeIcon;
    private View view_more;
    private TextView tv_count;
    private WaterMarkViewTiny watermarktiny;

    public PicWorkItemView(Context context) {
        super(context);
    }

    public PicWorkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicWorkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PicWorkItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Glide errors are printed and swallowed, so the overlays and count are still bound when
     * loading fails.
     */
    private void initData(Picture pic, boolean showMore, int totalCount, int picw,int pich) {
        try {
            RequestOptions options = new RequestOptions().override(picw,pich).transform(new ScaleRoundedTransform());
            iv_pic.setIsShowMask(ThemeHelper.isNightTheme() || ImageConstants.userSettingOn);
            GlideUtil.with(getContext())
                    .load(pic.getImgPath())
                    .apply(options)
                    .into(iv_pic);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        // 判断长图
        if (pic.getWidth() > 0 && pic.getHeight() > 0) {
            ImageUtils.LongImgType type = ImageUtils.getLongImgType(pic.getWidth(), pic.getHeight());
            if (type != ImageUtils.LongImgType.NORMAL) {
                view_longTypeIcon.setVisibility(View.VISIBLE);
            } else {
                view_longTypeIcon.setVisibility(View.GONE);
            }
        } else {
            view_longTypeIcon.setVisibility(View.GONE);
        }

        // 更多
        view_more.setVisibility(showMore ? View.VISIBLE : View.GONE);
        tv_count.setText(String.valueOf(totalCount));
    }


    private void initView() {
        iv_pic = findViewById(R.id.iv_pic);
        view_longTypeIcon = findViewById(R.id.view_longTypeIcon);
        view_more = findViewById(R.id.view_more);
        tv_count = findViewById(R.id.tv_count);
        watermarktiny = findViewById(R.id.watermarktiny);
    }

    /**
     * 设置水印
     */
    public void showWaterMark(boolean visible, String name) {
        // A null name is shown as empty text.
        watermarktiny.setText(name == null ? "" : name);
        watermarktiny.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (iv_pic != null) {
            iv_pic.setIsShowMask(ThemeHelper.isNightTheme() || ImageConstants.userSettingOn);
        }
    }

    public void setCorners(float cornerLeftTop, float cornerRightTop, float cornerRightBottom, float cornerLeftBottom){
        // Before inflation iv_pic is null and the corners are ignored.
        if(iv_pic != null){
            iv_pic.setCorner(cornerLeftTop, cornerRightTop, cornerRightBottom, cornerLeftBottom);
        }
    }

    /**
     * The watermark is hidden first, so callers must call showWaterMark afterwards. A null picture
     * leaves the other overlays as they were.
     */
    public void setData(Picture pic, boolean showMore, int totalCount, int picw, int pich) {
        watermarktiny.setVisibility(GONE);
        if(pic!=null){
            initData(pic, showMore, totalCount, picw, pich);
        }
    }
}
