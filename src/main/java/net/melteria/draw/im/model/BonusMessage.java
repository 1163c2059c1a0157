package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.net.bean.BonusExtra;

import app.crypto.StringCipher;

public class BonusMessage extends BaseChatMessage {
    private static final String logTag = StringCipher.decrypt("");

    public static final String bonusKey = StringCipher.decrypt("");

    private BonusExtra bonusExtra;

    public BonusMessage(V2TIMMessage timMessage) {
        message = timMessage;
        byte[] data = timMessage.getCustomElem().getData();
        parseBonusExtra(data);
    }

    private void parseBonusExtra(byte[] extra) {
        Gson gson = new Gson();
        try {
            bonusExtra = gson.fromJson(new String(extra, StringCipher.decrypt("")), BonusExtra.class);
        } catch (IOException e) {
            Log.e(logTag, StringCipher.decrypt(""));
        }
    }

    public BonusMessage(BonusExtra extra) {
        Gson gson = new Gson();
        String json = gson.toJson(extra);
        message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(), StringCipher.decrypt(""), StringCipher.decrypt("").getBytes());
        parseBonusExtra(json.getBytes());
    }

    @Override
    public SpannableStringBuilder getSummary(float screenWidthPix, boolean densityDpi) {
        String senderName = bonusExtra.senderName;
        String receiverName = bonusExtra.receiverName;
        String displayText = StringCipher.decrypt("");
        if (bonusExtra.msgType == 1) {
            if (message.isSelf()) {
                displayText = StringCipher.decrypt("") + senderName + StringCipher.decrypt("");
            } else {
                displayText = receiverName + StringCipher.decrypt("");
            }
        }
        return new SpannableStringBuilder(displayText);
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) {
            return;
        }
        if (bonusExtra == null) {
            return;
        }
        if (handleTextBonus(holder)) {
            return;
        }
        View bonusView = LayoutInflater.from(context).inflate(R.layout.item_bonus, bindMessageLayout(holder), false);
        TextView msgText = bonusView.findViewById(R.id.tv_msg);
        msgText.setText(bonusExtra.msg);
        TextView detailText = bonusView.findViewById(R.id.tv_detail);
        if (bonusExtra.bonusStatus == 2) {
            detailText.setText(context.getString(R.string.bonus_opened));
        } else if (bonusExtra.bonusStatus == 3) {
            detailText.setText(context.getString(R.string.bonus_status_expired));
        }
        RelativeLayout bubble = bindMessageLayout(holder);
        bubble.addView(bonusView);
        bubble.setOnClickListener(clickListener);
        bindStatusView(holder, listener);
    }

    public BonusExtra getBonusExtra() {
        return bonusExtra;
    }

    boolean handleTextBonus(ChatAdapter.ViewHolder holder) {
        if (BonusExtra.isTextMsg(bonusExtra.msgType)) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableString = getSummary(1.0F, false);
            holder.systemMessage.setText(spannableString);
            return true;
        }
        return false;
    }
}
