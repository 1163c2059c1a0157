package net.melteria.draw.im.reply;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.melteria.draw.im.model.BaseChatMessage;

/**
 * The quoted message shown inside a reply: each kind of message draws its own preview.
 */
public abstract class TUIReplyQuoteView extends FrameLayout {

    /** Whether the reply is the current user's. */
    protected boolean isSelf;

    public TUIReplyQuoteView(Context context) {
        super(context);
        int layoutId = getLayoutResourceId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
    }

    /** The preview's layout, or 0 for one built in code. */
    public abstract int getLayoutResourceId();

    public abstract void onDrawReplyQuote(BaseChatMessage replyQuoteBean);

    /** Whether the reply is the current user's, for previews that look different then. */
    public void setSelf(boolean self) {
        isSelf = self;
    }
}
