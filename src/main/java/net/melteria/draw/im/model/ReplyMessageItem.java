package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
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

import app.callback.TextSuccessListener;
import app.chat.message.MessageFactory;
import app.config2.ErrorCodes;
import app.crypto.StringCipher;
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
import net.melteria.draw.view.ChatAtEditText;
import theme.ThemeUtils;
import util.common.DensityUtil;

public class ReplyMessageItem extends BaseChatMessage implements TextSuccessListener {

    private ReplyPreviewBean replyBean;
    private Context context;
    private TextView contentView;
    private int pendingImageCount = 0;
    private int refreshCounter = 0;

    public ReplyMessageItem(V2TIMMessage message, ReplyPreviewBean replyBean) {
        this.message = message;
        this.replyBean = replyBean;
    }

    private void addTextQuote(FrameLayout quoteFrameLayout) {
        String videoTip = getMessageTypeLabel(replyBean.getMessageType());
        TextMessageContent content = new TextMessageContent(new SpannableStringBuilder(videoTip));
        TextReplyQuoteView textReplyQuoteView = new TextReplyQuoteView(context);
        textReplyQuoteView.onDrawReplyQuote(content);
        textReplyQuoteView.setSelf(message.isSelf());
        quoteFrameLayout.removeAllViews();
        quoteFrameLayout.addView(textReplyQuoteView);
    }

    private void addQuoteView(FrameLayout quoteFrameLayout) {
        if (replyBean.getOriginalMessageBean() != null) {
            addTuiQuote(quoteFrameLayout);
        } else {
            addTextQuote(quoteFrameLayout);
        }
    }

