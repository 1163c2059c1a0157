/*
 * Shows one cell of content in one of four forms: a rounded image loaded by Glide, an AtTextView
 * text, a blank tile filled with a theme color, or a separate "no work" placeholder.
 * onFinishInflate binds the child views by id, so setData can be used only after the layout is
 * inflated. Each setData call shows one form and hides the others. An image URL takes priority
 * over text.
 */
package net.melteria.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ruffian.library.widget.RImageView;

import net.melteria.draw.R;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.RequestOptions;

import theme.ThemeUtils;

import app.state.RoundedRectTransform;

public class ImageAndTextView extends FrameLayout {
    RImageView imageView;
    AtTextView textView;
    View no_work_layout;
    ImageView iv_empty;
    TextView tv_empty;

    private int picBgColor;
    RequestOptions options;

    {
        // Instance initializers run after the FrameLayout constructor, so getContext() is already
        // valid here for every constructor.
        picBgColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data;
        // Shared Glide options applied to every image load, giving rounded corners via
        // RoundedRectTransform(6).
        options = new RequestOptions().transform(new RoundedRectTransform(6));
    }

    public ImageAndTextView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        no_work_layout =  findViewById(R.id.no_work_layout);
        iv_empty =  findViewById(R.id.iv_empty);
        tv_empty =  findViewById(R.id.tv_empty);
    }

    public ImageAndTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageAndTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageAndTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * w is the cell width used to size the placeholder icon; emptyRes takes precedence over
     * imageUrl and text.
     */
    public void setData(String imageUrl, String text, boolean useDefaultIcon, boolean emptyRes,int w){
        if(emptyRes){
            ViewGroup.LayoutParams layoutParams = iv_empty.getLayoutParams();
            if (DeviceUtils.isNotTablet() || DeviceUtils.isTablet(getContext())) {
                // On this branch the square icon takes two thirds of w (for example 150 to 100)
                // with 13sp text; otherwise it takes half of w with 11sp text.
                layoutParams.width = layoutParams.height =  w * 2 / 3;
                tv_empty.setTextSize(13);
            }else {
                layoutParams.width = layoutParams.height =  w / 2 ;
                tv_empty.setTextSize(11);
            }
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            no_work_layout.setVisibility(View.VISIBLE);
            // The image and text stay hidden and the placeholder stays visible until a later call
            // without emptyRes.
            return;

        }
        if(!TextUtils.isEmpty(imageUrl)){
            try {
                GlideUtil.with(getContext()).load(imageUrl).apply(options).into(imageView);
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }else{
            if(!TextUtils.isEmpty(text)){
                textView.setAtText(text,false,false,false,useDefaultIcon,true);
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);

            }else{
                // With neither image nor text, the image is cleared and the tile shows the themed
                // background color.
                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(picBgColor);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);


            }
        }
        no_work_layout.setVisibility(View.GONE);
    }
}
