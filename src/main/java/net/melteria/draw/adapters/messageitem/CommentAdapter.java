package net.melteria.draw.adapters.messageitem;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.model.CommentBase;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.model.ProductCommentMessage;
import net.melteria.draw.model.result.work.Work;

import app.crypto.StringCipher;

public class CommentAdapter extends BaseAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            HHMessage hhMessage = messageResult.getMessage().get(position);
            Work work = hhMessage.getWork();
            CommentBase comment = hhMessage.getComment();

            String content = null;
            if (work != null && work.getContent() != null) {
                content = work.getContent();
            }
            messageViewHolder.talkingText.setPatternCommentFace(true);
            messageViewHolder.repliedCommentView.setPatternCommentFace(true);
            highlightEnabled = false;
            if (hhMessage.getMessageType() == 2) {
                if (comment == null) {
                    if (!TextUtils.isEmpty(content)) {
                        placeholderText = StringCipher.decrypt("") + content + StringCipher.decrypt("");
                    } else {
                        placeholderText = StringCipher.decrypt("");
                    }
                    highlightEnabled = true;
                } else {
                    placeholderText = comment.getContent();
                    if (TextUtils.isEmpty(placeholderText)) {
                        placeholderText = StringCipher.decrypt("");
                    }
                }
            } else if (hhMessage.getMessageType() == 3) {
                if (comment == null) {
                    placeholderText = StringCipher.decrypt("");
                } else {
                    placeholderText = comment.getContent();
                    if (TextUtils.isEmpty(placeholderText)) {
                        placeholderText = StringCipher.decrypt("");
                    }
                }
            } else if (hhMessage.getMessageType() == 14 || hhMessage.getMessageType() == 15) {
                if (comment == null) {
                    if (hhMessage.getMessageType() == 14) {
                        placeholderText = StringCipher.decrypt("") + (hhMessage.getCourse() == null || TextUtils.isEmpty(hhMessage.getCourse().getName()) ? "" :
                                (StringCipher.decrypt("") + hhMessage.getCourse().getName() + StringCipher.decrypt("")));
                    } else {
                        placeholderText = StringCipher.decrypt("");
                    }
                } else {
                    placeholderText = comment.getContent();
                    if (TextUtils.isEmpty(placeholderText)) {
                        placeholderText = StringCipher.decrypt("");
                    }
                }
            } else if (hhMessage.getMessageType() == 18 || hhMessage.getMessageType() == 19) {
                ProductCommentMessage commentMessage = hhMessage.getProductComment();
                if (commentMessage == null) {
                    placeholderText = StringCipher.decrypt("");
                } else if (commentMessage.getStatus() == 2) {
                    placeholderText = StringCipher.decrypt("");
                } else {
                    if (hhMessage.getMessageType() == 18) {
                        placeholderText = commentMessage.getContent();
                    } else {
                        placeholderText = commentMessage.getReplyContent();
                    }
                }
            } else {
                placeholderText = StringCipher.decrypt("");
            }

            if (hhMessage.getMessageType() == 19 || hhMessage.getMessageType() == 18) {
                messageViewHolder.replyView.setVisibility(View.GONE);
            } else {
                messageViewHolder.replyView.setVisibility(View.VISIBLE);
                messageViewHolder.replyView.setTag(hhMessage);
                messageViewHolder.replyView.setOnClickListener(replyListener);
            }
            super.onBindViewHolder(messageViewHolder, position);
        }
    }

}
