package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.vdurmont.emoji.EmojiParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.reply.FaceReplyQuoteView;
import net.melteria.draw.im.reply.FileReplyQuoteView;
import net.melteria.draw.im.reply.ImageReplyQuoteView;
import net.melteria.draw.im.reply.SoundReplyQuoteView;
import net.melteria.draw.im.reply.TUIReplyQuoteView;
import net.melteria.draw.im.reply.TextReplyQuoteView;
import net.melteria.draw.im.view.GlideTextImageSpan;
import net.melteria.draw.im.view.TaggedImageSpan;
import net.melteria.draw.model.ReplyPreviewBean;
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.utils.LinkSpanBuilder;
import net.melteria.draw.view.AtTextView;

import app.chat.message.MessageFactory;

import app.callback.TextSuccessListener;

import theme.ThemeUtils;

import app.config2.ErrorCodes;

import app.crypto.StringCipher;

import util.common.DensityUtil;

/**
 * 回复消息的 item
 */
public class ReplyQuoteItem extends BaseChatMessage implements TextSuccessListener {
    private ReplyPreviewBean previewBean;
    // 触发刷新所需的表情加载数
    private int refreshThreshold = 0;
    // 当前获取到的图片数目
    private int pendingRefreshCount = 0;
    private Context hostContext;
    private TextView replyContentView;

    public ReplyQuoteItem(V2TIMMessage contentMsg, ReplyPreviewBean replyPreview) {
        super();
        this.message = contentMsg;
        this.previewBean = replyPreview;
    }

    private void showTextQuote(FrameLayout quoteFrameLayout) {
        String abs = getTypeLabel(previewBean.getMessageType());
        TextMessageContent contentB = new TextMessageContent(new SpannableStringBuilder(abs));
        TextReplyQuoteView quoteView  = new TextReplyQuoteView(hostContext);
        quoteView.onDrawReplyQuote(contentB);
        quoteView.setSelf(this.message.isSelf());
        quoteFrameLayout.removeAllViews();
        quoteFrameLayout.addView(quoteView);
    }

    private void showQuote(FrameLayout quoteFrameLayout) {
        if (previewBean.getOriginalMessageBean() != null) {
            showQuoteByType(quoteFrameLayout);
        } else {
            showTextQuote(quoteFrameLayout);
        }
    }

