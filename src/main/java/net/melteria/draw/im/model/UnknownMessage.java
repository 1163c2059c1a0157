/*
 * Renders a chat message the app has no specific view for as a fixed notice. Both the list summary
 * and the bubble text are decrypted strings, and the mode field picks which pair is used. The
 * bubble reuses the plain text item layout with 13dp padding and its own background, then gets the
 * shared status view. A revoked message stops after the revoked state is applied.
 */
package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;

import app.crypto.StringCipher;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.utils.ScreenUtils;

public class UnknownMessage extends BaseChatMessage {

    /**
     * Mode 1 selects the alternate pair of notice strings; any other value, including the 0 that
     * the one-argument constructor passes, selects the default pair.
     */
    private int mode;

    public UnknownMessage(V2TIMMessage timMessage) {
        this(timMessage, 0);
    }

    public UnknownMessage(V2TIMMessage message, int mode) {
        this.mode = mode;
        this.message = message;
    }

    @Override
    public SpannableStringBuilder getSummary(float textSize, boolean showSender) {
        // Only the exact value 1 switches the summary; for example, mode 2 still gets the default
        // summary.
        if (mode == 1) {
            return new SpannableStringBuilder(StringCipher.decrypt("K4bH3ofG6Y/v2zw="));
        }
        return new SpannableStringBuilder(StringCipher.decrypt("K4fyzobvxI/Y/Ifx35fQ1YH/+zw="));
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener onResendListener) {
        resetItemViews(holder);
        // When the message is revoked, the holder shows only the revoked state, so no bubble,
        // background or status view is bound.
        if (applyRevokedState(holder)) {
            return;
        }
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_text, null);
        if (mode == 1) {
            textView.setText(StringCipher.decrypt("lvXYgenAhdPok8jKlsbpiOXOn93lhtvWlc/NhvvB"));
        } else {
            textView.setText(StringCipher.decrypt("lvXYgenAhdPokNn9luTOiOjgl/vtiMLplvHfjtLoid/WjN7pid/llezpg9vXhPngkv7Vl+zq"));
        }
        // The 13dp padding is converted to pixels once and applied to all four sides.
        int padding = ScreenUtils.dpToPx(13.0F);
        textView.setPadding(padding, padding, padding, padding);
        bindMessageLayout(holder).setBackgroundResource(R.drawable.bg_bubble_unknown_msg);
        bindMessageLayout(holder).addView(textView);
        bindStatusView(holder, onResendListener);
    }
}
