package app.chat.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.v2.V2TIMManager;

import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.paint.adapter.PaintChatAdapter;

import app.crypto.StringCipher;

public class TruncatedChatItem extends BaseChatMessage {
    private String text;

    public TruncatedChatItem(String text) {
        this.text = text;
        this.message = V2TIMManager.getMessageManager().createTextMessage(TextUtils.isEmpty(text) ? " " : text);
    }

    @Override
    public SpannableStringBuilder getSummary(float textSize, boolean needReplace) {
        return null;
    }

    @Override
    public void bindPaintContent(PaintChatAdapter.PaintChatViewHolder holder, Context context, View.OnClickListener longClick, int groupType, String key) {
        holder.text.setText("");
        if (text.length() > 11) {
            String substring = text.substring(0, 11);
            holder.noticeText.setText(substring + StringCipher.decrypt(""));
        } else {
            holder.noticeText.setText(text);
        }
        holder.roomNoticeView.setVisibility(View.VISIBLE);
        holder.voiceLayout.setVisibility(View.GONE);
        bindPaintStatusView(holder, longClick);

        holder.sendError.setVisibility(View.GONE);
        holder.sendError.setOnClickListener(null);
        holder.sending.setVisibility(View.GONE);
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener longClick) {
    }
}
