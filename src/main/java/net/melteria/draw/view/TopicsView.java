package net.melteria.draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.model.TagVo;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

public class TopicsView extends AppCompatTextView {

    private int radius;
    private int bgColor;
    private boolean showIcon;
    private List<String> mTags;

    public TopicsView(Context context) {
        this(context, null);
        init();
    }

    public static ArrayList<TagVo> ConvertTagVoList(List<String> at,
                                                    ArrayList<PaintAlbum> paint, List<TopicBean.DataBean> topic) {
        ArrayList<TagVo> lists = new ArrayList<>();
        if (paint != null) {
            for (PaintAlbum paintAlbum : paint) {
                TagVo tagVo = new TagVo();
                tagVo.setType(1);
                tagVo.setTag(paintAlbum.getAlbumName() + " ");
                tagVo.setLeftIconId(R.drawable.tag_pa);
                tagVo.setAlbum(paintAlbum);
                lists.add(tagVo);
            }
        }
        if (at != null) {
            for (String user : at) {
                TagVo tagVo = new TagVo();
                tagVo.setType(0);
                tagVo.setTag(user + " ");
                tagVo.setLeftIconId(0);
                lists.add(tagVo);
            }
        }
        if (topic != null) {
            for (TopicBean.DataBean topicBean : topic) {
                TagVo tagVo = new TagVo();
                tagVo.setType(2);
                tagVo.setTag(topicBean.getName() + " ");
                tagVo.setTopic(topicBean);
                tagVo.setLeftIconId(0);
                lists.add(tagVo);
            }
        }
        return lists;
    }

    public void addOnclickListener(SpannableStringBuilder style, final int startIndex, final int endIndex, final TagVo tagVo) {
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                              if (tagVo.getType() == 1) {
                                  ReadAlbumActivity.start(widget.getContext(), tagVo.getAlbum());
                              } else if (tagVo.getType() == 2) {
                                  TopicDetailActivity.launch(widget.getContext(), tagVo.getTopic(), 1);
                              } else {
                                  ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                              }
                          }

                          @Override
                          public void updateDrawState(TextPaint ds) {
                              ds.setUnderlineText(false);
                          }
                      },
                startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public void init() {
        setLineSpacing(DeviceUtils.spToPx(20), 1.0f);
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    public void setTagsAndListener(List<TagVo> tags, boolean needOnclickListener) {
        if (null == tags) {
            throw new RuntimeException(StringCipher.decrypt(""));
        }
        List<String> scan = new ArrayList<>();

        StringBuilder plain = new StringBuilder();
        for (TagVo tagVo : tags) {
            if (tagVo.getType() == 0) {
                scan.add(tagVo.getTag());
            }
            plain.append(tagVo.getTag());
        }
        int emulateLength = 0;
        int color0 = getContext().getResources().getColor(R.color.tag_txt_color0);
        int color1 = getContext().getResources().getColor(R.color.tag_txt_color1);
        int tagBg = getContext().getResources().getColor(R.color.tag_bg_color);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(plain);
        for (int t = 0; t < tags.size(); t++) {
            TagVo tagVo = tags.get(t);
            int len = tags.get(t).getTag().length();
            final int start = emulateLength;
            final int end = start + len;
            // each span leaves out the tag's trailing space
            if (1 == tags.get(t).getType()) {
                TagSpan ss = new TagSpan(getContext(), color0, radius, color0, tagVo.getLeftIconId(), 0, showIcon, tagBg, 0);
                stringBuilder.setSpan(ss, start, end - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (needOnclickListener) {
                    addOnclickListener(stringBuilder, start, end - 1, tagVo);
                }
            } else if (2 == tags.get(t).getType()) {
                int icon;
                if (tags.get(t).getTopic().isIsBoutique()) {
                    icon = R.drawable.topic_boutique;
                } else {
                    icon = 0;
                }
                TagSpan ss = new TagSpan(getContext(), color1, radius, color1, tagVo.getLeftIconId(), icon, showIcon, tagBg, 0);
                stringBuilder.setSpan(ss, start, end - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (needOnclickListener) {
                    addOnclickListener(stringBuilder, start, end - 1, tagVo);
                }
            } else {
                TagSpan ss = new TagSpan(getContext(), color1, radius, color1, tagVo.getLeftIconId(), 0, showIcon, tagBg, 0);
                stringBuilder.setSpan(ss, start, end - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (needOnclickListener) {
                    addOnclickListener(stringBuilder, start, end - 1, tagVo);
                }
            }
            emulateLength += len;
        }
        mTags = scan;
        setText(stringBuilder);
        setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());
    }

    public TopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopicsView);
        showIcon = array.getBoolean(1, true);
        radius = array.getDimensionPixelSize(0, 3);
        bgColor = array.getColor(2, getResources().getColor(R.color.colorAccent));
        array.recycle();
    }


}
