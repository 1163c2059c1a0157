package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.im.view.face.EmojiManager;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskImageView;

import app.config2.ErrorCodes;
import app.crypto.StringCipher;
import app.util.BitmapUtils;
import util.common.DensityUtil;

public class EmojiMessage extends BaseChatMessage {
    private Emoji emoji;

    public EmojiMessage(V2TIMMessage timMessage) {
        this.message = timMessage;
        V2TIMFaceElem v2TIMFaceElem = timMessage.getFaceElem();
        emoji = new Emoji();
        emoji.setCodePoint(v2TIMFaceElem.getIndex());
        if (v2TIMFaceElem.getIndex() == -1) {
            emoji.setBitmap(BitmapUtils.fromBytes(v2TIMFaceElem.getData()));
        } else {
            if (v2TIMFaceElem.getData() != null) {
                emoji.setDesc(StringCipher.decrypt("Kw==") + new String(v2TIMFaceElem.getData()) + StringCipher.decrypt("LQ=="));
            } else {
                emoji.setDesc(ResourceHelper.getString(R.string.emoji));
            }
        }
    }

    @Override
    public SpannableStringBuilder getSummary(float screenWidthPix, boolean densityDpi) {
        String revokeTips = getRevokeText();
        if (revokeTips != null) {
            return new SpannableStringBuilder(revokeTips);
        } else {
            if (!TextUtils.isEmpty(emoji.getDesc())) {
                return new SpannableStringBuilder(emoji.getDesc());
            } else {
                return new SpannableStringBuilder(ResourceHelper.getString(R.string.emoji));
            }
        }
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) {
            return;
        }
        int emojiSize = DensityUtil.dpToPx(100F);
        ImageView imageView = new MaskImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (emoji.getCodePoint() == -1) {
            imageView.setImageBitmap(emoji.getBitmap());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(emojiSize, emojiSize);
            bindMessageLayout(holder).addView(imageView, params);
        } else {
            String url = String.format(Locale.getDefault(), ErrorCodes.getDirPath(emoji.getCodePoint()), emoji.getCodePoint());
            Bitmap itemBitmap = EmojiManager.loadBitmap(context, url, emojiSize);
            if (itemBitmap != null) {
                imageView.setImageBitmap(itemBitmap);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(emojiSize, emojiSize);
                bindMessageLayout(holder).addView(imageView, params);
            } else {
                int textColor;
                if (isSelf()) {
                    textColor = context.getResources().getColor(R.color.white);
                } else {
                    textColor = context.getResources().getColor(R.color._333333);
                }
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_text, null);
                textView.setTextColor(textColor);
                int padding = ScreenUtils.dpToPx(13F);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setText(emoji.getDesc());
                bindMessageLayout(holder).addView(textView);
            }
        }
        bindStatusView(holder, listener);
    }

    public EmojiMessage(Emoji emoji) {
        this.emoji = emoji;
        if (this.emoji.getCodePoint() == -1) {
            message = V2TIMManager.getMessageManager().createFaceMessage(this.emoji.getCodePoint(), BitmapUtils.toBytes(this.emoji.getBitmap(), Bitmap.CompressFormat.PNG));
        } else if (!TextUtils.isEmpty(this.emoji.getDesc())) {
            message = V2TIMManager.getMessageManager().createFaceMessage(this.emoji.getCodePoint(), this.emoji.getDesc().getBytes());
        }

    }
}
