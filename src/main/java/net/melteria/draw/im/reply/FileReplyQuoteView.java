/*
 * Shows a quoted file message as its summary text in the shared text quote layout, requested at
 * scale 0.65 without the sender; setSelf is overridden empty, so the self flag never changes this
 * quote.
 */
package net.melteria.draw.im.reply;

import android.content.Context;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.im.model.BaseChatMessage;

public class FileReplyQuoteView extends TUIReplyQuoteView {

    protected TextView textView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_reply_quote_text_layout;
    }

    public FileReplyQuoteView(Context context) {
        super(context);
        textView = (TextView) findViewById(R.id.text_quote_tv);
    }

    @Override
    public void onDrawReplyQuote(BaseChatMessage replyQuoteBean) {
        // The summary supplies the file message's description, so no file fields are read here.
        textView.setText(replyQuoteBean.getSummary(0.65f, false));
    }

    @Override
    public void setSelf(boolean self) {

    }

}
