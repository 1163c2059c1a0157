/*
 * Rebuilds a flowing row of rounded tag chips from a list of TagVo. setTagsAndListener clears the
 * old chips and calls addTag for each non-null item. addTag picks the chip's background and text
 * colours by tag type: type 1 gets colour set 0 and every other type gets set 1. It then adds an
 * optional left icon and the label, adds a boutique badge for type 2, and can attach a click
 * handler. On click, the handler opens an album for type 1 and a topic for type 2, and shows an
 * error toast for any other type.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.model.TagVo;
import net.melteria.draw.utils.ToastHelper;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import org.apmem.tools.layouts.FlowLayout;

public class TagsView extends FlowLayout {
    /**
     * Keeps init idempotent, because each constructor calls it.
     */
    private boolean bInit = false;
    private Context mContext;
    /**
     * Fixed chip height of 30dp in pixels, set once in init.
     */
    private int mItemHeight;

    public TagsView(Context context) {
        super(context);
        init();
    }

    private void addTag(TagVo tagVo, boolean needClick) {
        if (tagVo == null) {
            return;
        }

        FrameLayout frameLayout = new FrameLayout(mContext);
        // The wrapper's top and right padding give each chip a 6dp gap from its neighbours inside
        // the flow layout.
        frameLayout.setPadding(0, DensityUtil.dpToPx(6), DensityUtil.dpToPx(6), 0);
        LinearLayout linearLayout = new LinearLayout(mContext);
        frameLayout.addView(linearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Every chip has the same fixed height and is centred inside its wrapper.
        FrameLayout.LayoutParams fmlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, mItemHeight);
        fmlp.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(fmlp);

        linearLayout.setPadding(DensityUtil.dpToPx(8), 0, DensityUtil.dpToPx(7), 0);

        int bgColorAttr;
        if(1 == tagVo.getType()) {
            bgColorAttr = R.attr.tag_bg_color0;
        } else {
            bgColorAttr = R.attr.tag_bg_color1;
        }

        // The background comes from a theme attribute, so it follows the current theme. The text
        // colour below is a fixed colour resource.
        int bgColor = ThemeUtils.resolveContextAttr(mContext, bgColorAttr).data;
        linearLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(3), bgColor));

        int textColorId;
        if (1 == tagVo.getType()) {
            textColorId = R.color.tag_txt_color0;
        } else {
            textColorId = R.color.tag_txt_color1;
        }
        int textColor = mContext.getResources().getColor(textColorId);

        // A left icon id of 0 means the chip has no icon.
        if (tagVo.getLeftIconId() != 0) {
            Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), tagVo.getLeftIconId());
            ImageView imageView = new ImageView(mContext);

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setImageBitmap(b);
            imageView.setLayoutParams(itemLayoutParams);
            // Gravity and margin are set on the params object that is already attached, so they
            // still apply at layout.
            itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            itemLayoutParams.rightMargin = DensityUtil.dpToPx(3);

            linearLayout.addView(imageView);
        }

        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(textColor);
        textView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams textLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textLayoutP);
        textLayoutP.gravity = Gravity.CENTER_VERTICAL;
        textView.setText(tagVo.getTag());

        linearLayout.addView(textView);
        if (2 == tagVo.getType()) {
            int resId = 0;
            // A type 2 tag must carry a topic, because getTopic() is dereferenced here without a
            // null check.
            if (tagVo.getTopic().isIsBoutique()) {
                resId = R.drawable.topic_boutique;
            }

            // resId stays 0 for topics that are not boutique, so no badge is added.
            if (resId != 0) {
                Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), resId);
                ImageView imageView = new ImageView(mContext);

                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setImageBitmap(b);
                imageView.setLayoutParams(itemLayoutParams);
                itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;

                linearLayout.addView(imageView);
            }
        }

        addView(frameLayout);

        if(needClick) {
            // The listener goes on the inner chip, not the wrapper, so the 6dp padding area does
            // not respond to taps.
            setOnClickListener(linearLayout, tagVo);
        }
    }

    private void init() {
        if(bInit == false) {
            bInit = true;
            mContext = getContext();
            setOrientation(LinearLayout.HORIZONTAL);
            mItemHeight = DensityUtil.dpToPx(30);
        }
    }

    private void setOnClickListener(View itemV, final TagVo tagVo) {
        itemV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the same type codes that chose the colours: 1 for album, 2 for
                // topic.
                if(tagVo.getType() == 1) {
                    ReadAlbumActivity.start(mContext, tagVo.getAlbum());
                } else if(tagVo.getType() == 2) {
                    TopicDetailActivity.launch(mContext, tagVo.getTopic(), 1);
                } else {
                    // Any other type only shows an error toast, and its message is decrypted when
                    // the tap happens.
                    ToastHelper.show(StringCipher.decrypt("lvbJg/v0hdTykfLxlMjsiPDOlu3oiOvEl+z7hvrfiNL5gcHSh/P1lfLI"),
                            ToastHelper.ToastType.ERROR);
                }
            }
        });
    }

    /**
     * 设置标签，同时设置标签的点击事件
     * @param allTags 标签集合
     * @param needClick 是否需要点击事件
     */
    public void setTagsAndListener(List<TagVo> allTags, boolean needClick) {
        // Clearing first makes repeated calls replace the chips instead of appending to them.
        // Passing a null list throws when the loop starts.
        removeAllViews();
        for (TagVo tagVo : allTags) {
            if (tagVo == null) {
                continue;
            }

            addTag(tagVo, needClick);
        }
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

}
