package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.BuyProductWarnBean;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;

public class ProductWarnMessage extends BaseChatMessage {
    private BuyProductWarnBean productWarnBean;

    public ProductWarnMessage(V2TIMMessage timMessage) {
        this.message = timMessage;
        byte[] extra = timMessage.getCustomElem().getData();
        parseProductWarn(extra);
    }

    private void parseProductWarn(byte[] extra) {
        Gson mGson = new Gson();
        try {
            productWarnBean = mGson.fromJson(new String(extra, StringCipher.decrypt("")), BuyProductWarnBean.class);
        } catch (IOException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    }

    @Override
    public SpannableStringBuilder getSummary(float screenWidthPix, boolean densityDpi) {
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_risk));
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) {
            return;
        }
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.leaveMsgView.setVisibility(View.GONE);
        if (productWarnBean != null && !TextUtils.isEmpty(productWarnBean.getContent())) {
            holder.riskWarn.setRiskText(productWarnBean.getContent());
            holder.riskWarn.setVisibility(View.VISIBLE);
        } else {
            holder.riskWarn.setVisibility(View.GONE);
        }
    }

    public ProductWarnMessage(BuyProductWarnBean localWornBean) {
        Gson gson = new Gson();
        String json = gson.toJson(localWornBean);
        message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(), ResourceHelper.getString(R.string.summary_risk), StringCipher.decrypt("").getBytes());
        parseProductWarn(json.getBytes());
    }
}
