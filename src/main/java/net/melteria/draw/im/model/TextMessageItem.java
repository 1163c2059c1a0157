/*
 * Turns an editable chat input, with its face image spans and mentioned users, into an IM text
 * message, and turns such a message back into styled text for chat bubbles, paint-room lines and
 * summaries. The constructor walks the spans in start order and chains text and face elements onto
 * the message's first element. buildMessageText renders a collected element list, drawing local
 * faces from assets and remote ones through GlideTextImageSpan. threshold and count are shared
 * with onSuccess: each render resets them and counts its remote spans, and load callbacks refresh
 * the TextView kept by bindContent once all of them have reported.
 */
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
import android.widget.TextView;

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
import java.util.List;
import java.util.Locale;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.view.GlideTextImageSpan;
import net.melteria.draw.im.view.TaggedImageSpan;
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.utils.LinkSpanBuilder;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.ChatAtEditText;

import app.callback.TextSuccessListener;
import app.config2.ErrorCodes;
import app.crypto.StringCipher;
import util.common.DensityUtil;
import theme.ThemeUtils;

/**
 * Implements TextSuccessListener so remote face spans can report finished image loads back to this
 * item.
 */
public class TextMessageItem extends BaseChatMessage implements TextSuccessListener {

    /**
     * Number of remote (3000–3999) face spans created by the most recent buildMessageText call;
     * zero means no refresh is pending.
     */
    private int threshold = 0;
    /**
     * Load callbacks received since the last render or the last refresh; it is reset by
     * buildMessageText and again when it reaches threshold.
     */
    private int count = 0;
    /**
     * Bubble view from the latest bindContent; it stays null for items only rendered as summaries
     * or paint lines, so onSuccess then refreshes nothing.
     */
    private TextView textView;

    // 构造函数， 传入要转换的字符串
    public TextMessageItem(Editable value, ArrayList<ChatAtEditText.AtUser> data) {
        // Marks the end of the input already consumed; text between it and the next span start
        // becomes a text element.
        int index = 0;
        // Only non-empty user IDs are kept, and duplicates are not removed.
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ChatAtEditText.AtUser users = data.get(i);
            if (!TextUtils.isEmpty(users.getUserId())) {
                userIdList.add(users.getUserId());
            }
        }
        /**
         * 构建文本消息
         */
        message = V2TIMManager.getMessageManager().createTextMessage(StringCipher.decrypt("kuHl"));
        // On API 22 and below, emoji are stored as aliases; buildMessageText maps every text
        // element back with parseToUnicode, so both forms display.
        boolean isNeedParse = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
        Editable editable = value;

