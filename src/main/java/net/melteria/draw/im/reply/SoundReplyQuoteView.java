package net.melteria.draw.im.reply;

import android.content.Context;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.im.model.BaseChatMessage;

/**
 * Quoted preview of a voice message, showing its summary text.
 */
public class SoundReplyQuoteView extends TUIReplyQuoteView {

    protected TextView textView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_reply_quote_text_layout;
    }

    public SoundReplyQuoteView(Context context) {
        super(context);
        textView = (TextView) findViewById(R.id.text_quote_tv);
    }

    @Override
    public void onDrawReplyQuote(BaseChatMessage replyQuoteBean) {
        textView.setText(replyQuoteBean.getSummary(0.65f, false));
    }
}
