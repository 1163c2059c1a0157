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
import net.melteria.draw.im.ui.BaseColorsImportActivity;
import net.melteria.draw.model.BaseColorsShareData;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;

public class ShareBaseColorsMessage extends BaseChatMessage {

    public BaseColorsShareData shareData;

    public ShareBaseColorsMessage(V2TIMMessage timMessage) {
        this.message = timMessage;
        byte[] extra = timMessage.getCustomElem().getData();
        parseShareData(extra);
    }

    private void parseShareData(byte[] extra) {
        Gson mGson = new Gson();
        try {
            shareData = mGson.fromJson(new String(extra, StringCipher.decrypt("")), BaseColorsShareData.class);
        } catch (IOException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    }

    @Override
    public SpannableStringBuilder getSummary(float screenWidthPix, boolean densityDpi) {
        String revokeTips = getRevokeText();
        if (revokeTips != null) {
            return new SpannableStringBuilder(revokeTips);
        } else {
            return new SpannableStringBuilder(ResourceHelper.getString(R.string.base_color_share));
        }
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);

        if (applyRevokedState(holder)) {
            return;
        } else if (shareData != null) {
            View shareMessageView = LayoutInflater.from(context).inflate(R.layout.msg_item_share_base_colors, bindMessageLayout(holder), false);
            TextView shareDes = shareMessageView.findViewById(R.id.share_des);
            shareDes.setText(shareData.getTitle());
            RelativeLayout viewGroup = bindMessageLayout(holder);
            viewGroup.addView(shareMessageView);
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseColorsImportActivity.start(context, shareData);

                }
            });
            bindStatusView(holder, listener);
        }
    }

    public ShareBaseColorsMessage(BaseColorsShareData shareData) {
        Gson gson = new Gson();
        String json = gson.toJson(shareData);
        message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(), shareData.getTitle(), StringCipher.decrypt("").getBytes());
        parseShareData(json.getBytes());
    }
}
