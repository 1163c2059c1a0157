package app.chat.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;

import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.utils.ThemeHelper;

public class TextChatMessage extends BaseChatMessage {


    public TextChatMessage(V2TIMMessage message){
        this.message = message;
    }


    @Override
    public SpannableStringBuilder getSummary(float density, boolean detail) {
        V2TIMTextElem textElem;
        textElem = message.getTextElem();
        if (null != textElem) {
            V2TIMTextElem ext = message.getTextElem();
            return new SpannableStringBuilder((ext.getText()!=null?ext.getText():""));
        }
        return new SpannableStringBuilder("");
    }

    @Override
    public void bindContent(final ChatAdapter.ViewHolder holder, Context context, final View.OnClickListener clickListener) {

    }

    @Override
    public void bindPaintContent(final PaintChatAdapter.PaintChatViewHolder holder, Context context, final View.OnClickListener clickListener, int messagePosition, String previousAuthor) {
        SpannableStringBuilder summary = getSummary(0.0f, false);
        holder.text.setText(summary);
        holder.text.setTextColor(ThemeHelper.getAccentColor(context));
        holder.voiceLayout.setVisibility(View.GONE);

        bindPaintStatusView(holder, clickListener);
        holder.sendError.setVisibility(View.INVISIBLE);
        holder.sendError.setOnClickListener(null);
        holder.sending.setVisibility(View.INVISIBLE);
    }
}
