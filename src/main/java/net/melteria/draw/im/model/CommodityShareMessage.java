package net.melteria.draw.im.model;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.CommodityShareData;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;

import com.bumptech.glide.request.RequestOptions;
import app.crypto.StringCipher;
import app.database.DeepLinkRouter;

public class CommodityShareMessage extends BaseChatMessage{

    private CommodityShareData share;



    public CommodityShareMessage(V2TIMMessage message) {
        this.message = message;
        parseShare(message.getCustomElem().getData());
    }


    public CommodityShareMessage(CommodityShareData share) {
        Gson gson = new Gson();
        String json = gson.toJson(share);
        String typeDes = ResourceHelper.getString(R.string.commodity_share);
        if(null != share && !TextUtils.isEmpty(share.getTypeDesc()))
            typeDes = share.getTypeDesc();
        this.message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(), typeDes, StringCipher.decrypt("").getBytes());
        parseShare(json.getBytes());
    }


    private void parseShare(byte[] data) {
        try {
            Gson gson = new Gson();
            String json = new String(data, StringCipher.decrypt(""));
            share = gson.fromJson(json, CommodityShareData.class);
        }catch (IOException e){
            Log.e(StringCipher.decrypt(""),StringCipher.decrypt(""));
        }
    }


    @Override
    public SpannableStringBuilder getSummary(float emojiScale, boolean shouldHideEmojis) {

        if(null !=message && null !=message.getCustomElem() && !TextUtils.isEmpty(message.getCustomElem().getDescription())){
            return new SpannableStringBuilder(message.getCustomElem().getDescription());

        }else  if(null != share && !TextUtils.isEmpty(share.getTypeDesc())){
            return new SpannableStringBuilder(share.getTypeDesc());
        }
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.commodity_share));
    }





    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if(!applyRevokedState(holder)) {

            if (null != share) {
                View blindRoot = LayoutInflater.from(context).inflate(R.layout.msg_item_share_room, bindMessageLayout(holder), false);

                RelativeLayout msgItemLayout = bindMessageLayout(holder);
                msgItemLayout.addView(blindRoot);
                msgItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != share && null != share.getUrl()) {
                            if(context instanceof Activity) {
                                DeepLinkRouter.openLinkFromString((Activity) context, share.getUrl(), "", VerifyLinkSource.CHAT);
                            }else {
                                WebViewActivity.startWithContext(context, "", share.getUrl(), VerifyLinkSource.CHAT);
                            }
                        }
                    }
                });
                ImageView iv_share_icon = blindRoot.findViewById(R.id.share_icon);
                TextView tv_share_title = blindRoot.findViewById(R.id.share_title);
                TextView tv_share_des = blindRoot.findViewById(R.id.share_des);

                if (null != share){
                    RequestOptions options = new RequestOptions();
                    try {
                        GlideUtil.with(context).load(TextUtils.isEmpty(share.getImgUrl())? R.mipmap.ic_market_share:share.getImgUrl()).apply(options).into(iv_share_icon);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    tv_share_title.setText(share.getCommodityName());
                    tv_share_des.setText(share.getShareDes());
                }



                bindStatusView(holder, listener);
            }
        }
    }
}
