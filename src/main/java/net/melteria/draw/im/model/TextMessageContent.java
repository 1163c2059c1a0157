/*
 * Wraps an IM message made of text and face elements and converts it to and from Android spannable
 * text. Rendering collects the elements under the message's text or face root and builds a
 * SpannableStringBuilder. Face elements become bitmaps read from assets, or spans that load their
 * image later for indices 3000 to 3999. The result feeds the summary, the paint-room chat row and
 * the ordinary chat bubble. The Editable constructor works the other way, splitting rich input at
 * its ImageSpans into text and face elements on a new message. pendingCount, loadedCount and
 * contentView are shared between building and onSuccess, which redraws the bubble once every
 * late-loading image has reported.
 */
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
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.utils.LinkSpanBuilder;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.AtTextView;

import app.callback.TextSuccessListener;

import app.crypto.StringCipher;

import app.config2.ErrorCodes;

import theme.ThemeUtils;

import util.common.DensityUtil;

public class TextMessageContent extends BaseChatMessage implements TextSuccessListener {
    /**
     * Number of late-loading image spans created by the most recent buildSpannableFromElems call;
     * zeroed at the start of every build.
     */
    private int pendingCount = 0;
    /**
     * Counts onSuccess callbacks since the last reset, and goes back to zero once it reaches
     * pendingCount.
     */
    private int loadedCount = 0;
    /**
     * TextView inflated by the latest bindContent call; it stays null until then, and onSuccess
     * only refreshes it when set.
     */
    private TextView contentView;

    public TextMessageContent(V2TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds the display text of the message; a revoked message shows its revoke text instead.
     *
     * @return the spannable content of the message
     */
    @Override
    public SpannableStringBuilder getSummary(float size, boolean asHtml) {
        // A non-null revoke text wins outright, so the elements of a revoked message are never
        // rendered.
        String revokeReasonText = getRevokeText();
        if (revokeReasonText != null) {
            return new SpannableStringBuilder(revokeReasonText);
        }

        ArrayList<V2TIMElem> elems = new ArrayList<>();
        // The text element is preferred as root over the face element; if the message has neither,
        // collectElems receives null.
        V2TIMElem rootElem = null;
        if (message.getTextElem() != null) {
            rootElem = message.getTextElem();
        } else if (message.getFaceElem() != null) {
            rootElem = message.getFaceElem();
        }

        collectElems(rootElem, elems);

        // findTxt becomes true as soon as any collected element is a text element.
        boolean findTxt = false;
        for (int i = 0; i < elems.size(); i++) {
            if (elems.get(i) instanceof V2TIMTextElem) {
                findTxt = true;
                break;
            }
        }
        // The float size lands in the scale parameter and asHtml in the plainText flag, so asHtml
        // true renders every face as its code string instead of an image.
        SpannableStringBuilder span = buildSpannableFromElems(elems, DrawApplication.getInstance(), size, asHtml, false);
        if (!findTxt) {
            span.insert(0, "");
        }

        return span;
    }


    /**
     * 直播间的聊天区域
     */
    @Override
    public void bindPaintContent(final PaintChatAdapter.PaintChatViewHolder holder,
                                 final Context context,
                                 final View.OnClickListener revokedClick,
                                 int roomOwnerID,
                                 String femaleRobot) {
        // The message is built at scale 1 with images, but String.valueOf below keeps only its
        // characters, so this row shows faces as their code text.
        SpannableStringBuilder spanMessage = buildSpannableFromMessage(context, false);
        holder.text.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.words_text_color).data);


        String sendername = getNickNameOrSender(message);

