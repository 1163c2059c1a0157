/*
 * A picture slot that shows either an add placeholder or a chosen picture with a clear button.
 * setImageURI switches between the two states and records the path and a has-image flag, which
 * getImgPath and hasImg report. The picture loads through Glide with rounded 4dp corners. No click
 * handling is set here: owners attach listeners to the iv_pic and iv_clear children.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;

import app.state.RoundedRectTransform;

import com.bumptech.glide.request.RequestOptions;

public class AddImageView extends FrameLayout {

    private Context mContext;

    private ImageView iv_pic;

    private View bg_add;

    private TextView tv_has_selected;

    private ImageView iv_clear;

    /**
     * True exactly when setImageURI last got a non-empty path; kept in step with mPath.
     */
    private boolean mHasImg = false;

    private String mPath;


    public AddImageView(Context context) {
        super(context);
        init(context);
    }

    public AddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_add_img, this, true);
        iv_pic = findViewById(R.id.iv_pic);
        bg_add = findViewById(R.id.bg_add);
        tv_has_selected = findViewById(R.id.tv_has_selected);
        iv_clear = findViewById(R.id.iv_clear);
    }


    private void showImg(ImageView imageView, String img) {
        // With no disk cache and the memory cache skipped, each load reads the source again; lock
        // freezes the options against later changes.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new RoundedRectTransform(ScreenUtils.dpToPx(4.0F)))
                .lock();
        try {
            GlideUtil.with(getContext()).load(img).apply(options).into(imageView);
        } catch (GlideUtil.GlideException e) {
            // A failed load is only logged; setImageURI still marks the slot as holding a picture.
            e.printStackTrace();
        }
    }

    public String getImgPath() {
        return mPath;
    }

    public boolean hasImg() {
        return mHasImg;
    }

    /**
     * Sets only the counter label text; the caller builds the string.
     */
    public void setHaSelected(String text) {
        tv_has_selected.setText(text);
    }

    public void setImageURI(@Nullable String path) {
        // Null and empty both reset the slot to the placeholder, clear the stored path and hide
        // the picture and the clear button.
        if (TextUtils.isEmpty(path)) {
            mHasImg = false;
            mPath = null;
            bg_add.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.GONE);
            iv_clear.setVisibility(View.GONE);
        } else {
            mHasImg = true;
            mPath = path;
            showImg(iv_pic, path);
            bg_add.setVisibility(View.GONE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_clear.setVisibility(View.VISIBLE);
        }
    }
}