    private List<ImageSpan> sortSpansByStart(Editable text, ImageSpan[] spans) {
        List<ImageSpan> spans1 = new ArrayList<>(Arrays.asList(spans));
        Collections.sort(spans1, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                return text.getSpanStart(o1) - text.getSpanStart(o2);
            }
        });
        return spans1;
    }

    private void addTuiQuote(FrameLayout quoteFrameLayout) {
        TUIReplyQuoteView replyQuoteView = null;
        switch (replyBean.getMessageType()) {
            case 1:
            case 2:
                replyQuoteView = new TextReplyQuoteView(context);
                break;
            case 3:
                replyQuoteView = new ImageReplyQuoteView(context);
                break;
            case 8:
                replyQuoteView = new FaceReplyQuoteView(context);
                break;
            case 4:
                replyQuoteView = new SoundReplyQuoteView(context);
                break;
            case 6:
                replyQuoteView = new FileReplyQuoteView(context);
                break;
            default:
                break;
        }

        if (replyQuoteView != null) {
            replyQuoteView.onDrawReplyQuote(MessageFactory.createMessage(replyBean.getOriginalMessageBean()));
            quoteFrameLayout.removeAllViews();
            quoteFrameLayout.addView(replyQuoteView);
            replyQuoteView.setSelf(message.isSelf());
        }
    }

    @Override
    public String getDescription2() {
        if (replyBean != null) {
            return replyBean.getMessageID();
        }
        return super.getDescription2();
    }

    @Override
    public ReplyPreviewBean getReplyPreview() {
        return replyBean;
    }


    @Override
    public SpannableStringBuilder getSummary(float zoom, boolean disabled) {
        String revokeStr = getRevokeText();
        if (revokeStr != null) {
            return new SpannableStringBuilder(revokeStr);
        }
        ArrayList<V2TIMElem> elements = new ArrayList<>();
        V2TIMElem curElement = null;
        if (message.getTextElem() != null) {
            curElement = message.getTextElem();
        } else if (message.getFaceElem() != null) {
            curElement = message.getFaceElem();
        }
        collectElems(curElement, elements);

        // 判断是否包含文本元素
        boolean hasTextElem = false;
        for (int i = 0; i < elements.size(); i++) {
            V2TIMElem element = elements.get(i);
            if (element instanceof V2TIMTextElem) {
                hasTextElem = true;
                break;
            }
        }
        SpannableStringBuilder spannableString = buildSpannable(elements, DrawApplication.getInstance(), zoom, disabled, false);

        if (!hasTextElem) {
            spannableString.insert(0, "");
        }
        return spannableString;
    }

    @Override
    public void bindPaintContent(PaintChatAdapter.PaintChatViewHolder itemPaintViewHolder, Context context, View.OnClickListener longClickListener, int roomUserId, String avatar) {
        SpannableStringBuilder str = buildMessageText(context, false);
        itemPaintViewHolder.text.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.words_text_color).data);
        final String nickName = BaseChatMessage.getNickNameOrSender(message);

        SpannableStringBuilder nameLiveStr = new SpannableStringBuilder();
        int liveIconLen = 0;
        if (String.valueOf(roomUserId).equals(message.getSender())) {
            String live = context.getResources().getString(R.string.room_owner);
            nameLiveStr.append(live);
            liveIconLen = live.length();
            ImageSpan span = new ImageSpan(context, BaseChatMessage.getPaintBadge(), ImageSpan.ALIGN_BASELINE);
            nameLiveStr.setSpan(span, 0, liveIconLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int nameLen = nickName.length();
        int colonLen = BaseChatMessage.constantTag.length();
        nameLiveStr.append(nickName).append(BaseChatMessage.constantTag).append(String.valueOf(str));
        nameLiveStr.setSpan(new ForegroundColorSpan(ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data), liveIconLen + nameLen + colonLen, nameLiveStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        itemPaintViewHolder.text.setText(nameLiveStr);
        itemPaintViewHolder.text.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());
        itemPaintViewHolder.voiceLayout.setVisibility(View.GONE);
        bindPaintStatusView(itemPaintViewHolder, longClickListener);
    }


    @Override
    public void onMessageChanged(V2TIMMessage message) {
        if (replyBean != null) {
            replyBean.setOriginalMessageBean(message);
        }
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder viewHolder, Context context, View.OnClickListener longClickListener) {
        this.context = context;
        resetItemViews(viewHolder);
        if (applyRevokedState(viewHolder)) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.msg_item_text_reply, null);
        this.contentView = contentView.findViewById(R.id.reply_content_tv);
        View originMsgView = contentView.findViewById(R.id.origin_msg_abs_layout);
        TextView originMsgTextView = contentView.findViewById(R.id.sender_tv);
        FrameLayout quoteFrameLayout = contentView.findViewById(R.id.quote_frame_layout);

        if (replyBean != null) {
            originMsgTextView.setText(replyBean.getMessageSender() + StringCipher.decrypt(""));
            originMsgView.setTag(replyBean.getMessageID());
            originMsgView.setOnClickListener(clickListener);
            addQuoteView(quoteFrameLayout);
            originMsgView.setVisibility(View.VISIBLE);
        } else {
            originMsgView.setVisibility(View.GONE);
        }

        int textColor;
        if (isSelf()) {
            textColor = context.getResources().getColor(R.color.white);
        } else {
            textColor = context.getResources().getColor(R.color._333333);
        }
        this.contentView.setTextColor(textColor);
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        //支持@和url
        VerifyLinkSource source = VerifyLinkSource.PERSONAL;
        if (message != null && !TextUtils.isEmpty(message.getGroupID())) source = VerifyLinkSource.GROUP;

        // 添加@或者链接
        this.contentView.setText(LinkSpanBuilder.linkify(buildMessageText(context, false), textColor, context, false, source));
        this.contentView.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());
        bindMessageLayout(viewHolder).addView(contentView);

        bindStatusView(viewHolder, longClickListener);
    }

    public String getMessageTypeLabel(int type) {
        String label = "";
        switch (type) {
            case 1:
                label = replyBean.getMessageAbstract();
                break;
            case 2:
                String type1 = replyBean.getCustomType();
                if (type1 != null) {
                    if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    } else if (StringCipher.decrypt("").equals(type1)) {
                        label = StringCipher.decrypt("");
                    }
                }
                break;
            case 3:
                label = StringCipher.decrypt("");
                break;
            case 4:
                label = StringCipher.decrypt("");
                break;
            case 5:
                label = StringCipher.decrypt("");
                break;
            case 6:
                label = StringCipher.decrypt("");
                break;
            case 7:
                label = StringCipher.decrypt("");
                break;
            case 8:
                label = StringCipher.decrypt("");
                break;
        }
        return label;
    }

    public SpannableStringBuilder buildMessageText(Context context, boolean disabled) {
        ArrayList<V2TIMElem> elements = new ArrayList<>();
        V2TIMElem curElement = null;

        if (message.getTextElem() != null) {
            curElement = message.getTextElem();
        } else if (message.getFaceElem() != null) {
            curElement = message.getFaceElem();
        }

        collectElems(curElement, elements);
        return buildSpannable(elements, context, 1, false, disabled);
    }


    public SpannableStringBuilder buildSpannable(List<V2TIMElem> mergedElements, Context context, float zoom, boolean disableGif, boolean disabled) {
        pendingImageCount = 0;
        refreshCounter = 0;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int index = 0; index < mergedElements.size(); index++) {
            V2TIMElem element = mergedElements.get(index);
            if (element instanceof V2TIMFaceElem) {
                // face 类型
                V2TIMFaceElem faceElement = (V2TIMFaceElem) element;
                try {
                    InputStream inputStream = context.getAssets().open(String.format(Locale.getDefault(), ErrorCodes.getDirPath(faceElement.getIndex()), faceElement.getIndex()));
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    Matrix matrix = new Matrix();
                    int originWidth = bitmap.getWidth();
                    int originHeight = bitmap.getHeight();
                    float ratio = DensityUtil.dp2px(26.0F) * 1.0f / originWidth * zoom;
                    matrix.postScale(ratio, ratio);
                    Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
                    String faceText = null;

                    //@ case
                    if (faceElement.getData() != null) {
                        byte[] bytes = faceElement.getData();
                        String faceData = new String(bytes);
                        if (!TextUtils.isEmpty(faceData)) {
                            faceText = StringCipher.decrypt("") + faceData + StringCipher.decrypt("");
                        }
                    }
                    if (TextUtils.isEmpty(faceText)) {
                        faceText = StringCipher.decrypt("") + faceElement.getIndex() + StringCipher.decrypt("");
                    }
                    if (temp != null) {
                        if (disableGif) {
                            sb.append(faceText);
                        } else {
                            if (faceElement.getIndex() >= 1 && faceElement.getIndex() <= 999) {
                                TaggedImageSpan imageSpan = new TaggedImageSpan(DrawApplication.getInstance(),
                                        temp);
                                imageSpan.setText(String.valueOf(faceElement.getIndex()));
                                String tag = "";
                                if (faceElement.getData() != null) {
                                    byte[] bytes = faceElement.getData();
                                    tag = new String(bytes);
                                }
                                imageSpan.setTag(tag);
                                String mark = faceText;
                                if (disabled) {
                                    mark = StringCipher.decrypt("") + imageSpan.getText() + StringCipher.decrypt("");
                                }
                                SpannableString spannableString = new SpannableString(mark);
                                spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.append(spannableString);
                            } else if (faceElement.getIndex() >= 3000 && faceElement.getIndex() <= 3999) {
                                pendingImageCount++;
                                String url = StringCipher.decrypt("") + faceElement.getIndex() + StringCipher.decrypt("");
                                GlideTextImageSpan imageSpan = new GlideTextImageSpan(DrawApplication.getInstance(),
                                        url, null, (int) (ratio * originHeight * 1.15f), new WeakReference<>(this));
                                imageSpan.setText(String.valueOf(faceElement.getIndex()));
                                String tag = "";
                                if (faceElement.getData() != null) {
                                    byte[] bytes = faceElement.getData();
                                    tag = new String(bytes);
                                }
                                imageSpan.setTag(tag);
                                faceText = StringCipher.decrypt("") + faceElement.getIndex() + StringCipher.decrypt("");
                                SpannableString spannableString = new SpannableString(faceText);
                                spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.append(spannableString);
                            }
                        }

                    } else {
                        sb.append(faceText);
                    }
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (element instanceof V2TIMTextElem) {
                V2TIMTextElem textElement = (V2TIMTextElem) mergedElements.get(index);
                sb.append(EmojiParser.parseToUnicode(textElement.getText()));
            }

        }
        return sb;
    }

    //图片加载完成之后的回调，如果有一张以上表情，需要刷新显示
    @Override
    public void onSuccess(String cacheKey) {
        refreshCounter = refreshCounter + 1;
        if (pendingImageCount > 0 && refreshCounter >= pendingImageCount) {
            refreshCounter = 0;
            if (contentView != null) {
                contentView.setText(contentView.getText());
            }
        }
    }

    public ReplyMessageItem(Editable editable, ArrayList<ChatAtEditText.AtUser> atUsers, ReplyPreviewBean replyBean) {
        this.replyBean = replyBean;
        message = V2TIMManager.getMessageManager().createTextMessage(StringCipher.decrypt(""));
        ArrayList<String> userIDList = new ArrayList<>();
        for (int i = 0; i < atUsers.size(); i++) {
            ChatAtEditText.AtUser atUser = atUsers.get(i);
            if (!TextUtils.isEmpty(atUser.getUserId())) {
                userIDList.add(atUser.getUserId());
            }
        }
        int lastPos = 0;

        boolean Android5DoSpecialProcess = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Android 5.1 及以下需要特殊处理
            Android5DoSpecialProcess = true;
        }
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        spans = sortSpansByStart(editable, spans).toArray(spans);
        for (ImageSpan span : spans) {
            int startPos = editable.getSpanStart(span);
            int endPos = editable.getSpanEnd(span);
            if (lastPos < startPos) {
                //说明中间有文字
                String content = editable.subSequence(lastPos, startPos).toString();
                if (Android5DoSpecialProcess) {
                    content = EmojiParser.parseToAliases(content);
                }
                V2TIMTextElem element = new V2TIMTextElem();
                element.setText(content);
                if (message == null) {
                    message = V2TIMManager.getMessageManager().createTextMessage(content);
                } else if (message.getTextElem() != null) {
                    message.getTextElem().appendElem(element);
                } else if (message.getFaceElem() != null) {
                    message.getFaceElem().appendElem(element);
                }
            }
            V2TIMFaceElem faceElem = new V2TIMFaceElem();
            int index = -1;
            String atText = "";
            if (span instanceof TaggedImageSpan) {
                TaggedImageSpan tis = (TaggedImageSpan) span;
                try {
                    index = Integer.parseInt(tis.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                atText = tis.getTag();
            } else if (span instanceof GlideTextImageSpan) {
                GlideTextImageSpan gtis = (GlideTextImageSpan) span;
                try {
                    index = Integer.parseInt(gtis.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                atText = gtis.getTag();
            }
            faceElem.setIndex(index);
            if (index > 1000) {
                faceElem.setData(atText != null ? atText.getBytes() : "".getBytes());
            }
            if (message == null) {
                message = V2TIMManager.getMessageManager().createTextMessage(" ");
            }
            if (message.getTextElem() != null) {
                message.getTextElem().appendElem(faceElem);
            } else if (message.getFaceElem() != null) {
                message.getFaceElem().appendElem(faceElem);
            }
            lastPos = endPos;
        }
        int editableLen = editable.length();
        if (lastPos < editableLen) {
            //说明最后还有字符串
            V2TIMTextElem element = new V2TIMTextElem();
            String content = editable.subSequence(lastPos, editableLen).toString();
            if (Android5DoSpecialProcess) {
                content = EmojiParser.parseToAliases(content);
            }
            element.setText(content);
            if (message == null) {
                message = V2TIMManager.getMessageManager().createTextMessage(content);
            } else if (message.getTextElem() != null) {
                message.getTextElem().appendElem(element);
            } else if (message.getFaceElem() != null) {
                message.getFaceElem().appendElem(element);
            }
        }

        if (message == null) {
            message = V2TIMManager.getMessageManager().createTextMessage(" ");
        }
        if (replyBean != null) {
            Map<String, Object> customData = new HashMap<>();
            Gson gson = new Gson();
            customData.put(StringCipher.decrypt(""), replyBean);
            message.setCloudCustomData(gson.toJson(customData));
            replyBean.setContentMessageBean(message);
        }
        if (userIDList.size() > 0 && message != null) {
            message = V2TIMManager.getMessageManager().createAtSignedGroupMessage(message, userIDList);
        }
        if (message == null) {
            message = V2TIMManager.getMessageManager().createTextMessage(" ");
        }
    }

}
