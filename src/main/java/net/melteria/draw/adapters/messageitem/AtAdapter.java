package net.melteria.draw.adapters.messageitem;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.model.CommentMessage;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Work;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class AtAdapter extends BaseAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
            HHMessage hhMessage = messageResult.getMessage().get(position);
            CommentMessage comment = hhMessage.getComment();
            Work work = hhMessage.getWork();
            BaseUser sendUser = hhMessage.getSendUser();
            messageViewHolder.talkingText.setPatternCommentFace(true);
            messageViewHolder.repliedCommentView.setPatternCommentFace(true);

            if (comment != null) {
                if (comment.getStatus() == 2)
                    placeholderText = StringCipher.decrypt("");
                else
                    placeholderText = comment.getContent();
            } else if (work != null && !TextUtils.isEmpty(work.getContent())) {
                placeholderText = work.getContent();
            } else {
                placeholderText = hhMessage.getContent();
            }
            super.onBindViewHolder(viewHolder, position);
            if (sendUser != null) {
                String nick = sendUser.getNick();
                int length = nick.length();
                String suffix = null;
                if (comment != null)
                    suffix = StringCipher.decrypt("");
                else if (work != null)
                    suffix = StringCipher.decrypt("");
                if (TextUtils.isEmpty(suffix)) {
                    messageViewHolder.userNameView.setText(nick);
                } else {
                    String s = nick + suffix;
                    int sLen = s.length();
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data),
                            length, sLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageViewHolder.userNameView.setText(spannableString);
                }
            }
            if (comment != null || work != null) {
                if (sendUser != null) {
                    messageViewHolder.replyView.setVisibility(View.VISIBLE);
                    messageViewHolder.replyView.setTag(hhMessage);
                    messageViewHolder.replyView.setOnClickListener(replyListener);
                } else {
                    messageViewHolder.replyView.setVisibility(View.GONE);
                    messageViewHolder.replyView.setTag(null);
                    messageViewHolder.replyView.setOnClickListener(null);
                }
            } else {
                messageViewHolder.replyView.setVisibility(View.GONE);
                messageViewHolder.replyView.setTag(null);
                messageViewHolder.replyView.setOnClickListener(null);
            }
        }
    }

}
