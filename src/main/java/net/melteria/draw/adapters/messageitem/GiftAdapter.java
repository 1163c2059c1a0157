package net.melteria.draw.adapters.messageitem;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.model.CommentBase;
import net.melteria.draw.model.GiftItem;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.utils.JsonUtils;

import app.crypto.StringCipher;

public class GiftAdapter extends BaseAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
            HHMessage hhMessage = messageResult.getMessage().get(position);
            placeholderText = StringCipher.decrypt("") + hhMessage.getContent();
            CommentBase comment = hhMessage.getComment();
            if (comment != null) {
                String content = comment.getContent();
                if (!TextUtils.isEmpty(content)) {
                    GiftItem getItem = JsonUtils.parseObject(GiftItem.class, content);
                    if (getItem != null) {
                        if (!TextUtils.isEmpty(getItem.getWords())) {
                            placeholderText += StringCipher.decrypt("") + getItem.getWords();
                        }
                    }
                }
            }
            super.onBindViewHolder(viewHolder, position);
        }
    }
}
