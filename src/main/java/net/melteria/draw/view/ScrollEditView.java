package net.melteria.draw.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.atEntity.LinkUrlEntity;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class ScrollEditView extends AppCompatEditText {

    public ScrollEditView(Context context) {
        super(context);
    }

    public ScrollEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.parentScrollView != null) {
            this.parentScrollView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    private NestedScrollView parentScrollView;

    public void setParentScrollView(NestedScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    private class LinkUrlSpan extends ClickableSpan {

        private final String url;

        public LinkUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.startWithContext(getContext(), null, url, VerifyLinkSource.DEFAULT);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // 链接颜色
            ds.setColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color).data);
        }
    }

    private final Pattern pattern = Pattern.compile(StringCipher.decrypt(""));

    //将所有链接识别成链接样式
    public void setAtText(CharSequence text) {
        if (text == null) {
            return;
        }
        int length = text.length();
        if (length == 0) {
            return;
        }
        SpannableString sp = new SpannableString(text);
        int selectionIndex = getSelectionStart();
        String spText = sp.toString();
        List<LinkUrlEntity> linkUrlEntities = new ArrayList<LinkUrlEntity>();
        //搜索所有匹配的内容
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            LinkUrlEntity linkUrlEntity = new LinkUrlEntity(group, "", start, end);
            linkUrlEntities.add(linkUrlEntity);
        }
        if (linkUrlEntities.size() > 0) {
            List<Integer> linkStarts = new ArrayList<>();
            List<Integer> linkEnds = new ArrayList<>();
            String str = "";
            int lastEnd = 0;
            for (LinkUrlEntity item : linkUrlEntities) {
                if (item.start > lastEnd) {
                    str += spText.substring(lastEnd, item.start);
                }
                linkStarts.add(str.length());
                String content = str + item.linkUrl;
                str = content;
                linkEnds.add(str.length());
                lastEnd = item.end;
            }
            if (spText.length() > lastEnd) {
                str += spText.substring(lastEnd, spText.length());
            }
            if (linkStarts.size() > 0) {
                SpannableString ss = new SpannableString(str);
                for (int k = 0; k < linkUrlEntities.size(); k++) {
                    LinkUrlEntity _item = linkUrlEntities.get(k);
                    ss.setSpan(new LinkUrlSpan(_item.linkUrl), linkStarts.get(k), linkEnds.get(k), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setText(ss);
            }
        }
        Editable editable = getText();
        if (editable != null) {
            int len = editable.length();
            if (selectionIndex >= 0) {
                setSelection(Math.min(selectionIndex, len));
            }
        }
    }

}
