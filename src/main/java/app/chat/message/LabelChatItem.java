package app.chat.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.v2.V2TIMManager;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.paint.adapter.PaintChatAdapter;

import theme.ThemeUtils;

public class LabelChatItem extends BaseChatMessage {

    private String text;

    public LabelChatItem(String text) {
        this.text = text;
        message = V2TIMManager.getMessageManager().createTextMessage(TextUtils.isEmpty(text) ? " " : text);
    }

    @Override
    public SpannableStringBuilder getSummary(float textSize, boolean needReplace) {
        return null;
    }

    @Override
    public void bindPaintContent(PaintChatAdapter.PaintChatViewHolder holder, Context context, View.OnClickListener longClick, int groupType, String key) {
        holder.text.setText(text);
        holder.text.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data);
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