        // Sorting by start makes the walk go left to right: for 'ab', a face at 2..3, then 'cd',
        // it emits text 'ab', the face, and after index becomes 3, the trailing 'cd'.
        List<ImageSpan> spans = sortImageSpans(editable, editable.getSpans(0, editable.length(), ImageSpan.class));
        for (ImageSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // Adjacent spans leave no gap, so no empty text element is added between them.
            if (index < start) {
                CharSequence text = editable.subSequence(index, start);
                String charText = text.toString();
                if (isNeedParse) {
                    charText = EmojiParser.parseToAliases(charText);
                }
                V2TIMTextElem textElem = new V2TIMTextElem();
                textElem.setText(charText);
                if (this.message == null) {
                    this.message = V2TIMManager.getMessageManager().createTextMessage(charText);
                } else {
                    // Pieces chain onto whichever first element exists; if the message has neither
                    // a text nor a face element, the piece is dropped.
                    if (this.message.getTextElem() != null) {
                        this.message.getTextElem().appendElem(textElem);
                    } else if (this.message.getFaceElem() != null) {
                        this.message.getFaceElem().appendElem(textElem);
                    }
                }
            }
            V2TIMFaceElem faceElem = new V2TIMFaceElem();
            // Stays -1 when the span is a plain ImageSpan or its text is not a number, and the
            // face element is still sent with that index.
            int imageId = -1;
            String tag = "";
            if (span instanceof TaggedImageSpan) {
                TaggedImageSpan taggedSpan = (TaggedImageSpan) span;
                try {
                    imageId = Integer.parseInt(taggedSpan.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tag = taggedSpan.getTag();
            } else if (span instanceof GlideTextImageSpan) {
                GlideTextImageSpan taggedSpan = (GlideTextImageSpan) span;
                try {
                    imageId = Integer.parseInt(taggedSpan.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tag = taggedSpan.getTag();
            }

            faceElem.setIndex(imageId);
            // Only indexes above 1000 carry the span tag as payload; a null tag sends empty bytes.
            if (imageId > 1000) {
                faceElem.setData(tag != null ? tag.getBytes() : "".getBytes());
            }

            if (this.message == null) {
                this.message = V2TIMManager.getMessageManager().createTextMessage(" ");
            }
            if (this.message.getTextElem() != null) {
                this.message.getTextElem().appendElem(faceElem);
            } else if (this.message.getFaceElem() != null) {
                this.message.getFaceElem().appendElem(faceElem);
            }
            // Moving index past the span keeps its placeholder characters out of the following
            // text.
            index = end;
        }
        // Covers the text after the last span, or the whole input when there are no spans.
        if (index < editable.length()) {
            V2TIMTextElem textElem = new V2TIMTextElem();
            String charText = editable.subSequence(index, editable.length()).toString();
            if (isNeedParse) {
                charText = EmojiParser.parseToAliases(charText);
            }
            textElem.setText(charText);
            if (this.message == null) {
                this.message = V2TIMManager.getMessageManager().createTextMessage(charText);
            } else {
                if (this.message.getTextElem() != null) {
                    this.message.getTextElem().appendElem(textElem);
                } else if (this.message.getFaceElem() != null) {
                    this.message.getFaceElem().appendElem(textElem);
                }
            }
        }
        if (this.message == null) {
            this.message = V2TIMManager.getMessageManager().createTextMessage(" ");
        }

        // With at least one mentioned user, the message is rebuilt as an at-signed group message
        // that wraps the one built above.
        if (userIdList.size() > 0 && this.message != null) {
            this.message = V2TIMManager.getMessageManager().createAtSignedGroupMessage(this.message, userIdList);
        }

        if (this.message == null) {
            this.message = V2TIMManager.getMessageManager().createTextMessage(" ");
        }
    }

    /**
     * Returns a new list of the spans ordered by their start offset in editable, leaving the input
     * array unchanged; spans with equal starts keep their array order because Collections.sort is
     * stable.
     */
    private List<ImageSpan> sortImageSpans(Editable editable, ImageSpan[] spans) {
        // 先转换成 List 进行排序
        List<ImageSpan> spanList = new ArrayList<>(Arrays.asList(spans));
        Collections.sort(spanList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                // 使用 Editable 的 getSpanStart 方法来获取起始位置
                return editable.getSpanStart(o1) - editable.getSpanStart(o2);
            }
        });
        return spanList;
    }


    @Override
    public SpannableStringBuilder getSummary(float emojWidth, boolean isGray) {
        String msg = getRevokeText();
        if (msg != null) {
            return new SpannableStringBuilder(msg);
        }
        ArrayList<V2TIMElem> tIMElems = new ArrayList<>();
        V2TIMElem elems = null;
        if (message.getTextElem() != null) {
            elems = message.getTextElem();
        } else if (message.getFaceElem() != null) {
            elems = message.getFaceElem();
        }
        collectElems(elems, tIMElems);
        boolean isText = false;
        for (int i = 0; i < tIMElems.size(); i++) {
            if (tIMElems.get(i) instanceof V2TIMTextElem) {
                isText = true;
                break;
            }
        }
        // Renders with isDsitinct false, so local face spans carry the stored tag text; like every
        // render, it also resets threshold and count.
        SpannableStringBuilder builder = buildMessageText(tIMElems, DrawApplication.getInstance(), emojWidth, isGray, false);
        if (!isText) {
            builder.insert(0, "");
        }
        return builder;
    }

    @Override
    public void bindPaintContent(PaintChatAdapter.PaintChatViewHolder holder, Context context, View.OnClickListener onClickListener, int owerId, String lastId) {
        // buildText is called with false, which reaches buildMessageText as isDsitinct, so faces
        // render as images whose text is taken from the stored tag.
        SpannableStringBuilder sp = buildText(context, false);
        holder.text.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.words_text_color).data);
        String name = getNickNameOrSender(message);
        SpannableStringBuilder nambeBuilder = new SpannableStringBuilder();
        int celeIndex = 0;
        // The room owner gets a badge: the owner label's characters are covered by an ImageSpan,
        // so the badge drawable shows in their place.
        if (String.valueOf(owerId).equals(message.getSender())) {
            String owerText = context.getResources().getString(R.string.room_owner);
            nambeBuilder.append(owerText);
            celeIndex = owerText.length();
            ImageSpan imageSpan = new ImageSpan(context, getPaintBadge(), ImageSpan.ALIGN_BASELINE);
            nambeBuilder.setSpan(imageSpan, 0, celeIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        int nameLenght = name.length();
        nambeBuilder.append(name)
                .append(constantTag).append(sp + "");

        // The colour runs from the start of the message body to the end; for example, a
        // 2-character owner label, the name 'Amy' and a 1-character constantTag give blueCount 6.
        int blueCount = celeIndex + nameLenght + constantTag.length();
        nambeBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data), blueCount, nambeBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.text.setText(nambeBuilder);
        holder.text.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());

