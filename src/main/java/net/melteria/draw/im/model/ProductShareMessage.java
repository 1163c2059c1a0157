package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.ProductShareRemarkModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.CircleCropTransform;

import app.crypto.StringCipher;
import app.state.RoundedRectTransform;
import app.collect.UserActions;
import theme.DrawableFactory;
import theme.ThemeUtils;
import util.common.DensityUtil;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductShareMessage extends BaseChatMessage {

    RequestOptions avatarOptions = new RequestOptions().placeholder(R.drawable.small_default_head).error(R.drawable.small_default_head)
            .transform(new CircleCropTransform());
    private ProductShareRemarkModel shareModel;
    RequestOptions roundedOptions = new RequestOptions().transform(new RoundedRectTransform(4));

    public ProductShareMessage(V2TIMMessage v2TIMMessage) {
        this.message = v2TIMMessage;
        V2TIMCustomElem customElem = getCustomElem(v2TIMMessage);
        parseProductShare(customElem.getData());
    }


    private void parseProductShare(byte[] data) {
        shareModel = new ProductShareRemarkModel();
        try {
            String dataStr = new String(data, StringCipher.decrypt(""));
            JSONObject jsonObject = new JSONObject(dataStr);
            if (jsonObject.has(StringCipher.decrypt(""))) {
                shareModel.setContent(jsonObject.getString(StringCipher.decrypt("")));
            }
            if (jsonObject.has(StringCipher.decrypt(""))) {
                shareModel.setLink(jsonObject.getString(StringCipher.decrypt("")));
            }
        } catch (IOException | JSONException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }

    }

    @Override
    public SpannableStringBuilder getSummary(float textSizeDip, boolean emoticonMode) {
        String revoked = getRevokeText();
        if (revoked != null) {
            return new SpannableStringBuilder(revoked);
        }
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.user_share));
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) return;
        if (shareModel == null) {
            parseProductShare(getCustomElem(message).getData());
        }
        View bookRemark = LayoutInflater.from(context).inflate(R.layout.msg_item_product_book_remark, bindMessageLayout(holder), false);
        TextView productTextView = bookRemark.findViewById(R.id.product_content_tv);
        TextView lookTextView = bookRemark.findViewById(R.id.look_tv);
        bookRemark.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(8), ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data));
        lookTextView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(6), ThemeHelper.getAccentColor(context)));
        if (shareModel != null) {
            productTextView.setText(shareModel.getContent());
            lookTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.startWithContext(context, "", shareModel.getLink(), VerifyLinkSource.DEFAULT);
                }
            });
        }
        ViewGroup msgLayout = bindMessageLayout(holder);
        msgLayout.addView(bookRemark);
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActions.openUserCenter(v.getContext(), (Integer) v.getTag());
            }
        });
        bindStatusView(holder, listener);
    }


}
