/*
 * Shows a quoted text message as its summary in the shared text quote layout, requested at scale
 * 0.65 without the sender; setSelf is overridden empty, so own and others' quotes look alike.
 */
package net.melteria.draw.im.reply;

import android.content.Context;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.im.model.BaseChatMessage;

public class TextReplyQuoteView extends TUIReplyQuoteView {

    protected TextView textView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_reply_quote_text_layout;
    }

    public TextReplyQuoteView(Context context) {
        super(context);
        textView = (TextView) findViewById(R.id.text_quote_tv);
    }

    @Override
    public void onDrawReplyQuote(BaseChatMessage replyQuoteBean) {
        // Any revoke or span handling in getSummary carries through to the quote unchanged.
        textView.setText(replyQuoteBean.getSummary(0.65f,false));
    }

    @Override
    public void setSelf(boolean self) {

    }

}
