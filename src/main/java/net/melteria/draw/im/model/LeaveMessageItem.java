/*
 * Chat item for a custom leave-message about a picture book. The message's custom bytes are JSON,
 * parsed with Gson into LocalLeaveMessageData, either from a received message or from data
 * serialized into a new custom message. bindContent inflates a card with cover, title, price and a
 * send button. Button taps go to clickListener with the data as the view's tag, and card taps open
 * a web page for the product. It reports itself as a system message with an empty summary.
 */
package net.melteria.draw.im.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import app.state.ResourceKeys;
import app.state.RoundedRectTransform;
import app.crypto.StringCipher;
import util.common.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.LocalLeaveMessageData;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MaskRImageView;

import theme.DrawableFactory;
import theme.ThemeUtils;

public class LeaveMessageItem extends BaseChatMessage {

    /**
     * Stays null when parsing yields nothing, and bindContent then leaves the item in its reset
     * state.
     */
    public LocalLeaveMessageData leaveMessageData;

    public LeaveMessageItem(V2TIMMessage v2TIMMessage) {
        super();
        message = v2TIMMessage;
        // The message must carry a custom element, otherwise getData is called on null; its bytes
        // are parsed right away.
        byte[] customElem = v2TIMMessage.getCustomElem().getData();
        parseLeaveMessage(customElem);
    }

    private void parseLeaveMessage(byte[] customMessage) {
        try {
            Gson mGson = new Gson();
            // Only IOException, raised for an unsupported charset name, is caught here. Gson's
            // JsonSyntaxException is a RuntimeException and propagates to the constructor.
            String customInfo = new String(customMessage, StringCipher.decrypt("JTUoSVk="));
            // Gson returns null for empty input, which leaves leaveMessageData null.
            leaveMessageData = mGson.fromJson(customInfo, LocalLeaveMessageData.class);
        } catch (IOException e) {
            Log.e(StringCipher.decrypt("PQQdFwAXBA=="), StringCipher.decrypt("AAAcFwRQEgEPBgRQGgMOAEQEAhMGHA=="));
        }
    }

    /**
     * Serializes the data with Gson and stores the bytes as a new custom message. It then parses
     * the same bytes back, so leaveMessageData is rebuilt from JSON rather than being the passed
     * object.
     */
    public LeaveMessageItem(LocalLeaveMessageData localLeaveMessageData) {
        super();
        String customString = new Gson().toJson(localLeaveMessageData);
        message = V2TIMManager.getMessageManager().createCustomMessage(customString.getBytes(),
                "", StringCipher.decrypt("PTIpOzUpMSwxJDM/NCUiOjstNSA/KystPzMxLQ==").getBytes());
        parseLeaveMessage(customString.getBytes());
    }

    @Override
    public boolean isSystemMessage() {
        return true;
    }

    @Override
    public SpannableStringBuilder getSummary(float cellAddingSize, boolean isOutgoing) {
        return new SpannableStringBuilder("");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, final View.OnClickListener leaveMessageClickListener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) return;

        if (leaveMessageData != null) {
            // 加载自定义留言消息样式
            LayoutInflater inflater = LayoutInflater.from(context);
            @SuppressLint("ClickableViewAccessibility") RelativeLayout messageBgLy = bindMessageLayout(holder);
            // Inflated with attachToRoot false, so the parent supplies the layout params but the
            // card is added explicitly further down.
            View view = inflater.inflate(R.layout.msg_item_product_leave, messageBgLy, false);
            MaskRImageView mHeadImage = view.findViewById(R.id.head_imageView);
            TextView mProductName = view.findViewById(R.id.product_name_tv);
            TextView mProductPrice = view.findViewById(R.id.product_price_tv);
            TextView mBuyTv = view.findViewById(R.id.buy_tv);
            // The card background uses the theme attribute item_clor with 8 dp corners; the button
            // uses the accent color with 6 dp corners.
            Drawable bgDrawable = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0F), ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data);
            Drawable buttonDrawable = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(6.0F), ThemeHelper.getAccentColor(context));


            view.setBackground(bgDrawable);
            mBuyTv.setBackground(buttonDrawable);
            mBuyTv.setText(ResourceHelper.getString(R.string.book_send_to_drawer));
            // 加载绘本封面
            try {
                RequestOptions options = new RequestOptions();
                options = options.error(R.drawable.ic_img_load_error);
                options = options.transform(new RoundedRectTransform(5));
                GlideUtil.with(context)
                        .load(leaveMessageData.getCoverUrl())
                        .apply(options)
                        .into(mHeadImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            // 加载绘本标题
            mProductName.setText(leaveMessageData.getTitle());

            //加载绘本价格
            if (leaveMessageData.getMaxPrice().isEmpty() == false && leaveMessageData.getMinPrice().isEmpty() == false &&
                    Float.valueOf(leaveMessageData.getMaxPrice()) > Float.valueOf(leaveMessageData.getMinPrice())) {
                mProductPrice.setText(StringCipher.decrypt("ssQ=") + leaveMessageData.getMinPrice()+ StringCipher.decrypt("XQ==") + leaveMessageData.getMaxPrice());
            } else {
                mProductPrice.setText(StringCipher.decrypt("ssQ=") + leaveMessageData.getMinPrice());
            }

            //设置评论数据
            mBuyTv.setTag(leaveMessageData);
            //设置发送评论监听事件
            mBuyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the clickListener field, not the leaveMessageClickListener argument,
                    // which goes only to bindStatusView.
                    View.OnClickListener listener = clickListener;
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the page at the base path plus the product id, with an empty title.
                    WebViewActivity.startWithContextAndFlag(view.getContext(), "", ResourceKeys.getBasePath() + leaveMessageData.getProductId(), false, VerifyLinkSource.CHAT_MESSAGE);
                }
            });

            // The card is added only after its listeners are set. isShowMessage then shows or
            // hides the whole content layout, status view included in the bind but not the
            // visibility.
            RelativeLayout contentLayout = bindMessageLayout(holder);
            contentLayout.addView(view);
            bindStatusView(holder, leaveMessageClickListener);
            contentLayout.setVisibility(leaveMessageData.isShowMessage() ? View.VISIBLE : View.GONE);
        }
    }
}