    private List<ImageSpan> sortImageSpans(final Editable inputText, final ImageSpan[] imageSpanArray) {
        final List<ImageSpan> sortedImageSpans = new ArrayList<>(Arrays.asList(imageSpanArray));
        Collections.sort(sortedImageSpans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan taggedImageSpanA, ImageSpan taggedImageSpanB) {
                int startA = inputText.getSpanStart(taggedImageSpanA);
                int startB = inputText.getSpanStart(taggedImageSpanB);
                return startA - startB;
            }
        });
        return sortedImageSpans;
    }

    private void showQuoteByType(FrameLayout quoteFrameLayout) {
        TUIReplyQuoteView quoteView = null;
        int msgType = previewBean.getMessageType();
        switch (msgType) {
            case 1:
            case 2:
                quoteView = new TextReplyQuoteView(hostContext);
                break;
            case 8:
                quoteView = new FaceReplyQuoteView(hostContext);
                break;
            case 3:
                quoteView = new ImageReplyQuoteView(hostContext);
                break;
            case 4:
                quoteView = new SoundReplyQuoteView(hostContext);
                break;
            case 6:
                quoteView = new FileReplyQuoteView(hostContext);
                break;
            default:
                break;
        }

        if (quoteView != null) {
            quoteView.onDrawReplyQuote(MessageFactory.createMessage(previewBean.getOriginalMessageBean()));
            quoteFrameLayout.removeAllViews();
            quoteFrameLayout.addView(quoteView);
            quoteView.setSelf(this.message.isSelf());
        }
    }

    @Override
    public String getDescription2() {
        if (previewBean != null) {
            return previewBean.getMessageID();
        }
        return super.getDescription2();
    }

    @Override
    public ReplyPreviewBean getReplyPreview() {
        return previewBean;
    }

    @Override
    public SpannableStringBuilder getSummary(float faceScale, boolean withoutTokenDetails) {
        String revokeText = getRevokeText();
        if (revokeText != null) {
            return new SpannableStringBuilder(revokeText);
        }
        SpannableStringBuilder spannable;

        // 将消息按顺序分成多个部分
        List<V2TIMElem> elems = new ArrayList<>();
        V2TIMElem rootElem = null;
        if(this.message.getTextElem() != null) {
            rootElem = this.message.getTextElem();
        } else if (this.message.getFaceElem() != null) {
            rootElem = this.message.getFaceElem();
        }
        collectElems(rootElem, elems);

        boolean hasTextElem = false;
        for (int i = 0; i < elems.size(); ++ i) {
            if (elems.get(i) instanceof V2TIMTextElem) {
                hasTextElem = true;
                break;
            }
        }

        spannable = buildSpannable(elems, DrawApplication.getInstance(), faceScale, withoutTokenDetails, false);

        if (!hasTextElem) {
            spannable.insert(0, "");
        }
        return spannable;
    }

    @Override
    public void bindPaintContent(PaintChatAdapter.PaintChatViewHolder holder, Context context, View.OnClickListener listener,int paintUserId,String paintUserName) {
        SpannableStringBuilder content = buildContentSpannable(context, false);
        holder.text.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.words_text_color).data);
        String name = BaseChatMessage.getNickNameOrSender(message);
        SpannableStringBuilder  nameText = new SpannableStringBuilder ();
        int len_1 =0;
        if (String.valueOf(paintUserId).equals(message.getSender())){
           String paintuserText = context.getResources().getString(R.string.room_owner);
            len_1 = paintuserText.length();
            nameText.append(paintuserText);
            ImageSpan imageSpan =  new ImageSpan(context,BaseChatMessage.getPaintBadge(),ImageSpan.ALIGN_BASELINE);
            nameText.setSpan(imageSpan,0,len_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int len = name.length();
        int len1 = constantTag.length();
        nameText.append(name).append(constantTag).append(String.valueOf(content));
        nameText.setSpan(new ForegroundColorSpan(ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data), len+len1+len_1, nameText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.text.setText(nameText);
        holder.text.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());
        holder.voiceLayout.setVisibility(View.GONE);
        bindPaintStatusView(holder, listener);
    }

    @Override
    public void onMessageChanged(V2TIMMessage updatedMsg) {
        if (previewBean != null) {
            previewBean.setOriginalMessageBean(updatedMsg);
        }
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        hostContext = context;
        resetItemViews(holder);

        boolean timeRevoke = applyRevokedState(holder);
        if (timeRevoke) {
            return;
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.msg_item_text_reply, null);
        // 设置消息本身
        replyContentView = rootView.findViewById(R.id.reply_content_tv);
        View originAbsLayout = rootView.findViewById(R.id.origin_msg_abs_layout);
        TextView replyAbsSender = rootView.findViewById(R.id.sender_tv);
        FrameLayout quoteFrameLayout = rootView.findViewById(R.id.quote_frame_layout);

        // 设置原始消息的摘要信息
        if (previewBean != null) {
            originAbsLayout.setVisibility(View.VISIBLE);
            replyAbsSender.setText(previewBean.getMessageSender() + StringCipher.decrypt(""));
            originAbsLayout.setTag(previewBean.getMessageID());
            originAbsLayout.setOnClickListener(this.clickListener);
            showQuote(quoteFrameLayout);
        } else {
            originAbsLayout.setVisibility(View.GONE);
        }

        int textColor = context.getResources().getColor(R.color._333333);
        if (isSelf()) {
            textColor = context.getResources().getColor(R.color.white);
        }

        replyContentView.setTextColor(textColor);
        replyContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        VerifyLinkSource pageName = VerifyLinkSource.DEFAULT;
        if (message!=null && !TextUtils.isEmpty(message.getGroupID())){
            pageName = VerifyLinkSource.GROUP;
        }
        CharSequence charSequence = buildContentSpannable(context, false);
        replyContentView.setText(LinkSpanBuilder.linkify(charSequence, textColor, context, false, pageName));
        replyContentView.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());
        RelativeLayout messageLayout = bindMessageLayout(holder);
        messageLayout.addView(rootView);
        bindStatusView(holder, listener);
    }

    public String getTypeLabel(int type) {
        String content = "";
        switch (type) {
            case 1:
                content = previewBean.getMessageAbstract();
                break;
            case 3:
                content = StringCipher.decrypt("");
                break;
            case 4:
                content = StringCipher.decrypt("");
                break;
            case 5:
                content = StringCipher.decrypt("");
                break;
            case 6:
                content = StringCipher.decrypt("");
                break;
            case 7:
                content = StringCipher.decrypt("");
                break;
            case 8:
                content = StringCipher.decrypt("");
                break;
            case 2:
                String paintContent = previewBean.getCustomType();
                if (paintContent != null) {
                    if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(paintContent)) {
                        content = StringCipher.decrypt("");
                    }
                }

                break;
            default:
                break;
        }
        return content;
    }

    public SpannableStringBuilder buildContentSpannable(Context context, final boolean withoutTokenDetails) {
        List<V2TIMElem> elems = new ArrayList<>();
        V2TIMElem rootElem = null;
        if(this.message.getTextElem() != null) {
            rootElem = this.message.getTextElem();
        } else if (this.message.getFaceElem() != null) {
            rootElem = this.message.getFaceElem();
        }
        collectElems(rootElem, elems);

        return buildSpannable(elems, context, 1.0f,false,withoutTokenDetails);
    }

    public SpannableStringBuilder buildSpannable(
            final List<V2TIMElem> elems,
            final Context context,
            float faceScale,
            boolean withoutTokenDetails, boolean isParse) {
        refreshThreshold = 0;
        pendingRefreshCount = 0;
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        // 逐个元素处理
        for (int i = 0; i < elems.size(); i ++){
            V2TIMElem elem = elems.get(i);

            Bitmap bitmap;
            String str = "";
            // ★表情：显示图像
            if (elem instanceof V2TIMFaceElem) {
                V2TIMFaceElem faceElem = (V2TIMFaceElem) elem;
                // 将表情图像缩放到指定尺寸
                InputStream is = null;
                try {
                    is = context.getAssets().open(String.format(Locale.getDefault(), ErrorCodes.getDirPath((faceElem.getIndex())), faceElem.getIndex()));
                    bitmap = BitmapFactory.decodeStream(is);
                    Matrix matrix = new Matrix();
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    float scale = DensityUtil.dpToPx(26) * 1f / w * faceScale;
                    matrix.postScale(scale, scale);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

                    if (faceElem.getData() != null) {
                        str = new String(faceElem.getData());
                        if(!TextUtils.isEmpty(str)){
                            str = StringCipher.decrypt("")+ str + StringCipher.decrypt("");
                        }
                    }
                    if (TextUtils.isEmpty(str)){
                        str = StringCipher.decrypt("") + faceElem.getIndex() + StringCipher.decrypt("");
                    }

                    if (bitmap != null) {
                        if (withoutTokenDetails) {
                            spannable.append(str);
                        } else if (faceElem.getIndex() >= 1 && faceElem.getIndex() <= 999) {
                            TaggedImageSpan taggedImageSpan = new TaggedImageSpan(DrawApplication.getInstance(), bitmap);
                            taggedImageSpan.setText(String.valueOf(faceElem.getIndex()));
                            String customData= "";
                            if (faceElem.getData() != null) {
                                customData = new String(faceElem.getData());
                            }
                            taggedImageSpan.setTag(customData);
                            if (isParse) {
                                str = StringCipher.decrypt("") + taggedImageSpan.getText() + StringCipher.decrypt("");
                            }
                            SpannableString spannable1 = new SpannableString(str);
                            spannable1.setSpan(taggedImageSpan, 0, spannable1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.append(spannable1);
                        } else if (faceElem.getIndex() >= 3000 && faceElem.getIndex() <= 3999) {
                            String faceIdxStr = String.valueOf(faceElem.getIndex());
                            String urlStr = StringCipher.decrypt("") + faceIdxStr + StringCipher.decrypt("");
                            ++ refreshThreshold;
                            GlideTextImageSpan imageSpan = new GlideTextImageSpan(DrawApplication.getInstance(), urlStr, null, (int)(h * scale * 1.15f),new WeakReference<TextSuccessListener>(this));
                            imageSpan.setText(faceIdxStr);
                            String customData = "";
                            if (faceElem.getData() != null) {
                                customData = new String(faceElem.getData());
                            }
                            imageSpan.setTag(customData);
                            str = StringCipher.decrypt("")+ faceIdxStr + StringCipher.decrypt("");
                            SpannableString spannable1 = new SpannableString(str);
                            spannable1.setSpan(imageSpan, 0, spannable1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.append(spannable1);
                        }
                    } else {
                        spannable.append(str);
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (elem instanceof V2TIMTextElem) {
                spannable.append(EmojiParser.parseToUnicode(((V2TIMTextElem) elems.get(i)).getText()));
            }
        }
        return spannable;
    }

    @Override
    public void onSuccess(String url) {
        ++ pendingRefreshCount;
        int onPageRefreshThreshold = refreshThreshold;
        if (onPageRefreshThreshold > 0) {
            if (pendingRefreshCount >= onPageRefreshThreshold) {
                // 重置表情加载数目，并刷新文本
                pendingRefreshCount = 0;
                if (replyContentView != null) {
                    replyContentView.setText(replyContentView.getText());
                }
            }
        }
    }

    /**
     * 重新拼装消息发送的构造函数
     */
    public ReplyQuoteItem(Editable inputEditable, ReplyPreviewBean originPreview) {
        super();

        previewBean = originPreview;

        int start = 0;
        this.message = V2TIMManager.getMessageManager().createTextMessage(StringCipher.decrypt(""));
        boolean legacyDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;

        // 排序后保证表情的次序
        List<ImageSpan> tokenImageSpans = sortImageSpans(inputEditable,inputEditable.getSpans(0, inputEditable.length(), ImageSpan.class));

        // 选择表情和文字，按顺序构建 message
        for (ImageSpan span : tokenImageSpans) {
            int end = inputEditable.getSpanStart(span);
            int ese = inputEditable.getSpanEnd(span);

            if (start < end) {
                V2TIMTextElem cb = new V2TIMTextElem();
                String txt = inputEditable.subSequence(start, end).toString();
                if (legacyDevice) {
                    txt = EmojiParser.parseToAliases(txt);
                }

                cb.setText(txt);
                if (this.message != null) {
                    if (this.message.getTextElem() != null) {
                        this.message.getTextElem().appendElem(cb);
                    } else if (this.message.getFaceElem() != null) {
                        this.message.getFaceElem().appendElem(cb);
                    }
                } else {
                    this.message = V2TIMManager.getMessageManager().createTextMessage(txt);
                }
            }

            V2TIMFaceElem cb = new V2TIMFaceElem();
            int idx = -1;
            String tag;
            if (span instanceof TaggedImageSpan) {
                TaggedImageSpan taggedImageSpan = (TaggedImageSpan)span;
                try {
                    idx = Integer.parseInt(taggedImageSpan.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tag = taggedImageSpan.getTag();
            } else if (span instanceof GlideTextImageSpan) {
                GlideTextImageSpan glideTextImageSpan = (GlideTextImageSpan)span;
                try {
                    idx = Integer.parseInt(glideTextImageSpan.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tag = glideTextImageSpan.getTag();
            } else {
                tag = "";
            }
            cb.setIndex(idx);
            if (idx > 1000) {
                cb.setData(tag != null ? tag.getBytes() : "".getBytes());
            }
            start = ese;

            if (this.message == null) {
                this.message = V2TIMManager.getMessageManager().createTextMessage(" ");
            }
            if (this.message.getTextElem() != null) {
                this.message.getTextElem().appendElem(cb);
            } else if (this.message.getFaceElem() != null) {
                this.message.getFaceElem().appendElem(cb);
            }
        }

        if (start < inputEditable.length()) {
            V2TIMTextElem cb = new V2TIMTextElem();
            String txt = inputEditable.subSequence(start, inputEditable.length()).toString();
            if (legacyDevice) {
                txt = EmojiParser.parseToAliases(txt);
            }

            cb.setText(txt);

            if (this.message != null) {
                if (this.message.getTextElem() != null) {
                    this.message.getTextElem().appendElem(cb);
                } else if (this.message.getFaceElem() != null) {
                    this.message.getFaceElem().appendElem(cb);
                }
            } else {
                this.message = V2TIMManager.getMessageManager().createTextMessage(txt);
            }
        }

        if (this.message == null) {
            this.message = V2TIMManager.getMessageManager().createTextMessage(" ");
        }

        // 组合成引用类型的消息
        if (originPreview != null) {
            Map<String, Object> dataMap = new HashMap<>();
            Gson gson = new Gson();
            dataMap.put(StringCipher.decrypt(""), originPreview);
            this.message.setCloudCustomData(gson.toJson(dataMap));
            previewBean.setContentMessageBean(this.message);
        }
    }
}