        // ownerLen stays 0 for anyone but the owner, so the color span below starts right after
        // the sender name and tag.
        int ownerLen = 0;
        SpannableStringBuilder displaySpan = new SpannableStringBuilder();
        // The numeric owner ID is compared as a string with the sender ID; for example, 1024
        // matches a sender of "1024".
        if (String.valueOf(roomOwnerID).equals(message.getSender())) {
            String owner = context.getResources().getString(R.string.room_owner);
            displaySpan.append(owner);
            ownerLen = owner.length();

            // The badge image covers every character of the owner label, so the label appears only
            // as the picture.
            displaySpan.setSpan(new ImageSpan(context , getPaintBadge(), ImageSpan.ALIGN_BASELINE),
                    0,
                    ownerLen,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int senderLen = sendername.length();
        int tagLen = constantTag.length();
        displaySpan.append(sendername).append(constantTag).append(String.valueOf(spanMessage));
        int color = ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data;
        // Only the message part is recolored; with a 2-char owner label, sender "Ann" and a 1-char
        // tag, the span runs from index 6 to the end.
        displaySpan.setSpan(new ForegroundColorSpan(color),
                ownerLen + senderLen + tagLen,
                displaySpan.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.text.setText(displaySpan);
        holder.text.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());

        holder.voiceLayout.setVisibility(View.GONE);
        bindPaintStatusView(holder, revokedClick);
    }



    /**
     * 普通聊天的内容
     */
    @Override
    public void bindContent(final ChatAdapter.ViewHolder holder,
                            final Context context,
                            final View.OnClickListener revokedClick) {
        // Views are reset before every bind because the holder may be reused; a revoked message
        // stops here with no content view added.
        resetItemViews(holder);

        if (applyRevokedState(holder)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh TextView is inflated on each bind and kept in contentView, so onSuccess always
        // refreshes the bubble bound most recently.
        contentView = (TextView) inflater.inflate(R.layout.msg_item_text, null);

        int linkColor;
        // Own messages get white and others get dark grey; the same color is passed to linkify for
        // links.
        if (isSelf()) {
            linkColor = context.getResources().getColor(R.color.white);
        } else {
            linkColor = context.getResources().getColor(R.color._333333);
        }

        contentView.setTextColor(linkColor);

        int padding = ScreenUtils.dpToPx(13f);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // A non-empty group ID marks the link source as group chat; otherwise, including a null
        // message, it stays private chat.
        VerifyLinkSource linkSource = VerifyLinkSource.PRIVATE_CHAT;
        if (message != null && !TextUtils.isEmpty(message.getGroupID())) {
            linkSource = VerifyLinkSource.GROUP_CHAT;
        }

        CharSequence content = LinkSpanBuilder.linkify(buildSpannableFromMessage(context, false),
                linkColor,
                context,
                false,
                linkSource);
        contentView.setText(content);

        //设置支持点击
        contentView.setMovementMethod(AtTextView.TouchLinkMovementMethod.obtainInstance());
        // The bubble is added to the layout returned by bindMessageLayout, after which
        // bindStatusView attaches the status views.
        bindMessageLayout(holder).addView(contentView);
        bindStatusView(holder, revokedClick);
    }


    @Override
    public void onSuccess(String url) {
        loadedCount++;
        if (pendingCount > 0 && loadedCount >= pendingCount) {
            loadedCount = 0;
            if (contentView != null) {
                contentView.setText(contentView.getText());
            }
        }
    }


    /**
     * Turns message elements into display text; face elements become image spans or their index code.
     */
    public SpannableStringBuilder buildSpannableFromElems(List<V2TIMElem> element,
                                                          Context size,
                                                          float asHtml,
                                                          boolean plainText,
                                                          boolean indexAsText) {
        // Despite its name, size is the Context used for assets and asHtml is a scale multiplier.
        // The counters are zeroed because each build creates new late-loading spans, and counts
        // left from an earlier build would trigger the refresh too early.
        pendingCount = 0;
        loadedCount = 0;
        SpannableStringBuilder content = new SpannableStringBuilder();
        for (int eleIndex = 0; eleIndex < element.size(); eleIndex++) {

            V2TIMElem elem = element.get(eleIndex);
            if (elem instanceof V2TIMFaceElem) {
                V2TIMFaceElem faceElem = (V2TIMFaceElem) elem;
                // The asset path comes from the format pattern that ErrorCodes.getDirPath picks
                // for the index, filled with the index itself.
                try {
                    // 从 assets 目录下读取图片
                    InputStream is = size.getAssets().open(String.format(Locale.getDefault(),
                            ErrorCodes.getDirPath(faceElem.getIndex()),
                            faceElem.getIndex()));
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    Matrix matrix = new Matrix();                       // 控制图片的缩放
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The ratio scales the bitmap width to 26dp times the multiplier; for example,
                    // a 52px-wide bitmap with dpToPx(26) = 78 and a multiplier of 1 gives 1.5, so
                    // it becomes 78x78.
                    float radio = DensityUtil.dpToPx(26.0f) * 1.0f / width * asHtml;
                    matrix.postScale(radio, radio);     // 设置图片按等比例来缩放
                    // 按照以上设置，生成新的资源
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                    // The face's data bytes are decoded with the platform charset and wrapped in
                    // the same prefix and suffix used for the index; empty or absent data falls
                    // back to the index.
                    String faceData = null;
                    if (faceElem.getData() != null) {
                        byte[] data = faceElem.getData();
                        String str = new String(data);
                        faceData = str;
                        if (!TextUtils.isEmpty(faceData)) {
                            faceData = StringCipher.decrypt("Kw==") + faceData + StringCipher.decrypt("LQ==");
                        }
                    }
                    if (TextUtils.isEmpty(faceData)) {
                        faceData = StringCipher.decrypt("Kw==") + faceElem.getIndex() + StringCipher.decrypt("LQ==");

                    }
                    if (newBitmap != null) {
                        // In plain-text mode only the code string is appended, and the scaled
                        // bitmap is not used.
                        if (plainText) {
                            content.append(faceData);
                        } else {


                            // Indices 1 to 999 get an immediate image span. Their index and raw
                            // data tag are stored on the span so the Editable constructor can
                            // rebuild the face element. Indices outside both ranges append nothing
                            // here.
                            if (faceElem.getIndex() >= 1 && faceElem.getIndex() <= 999) {
                                net.melteria.draw.im.view.TaggedImageSpan taggedImageSpan = new net.melteria.draw.im.view.TaggedImageSpan(DrawApplication.getInstance(), newBitmap);
                                taggedImageSpan.setText(String.valueOf(faceElem.getIndex()));
                                String tag = "";
                                if (faceElem.getData() != null) {
                                    byte[] data = faceElem.getData();
                                    String str = new String(data);
                                    tag = str;
                                }
                                taggedImageSpan.setTag(tag);

                                String cmd = faceData;

                                // indexAsText replaces the data-based code with the index-based
                                // one; either way the span covers every character of cmd, so the
                                // image shows in place of the code.
                                if (indexAsText) {
                                    cmd = StringCipher.decrypt("Kw==") + taggedImageSpan.getText() + StringCipher.decrypt("LQ==");
                                }


                                SpannableString spannableString = new SpannableString(cmd);
                                spannableString.setSpan(taggedImageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                content.append(spannableString);

                            } else if (faceElem.getIndex() >= 3000 && faceElem.getIndex() <= 3999) {
                                // This face is counted so onSuccess knows how many loads to wait
                                // for. The span loads its image from a string built around the
                                // index, at a height of 1.15 times the scaled bitmap height; a
                                // scaled height of 78 gives 89.
                                pendingCount++;
                                String text = String.valueOf(faceElem.getIndex());

                                String cmd = StringCipher.decrypt("FggCAVtfTkYPGgUCHxkFMQUSAwQdQRcOHR0VDxohDB8VAAEaTg==") + text + StringCipher.decrypt("XhEAAw==");

                                // The span holds this object only through a WeakReference, so the
                                // pending callback does not keep the message content reachable.
                                net.melteria.draw.im.view.GlideTextImageSpan taggedImageSpan = new net.melteria.draw.im.view.GlideTextImageSpan(DrawApplication.getInstance(), cmd, null, (int) (height * radio * 1.15f), new WeakReference<TextSuccessListener>(this));
                                taggedImageSpan.setText(text);

                                String tag = "";
                                if (faceElem.getData() != null) {
                                    byte[] data = faceElem.getData();
                                    String str = new String(data);
                                    tag = str;
                                }
                                taggedImageSpan.setTag(tag);


                                // For this range the underlying text is always the index code,
                                // whatever face data exists.
                                cmd = StringCipher.decrypt("Kw==") + text + StringCipher.decrypt("LQ==");


                                SpannableString spannableString = new SpannableString(cmd);
                                spannableString.setSpan(taggedImageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                content.append(spannableString);


                            }

                        }

                    } else {
                        // The decoded and scaled bitmap was null, so only the code text is
                        // appended.
                        content.append(faceData);
                    }

                    is.close();
                } catch (IOException e) {
                    // On an IOException, such as a missing asset, the face is skipped and the loop
                    // moves on to the next element.
                    e.printStackTrace();
                }

            } else if (elem instanceof V2TIMTextElem) {

                // Emoji aliases are turned back into Unicode characters, reversing the
                // parseToAliases step done on old API levels in the Editable constructor.
                content.append(EmojiParser.parseToUnicode(((V2TIMTextElem) element.get(eleIndex)).getText()));
            }
        }
        return content;
    }

    public SpannableStringBuilder buildSpannableFromMessage(Context context, boolean removeCommand) {
        ArrayList<V2TIMElem> elems = new ArrayList<>();
        V2TIMElem rootElem = null;
        if (message.getTextElem() != null) {
            rootElem = message.getTextElem();
        } else if (message.getFaceElem() != null) {
            rootElem = message.getFaceElem();
        }
        collectElems(rootElem, elems);
        // Renders at scale 1 with images. removeCommand becomes indexAsText, so true makes faces
        // in the 1 to 999 range carry their index code instead of their data.
        return buildSpannableFromElems(elems, context, 1, false, removeCommand);
    }


    public TextMessageContent(String text) {
        // A null text is replaced with an empty string before the message is created.
        if (text == null)
            text = "";
        message = V2TIMManager.getMessageManager().createTextMessage(text);
    }


    //传入富文本
    public TextMessageContent(Editable text) {
        // The message starts as a text message with a fixed seed text, and every later segment is
        // appended as an element under its text root.
        message = V2TIMManager.getMessageManager().createTextMessage(StringCipher.decrypt("kuHl"));
        // On API 22 and lower, emoji are stored as aliases, and rendering converts them back.
        boolean lower_api = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
        int startAt = 0;

        // 获取 ImageSpan 并按起始位置排序
        Editable editable = text;
        ImageSpan[] imageSpans = editable.getSpans(0, editable.length(), ImageSpan.class);
        // getSpans gives no promise of position order, so the spans are sorted by start offset
        // before walking them.
        List<ImageSpan> sortedSpans = sortSpansByStart(editable, imageSpans);

        for (ImageSpan imageSpan : sortedSpans) {
            int start = editable.getSpanStart(imageSpan);
            int end = editable.getSpanEnd(imageSpan);

            // 处理文本部分
            if (startAt < start) {
                // Text between the previous span's end and this span's start becomes one text
                // element; adjacent spans produce none.
                String uncodedContent = editable.subSequence(startAt, start).toString();
                String processedText = lower_api ? EmojiParser.parseToAliases(uncodedContent) : uncodedContent;

                if (message == null) {
                    message = V2TIMManager.getMessageManager().createTextMessage(processedText);
                } else {
                    V2TIMTextElem elem = new V2TIMTextElem();
                    elem.setText(processedText);
                    if (message.getTextElem() != null) {
                        message.getTextElem().appendElem(elem);
                    } else if (message.getFaceElem() != null) {
                        message.getFaceElem().appendElem(elem);
                    }
                }
            }

            // 处理表情
            V2TIMFaceElem faceElem = new V2TIMFaceElem();
            // faceIndex stays -1 when the span is a plain ImageSpan or its text does not parse,
            // and such a face is still appended with index -1.
            int faceIndex = -1;
            String faceTag = "";

            if (imageSpan instanceof net.melteria.draw.im.view.TaggedImageSpan) {
                net.melteria.draw.im.view.TaggedImageSpan taggedImageSpan = (net.melteria.draw.im.view.TaggedImageSpan) imageSpan;
                try {
                    faceIndex = Integer.parseInt(taggedImageSpan.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                faceTag = taggedImageSpan.getTag();
            } else if (imageSpan instanceof net.melteria.draw.im.view.GlideTextImageSpan) {
                net.melteria.draw.im.view.GlideTextImageSpan glideSpan = (net.melteria.draw.im.view.GlideTextImageSpan) imageSpan;
                try {
                    faceIndex = Integer.parseInt(glideSpan.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                faceTag = glideSpan.getTag();
            }

            faceElem.setIndex(faceIndex);
            // Only indices above 1000 carry their tag bytes, so 3000-range faces keep their data
            // while 1 to 999 faces send just the index.
            if (faceIndex > 1000) {
                faceElem.setData((faceTag != null ? faceTag : "").getBytes());
            }

            if (message == null) {
                message = V2TIMManager.getMessageManager().createTextMessage(StringCipher.decrypt("kuHl"));
            }
            if (message.getTextElem() != null) {
                message.getTextElem().appendElem(faceElem);
            } else if (message.getFaceElem() != null) {
                message.getFaceElem().appendElem(faceElem);
            }

            // startAt moves past the span, so the next text segment begins right after it.
            startAt = end;
        }

        // 处理剩余文本部分
        if (startAt < editable.length()) {
            // Text after the last span becomes the final element; with no spans at all, the whole
            // editable becomes one element.
            V2TIMTextElem elem = new V2TIMTextElem();
            String lastPart = editable.subSequence(startAt, editable.length()).toString();
            String processedText = lower_api ? EmojiParser.parseToAliases(lastPart) : lastPart;
            elem.setText(processedText);

            if (message == null) {
                message = V2TIMManager.getMessageManager().createTextMessage(processedText);
            } else {
                if (message.getTextElem() != null) {
                    message.getTextElem().appendElem(elem);
                } else if (message.getFaceElem() != null) {
                    message.getFaceElem().appendElem(elem);
                }
            }
        }
    }

    private List<ImageSpan> sortSpansByStart(Editable editable, ImageSpan[] imageSpans) {
        List<ImageSpan> sortedSpans = new ArrayList<>(Arrays.asList(imageSpans));
        Collections.sort(sortedSpans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                // Both starts come from the same editable and are non-negative offsets within its
                // length, so the subtraction cannot overflow; Collections.sort is stable, so spans
                // sharing a start keep their getSpans order.
                return editable.getSpanStart(o1) - editable.getSpanStart(o2);
            }
        });
        return sortedSpans;
    }
}
