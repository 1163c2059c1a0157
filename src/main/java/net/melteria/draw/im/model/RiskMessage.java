package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.RiskBean;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;

public class RiskMessage extends BaseChatMessage{

    private RiskBean risk;


    public RiskMessage(V2TIMMessage message) {
        this.message = message;
        parseRisk(message.getCustomElem().getData());
    }


    private void parseRisk(byte[] data) {
        try {
            Gson gson = new Gson();
            String json = new String(data, StringCipher.decrypt(""));
            risk = gson.fromJson(json, RiskBean.class);
        }catch (IOException e){
            Log.e(StringCipher.decrypt(""),StringCipher.decrypt(""));
        }
    }


    @Override
    public SpannableStringBuilder getSummary(float emojiScale, boolean shouldHideEmojis) {
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_risk));
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);

        if(!applyRevokedState(holder))
        {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.leaveMsgView.setVisibility(View.GONE);

            if(null != risk && !TextUtils.isEmpty(risk.getContent())) {
                holder.riskWarn.setRiskText(risk.getContent());
            }
            holder.riskWarn.setVisibility(View.VISIBLE);

        }
    }
}