        holder.voiceLayout.setVisibility(View.GONE);
        bindPaintStatusView(holder, onClickListener);
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        bindMessageLayout(holder);
        // Revoked items show their revoked state and get no text view.
        if (applyRevokedState(holder)) {
            return;
        }
        // A new TextView is inflated on each bind and stored in textView, so later image callbacks
        // refresh this one.
        View view = LayoutInflater.from(context).inflate(R.layout.msg_item_text, null);
        textView = (TextView) view;
        int color = 0;
        if (isSelf()) {
            color = context.getResources().getColor(R.color.white);
        } else {
            color = context.getResources().getColor(R.color._333333);
        }
        textView.setTextColor(color);
        int padding = ScreenUtils.dpToPx(13.0f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // Links are checked as private-chat links unless the message has a group ID.
        VerifyLinkSource source = VerifyLinkSource.PRIVATE_CHAT;
        if (message != null && !TextUtils.isEmpty(message.getGroupID())) {
            source = VerifyLinkSource.GROUP_CHAT;
        }
        SpannableStringBuilder builder = net.melteria.draw.utils.LinkSpanBuilder.linkify(buildText(context, false), color, context, false, source);
        textView.setText(builder);
        textView.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());
        // bindMessageLayout is called again to get the container that the text view is added to.
        bindMessageLayout(holder).addView(textView);
        bindStatusView(holder, listener);
    }

    /**
     * Renders the elements in order: text elements go through parseToUnicode, and face elements
     * become a bitmap opened from assets at a path that ErrorCodes.getDirPath gives for the index,
     * formatted with that index.
     */
    public SpannableStringBuilder buildMessageText(List<V2TIMElem> tIMElems, Context context, float emojWidth, boolean isGray, boolean isDsitinct) {
        // Resetting here means threshold counts only the remote spans of this render, while
        // callbacks from loads started by earlier renders still add to count.
        threshold = 0;
        count = 0;
        SpannableStringBuilder chatText = new SpannableStringBuilder();
        for (int i = 0; i < tIMElems.size(); i++) {
            V2TIMElem elem = tIMElems.get(i);
            if (elem instanceof V2TIMFaceElem) {
                V2TIMFaceElem faceElem = (V2TIMFaceElem) elem;
                try {
                    InputStream inputStream = context.getAssets().open(String.format(Locale.getDefault(), ErrorCodes.getDirPath(faceElem.getIndex()), faceElem.getIndex()));
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    Matrix matrix = new Matrix();
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Scales the bitmap width to 26 dp times emojWidth; with 26 dp at 78 px, a
                    // 52-pixel-wide bitmap and emojWidth 1, scale is 1.5.
                    float scale = (DensityUtil.dpToPx(26.0f) * 1.0f / w) * emojWidth;
                    matrix.postScale(scale, scale);
                    Bitmap resizebmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                    // tag is the stored data wrapped in the ciphered delimiters, or failing that
                    // the index wrapped the same way; it is the text shown for gray rendering and
                    // when scaling yields no bitmap.
                    String tag = null;
                    if (faceElem.getData() != null) {
                        tag = new String(faceElem.getData());
                        if (!TextUtils.isEmpty(tag)) {
                            tag = StringCipher.decrypt("Kw==") + tag + StringCipher.decrypt("LQ==");
                        }
                    }
                    if (TextUtils.isEmpty(tag)) {
                        tag = StringCipher.decrypt("Kw==") + faceElem.getIndex() + StringCipher.decrypt("LQ==");
                    }
                    if (resizebmp != null) {
                        if (isGray) {
                            chatText.append(tag);
                        } else {
                            // Indexes 1–999 are local faces drawn from the scaled bitmap, and
                            // 3000–3999 load remotely; any other index adds nothing on this
                            // coloured path.
                            if (faceElem.getIndex() >= 1 && faceElem.getIndex() <= 999) {
                                TaggedImageSpan span = new TaggedImageSpan(DrawApplication.getInstance(), resizebmp);
                                span.setText(String.valueOf(faceElem.getIndex()));
                                String customLine = "";
                                if (faceElem.getData() != null) {
                                    customLine = new String(faceElem.getData());
                                }
                                span.setTag(customLine);
                                // With isDsitinct set, the span's text is built from the index
                                // rather than from the stored tag.
                                if (isDsitinct) {
                                    tag = StringCipher.decrypt("Kw==") + span.getText() + StringCipher.decrypt("LQ==");
                                }
                                SpannableString spannableString = new SpannableString(tag);
                                spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                chatText.append(spannableString);
                            } else if (faceElem.getIndex() >= 3000 && faceElem.getIndex() <= 3999) {
                                String imageId = String.valueOf(faceElem.getIndex());
                                // For remote faces, tag is first built from ciphered pieces around
                                // the index and passed to the span as its image source, then
                                // replaced by the index placeholder text.
                                tag = StringCipher.decrypt("FggCAVtfTkYPGgUCHxkFMQUSAwQdQRcOHR0VDxohDB8VAAEaTg==") + imageId + StringCipher.decrypt("XhEAAw==");
                                ++threshold;
                                WeakReference<TextSuccessListener> reference = new WeakReference<>(this);
                                // The span height is the scaled bitmap height plus 15%: a height
                                // of 52 at scale 1.5 gives (int)(78 × 1.15) = 89; this item goes
                                // in through a WeakReference so onSuccess can count the loads.
                                GlideTextImageSpan span = new GlideTextImageSpan(DrawApplication.getInstance(), tag, null, (int) ((h * scale) * 1.15f), reference);
                                span.setText(imageId);
                                String customLine = "";
                                if (faceElem.getData() != null) {
                                    customLine = new String(faceElem.getData());
                                }
                                span.setTag(customLine);
                                tag = StringCipher.decrypt("Kw==") + imageId + StringCipher.decrypt("LQ==");
                                SpannableString spannableString = new SpannableString(tag);
                                spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                chatText.append(spannableString);
                            }
                        }
                    } else {
                        chatText.append(tag);
                    }
                    // The stream is closed once the text is built; an IOException from opening the
                    // asset skips that face only.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (elem instanceof V2TIMTextElem) {
                String charText = ((V2TIMTextElem) tIMElems.get(i)).getText();
                charText = EmojiParser.parseToUnicode(charText);
                chatText.append(charText);
            }
        }
        return chatText;
    }

    /**
     * Collects elements from the first text or face element and renders them at full face size
     * with isGray false; this method's own isGray argument is passed on as isDsitinct.
     */
    public SpannableStringBuilder buildText(Context context, boolean isGray) {
        ArrayList<V2TIMElem> tIMElems = new ArrayList<>();
        V2TIMElem elems = null;
        if (message.getTextElem() != null) {
            elems = message.getTextElem();
        } else if (message.getFaceElem() != null) {
            elems = message.getFaceElem();
        }

        collectElems(elems, tIMElems);
        return buildMessageText(tIMElems, context, 1.0f, false, isGray);
    }

    // 图片加载回调，达到阈值后重新设置文本以刷新显示
    @Override
    public void onSuccess(String msg) {
        // threshold is the number of remote images in the last built text; once all have loaded,
        // the text is set again.
        count++;
        if (threshold > 0 && count >= threshold) {
            // Resetting count lets a later round of loads trigger another refresh.
            count = 0;
            if (textView != null) {
                // Setting the same text again makes the view lay out and redraw with the loaded
                // images.
                textView.setText(textView.getText());
            }
        }
    }
}
