package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.LeaveMessageData;
import net.melteria.draw.model.LocalLeaveMessageData;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MaskRImageView;

import app.crypto.StringCipher;
import app.state.AppState;
import app.state.RoundedRectTransform;
import com.bumptech.glide.request.RequestOptions;
import theme.DrawableFactory;
import theme.ThemeUtils;
import util.common.DensityUtil;

public class ProductLeaveMessage extends BaseChatMessage {

    public LeaveMessageData leaveData;

    public ProductLeaveMessage(V2TIMMessage timMessage) {
        this.message = timMessage;
        byte[] extra = timMessage.getCustomElem().getData();
        parseLeaveData(extra);
    }

    private void parseLeaveData(byte[] extra) {
        Gson mGson = new Gson();
        try {
            leaveData = mGson.fromJson(new String(extra, StringCipher.decrypt("")), LeaveMessageData.class);
        } catch (IOException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    }

    private LeaveMessageData toLeaveMessageData(LocalLeaveMessageData localLeaveData) {
        LeaveMessageData leaveMessageData = new LeaveMessageData();
        leaveMessageData.setCoverUrl(localLeaveData.getCoverUrl());
        leaveMessageData.setMaxPrice(localLeaveData.getMaxPrice());
        leaveMessageData.setMinPrice(localLeaveData.getMinPrice());
        leaveMessageData.setProductId(localLeaveData.getProductId());
        leaveMessageData.setTitle(localLeaveData.getTitle());
        leaveMessageData.setUserId(localLeaveData.getUserId());
        return leaveMessageData;
    }

    @Override
    public SpannableStringBuilder getSummary(float screenWidthPix, boolean densityDpi) {
        String revokeTips = getRevokeText();
        if (revokeTips != null) {
            return new SpannableStringBuilder(revokeTips);
        } else {
            return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_product_leave));
        }
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) {
            return;
        }
        if (leaveData != null) {
            View shareMessageView = LayoutInflater.from(context).inflate(R.layout.msg_item_product_leave, bindMessageLayout(holder), false);
            MaskRImageView imageView = shareMessageView.findViewById(R.id.head_imageView);
            TextView name = shareMessageView.findViewById(R.id.product_name_tv);
            TextView price = shareMessageView.findViewById(R.id.product_price_tv);
            TextView buyTv = shareMessageView.findViewById(R.id.buy_tv);
            shareMessageView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8F), ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data));
            buyTv.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(6F), ThemeHelper.getAccentColor(context)));
            BaseUser currentUser = AppState.currentUser;
            if (currentUser != null && currentUser.getId() == leaveData.getUserId()) {
                buyTv.setText(ResourceHelper.getString(R.string.book_goto_detail));
            } else {
                buyTv.setText(ResourceHelper.getString(R.string.book_buy));
            }
            RequestOptions options = null;
            try {
                options = new RequestOptions().placeholder(R.drawable.ic_img_load_error).transform(new RoundedRectTransform(5));
                GlideUtil.with(context).load(leaveData.getCoverUrl()).apply(options).into(imageView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            name.setText(leaveData.getTitle());
            if (!leaveData.getMaxPrice().isEmpty() && !leaveData.getMinPrice().isEmpty() && Float.valueOf(leaveData.getMaxPrice()) > Float.valueOf(leaveData.getMinPrice())) {
                price.setText(StringCipher.decrypt("") + leaveData.getMinPrice() + StringCipher.decrypt("") + leaveData.getMaxPrice());
            } else {
                price.setText(StringCipher.decrypt("")+ leaveData.getMinPrice());
            }
            shareMessageView.setTag(leaveData.getProductId());
            shareMessageView.setTag(R.id.product_name_tv, false);
            shareMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            bindMessageLayout(holder).addView(shareMessageView);
            bindStatusView(holder, listener);
        }

    }

    @Override
    public boolean isSystemMessage() {
        return true;
    }

    public ProductLeaveMessage(LocalLeaveMessageData localLeaveMessageData) {
        Gson gson = new Gson();
        String json = gson.toJson(toLeaveMessageData(localLeaveMessageData));
        message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(), ResourceHelper.getString(R.string.summary_product_leave), StringCipher.decrypt("").getBytes());
        parseLeaveData(json.getBytes());
    }
}
