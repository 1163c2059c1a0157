package net.melteria.draw.adapters.messageitem;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.database.DeepLinkRouter;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class RecommendAdapter extends BaseAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
            HHMessage msg = messageResult.getMessage().get(position);
            placeholderText = msg.getContent() == null ? "" : msg.getContent();
            SpannableStringBuilder content = new SpannableStringBuilder(placeholderText);
            String url = msg.getClickUrl();
            if (!TextUtils.isEmpty(url)) {
                try {
                    Uri uri = Uri.parse(url.replace(StringCipher.decrypt(""), StringCipher.decrypt("")));
                    String scheme = uri.getScheme();
                    boolean appealEnable = StringCipher.decrypt("").equals(scheme) || StringCipher.decrypt("").equals(scheme);
                    String countStr = uri.getQueryParameter(StringCipher.decrypt(""));
                    String appealUrl = uri.getQueryParameter(StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(appealUrl)) {
                        appealUrl = Uri.decode(appealUrl);
                    }
                    if (!TextUtils.isEmpty(countStr)) {
                        int count = Integer.parseInt(countStr);
                        if (count > 0) {
                            String txt = ResourceHelper.getString(R.string.want_appeal);
                            content.append(" ");
                            int st = content.length();
                            content.append(txt);
                            int lt = content.length();

                            int color;
                            if (count == 1) {
                                color = ThemeUtils.resolveContextAttr(activity, R.attr.colorAccent).data;
                            } else {
                                color = ThemeUtils.resolveContextAttr(activity, R.attr.topic_create_unenable_text_color).data;
                            }
                            content.setSpan(new ForegroundColorSpan(color), st, lt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.setSpan(new UnderlineSpan(), st, lt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (!appealEnable && !TextUtils.isEmpty(appealUrl)) {
                                content.setSpan(new AppealSpan(color, count, appealUrl),
                                        st, lt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            draftText = content;
            placeholderText = content.toString();
            super.onBindViewHolder(viewHolder, position);
        }
    }


    private class AppealSpan extends ClickableSpan {
        private final int textColor;
        private final int appealState;
        private final String appealUrl;

        public AppealSpan(int textColor, int appealState, String appealUrl) {
            this.textColor = textColor;
            this.appealState = appealState;
            this.appealUrl = appealUrl;
        }

        @Override
        public void onClick(@NonNull View widget) {
            widget.setTag(R.id.tv_system_msg, true);
            if (appealState == 1) {
                DeepLinkRouter.parseAndHandleLink(activity, appealUrl, "", false, VerifyLinkSource.MESSAGE, 0);
            } else {
                ToastHelper.show(R.string.has_appeal);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(textColor);
            ds.setUnderlineText(true);
        }
    }
}
