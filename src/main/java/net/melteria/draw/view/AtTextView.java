package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.comment.CommentFaceLoader;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.im.view.TaggedImageSpan;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.im.view.face.EmojiManager;
import net.melteria.draw.model.CommentFaceModel;
import net.melteria.draw.model.atEntity.AtUserEntity;
import net.melteria.draw.model.atEntity.BaseEntity;
import net.melteria.draw.model.atEntity.LinkUrlEntity;
import net.melteria.draw.model.result.GiftComment;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.LinkSpanBuilder;
import net.melteria.draw.utils.ResourceHelper;

import util.common.DensityUtil;

import app.callback.TextSuccessListener;

import theme.ThemeUtils;

import app.crypto.StringCipher;

import app.collect.UserActions;

import app.config2.ErrorCodes;

import app.database.DeepLinkRouter;

public class AtTextView extends AppCompatTextView implements TextSuccessListener {

    private static final String atRegStr = StringCipher.decrypt("");
    private static final String markdownRegStr = StringCipher.decrypt("");
    private static final String linkUrlRegStr = StringCipher.decrypt("");
    private static final String commentFaceRegStr = StringCipher.decrypt("");

    private int FACE_HEIGHT = DensityUtil.dp(32.0f);

    private HashMap<String, ArrayList<String>> nameMap = new HashMap<>();
    private HashMap<String, Emoji> idMap = new HashMap<>();
    private HashMap<String, CommentFaceModel.FaceItem> commentFaceIdMap = new HashMap<>();

    private boolean clickParent = true;

    private boolean canUrlClick = true;

    private boolean isPatternCommentFace = true;

    private boolean isWorkComment = false;

    private int allCommentFaceImageSpanCount;

    private int faceImageSpanLoadSuccessCount;

    protected VerifyLinkSource linkSource = VerifyLinkSource.DEFAULT;

    /** Where the links in this text were shown, for the link check. */
    public void setLinkSource(VerifyLinkSource linkSource) {
        this.linkSource = linkSource;
    }

    private Pattern pattern = Pattern.compile(atRegStr);
    private Pattern markdownPattern = Pattern.compile(markdownRegStr);
    private Pattern linkUrlPattern = Pattern.compile(linkUrlRegStr);
    private Pattern commentFacePattern = Pattern.compile(commentFaceRegStr);

    public AtTextView(Context context) {
        super(context);
    }

    public AtTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AtTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFACE_HEIGHT(int FACE_HEIGHT) {
        this.FACE_HEIGHT = FACE_HEIGHT;
    }

    public void setAtText(String at, boolean addLastBr, boolean cleanNest, boolean noAtForFirst, boolean isMarkdownText, boolean parseEmoji) {
        setAtText(at, addLastBr, cleanNest, noAtForFirst, null, isMarkdownText, parseEmoji);
    }

    public void setAtText(String at, boolean addLastBr, SpannableStringBuilder nickStr, boolean isMarkdownText, boolean parseEmoji) {
        setAtText(at, addLastBr, false, false, nickStr, isMarkdownText, parseEmoji);
    }

    public void setAtText(String at, boolean addLastBr, boolean cleanNest, boolean noAtForFirst, SpannableStringBuilder nickStr, boolean isMarkdownText, boolean parseEmoji) {
        allCommentFaceImageSpanCount = 0;
        faceImageSpanLoadSuccessCount = 0;
        if (TextUtils.isEmpty(at)) {
            if (isWorkComment) {
                setText(nickStr);
            } else {
                setText("");
            }
            return;
        }

        int at_txt_color = ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color).data;
        Matcher matcher = isMarkdownText ? markdownPattern.matcher(at) : pattern.matcher(at);
        String nick = null;
        int uid = 0;
        int j;
        List<BaseEntity> entities = new ArrayList<>();
        while (matcher.find()) {
            String str = matcher.group();
            j = isMarkdownText ? str.indexOf(StringCipher.decrypt("")) : str.indexOf(StringCipher.decrypt(""));
            if (isMarkdownText) {
                nick = str.substring(2, j);
                try {
                    String s5 = str.substring(str.indexOf(StringCipher.decrypt("")) + 6, str.length() - 1);
                    uid = Integer.parseInt(s5);
                } catch (Exception e) {
                    uid = 0;
                }
                entities.add(new AtUserEntity(uid, nick, matcher.start(), matcher.end()));
            } else {
                try {
                    String s3 = str.substring(7, j);
                    uid = Integer.parseInt(s3);
                } catch (Exception e) {
                    uid = 0;
                }
                nick = str.substring(j + 9, str.length() - 2);
                entities.add(new AtUserEntity(uid, nick, matcher.start(), matcher.end()));
            }
        }

        analysisLinkUrl(at, entities);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int start = 0;
        if (nickStr != null) {
            stringBuilder.append(nickStr);
            start += nickStr.toString().length();
        }

        if (entities.size() > 0) {
            if (entities.size() > 1) {
                Collections.sort(entities);
            }

            List<Integer> starts = new ArrayList<>();
            List<Integer> ends = new ArrayList<>();

            String atTextTemp = "";
            int currEndIdx = 0;
            int num = 0;
            for (BaseEntity entity : entities) {
                if (entity instanceof AtUserEntity) {
                    AtUserEntity atEntity = (AtUserEntity) entity;
                    if (atEntity.start > currEndIdx) {
                        atTextTemp += at.substring(currEndIdx, atEntity.start);
                    }
                    starts.add(atTextTemp.length());
                    if (noAtForFirst && num <= 0) {
                        atTextTemp += atEntity.nick;
                    } else {
                        atTextTemp += StringCipher.decrypt("") + atEntity.nick;
                    }

                    ends.add(atTextTemp.length());
                    currEndIdx = atEntity.end;
                } else if (entity instanceof LinkUrlEntity) {
                    LinkUrlEntity linkUrlEntity = (LinkUrlEntity) entity;
                    if (linkUrlEntity.start > currEndIdx) {
                        atTextTemp += at.substring(currEndIdx, linkUrlEntity.start);
                    }
                    starts.add(atTextTemp.length());
                    atTextTemp += linkUrlEntity.nick;
                    ends.add(atTextTemp.length());
                    currEndIdx = linkUrlEntity.end;
                }
                num++;
            }
            if (at.length() > currEndIdx) {
                atTextTemp += at.substring(currEndIdx, at.length());
            }
            if (addLastBr) {
                stringBuilder.append(atTextTemp);
                int i = 0;
                for (Integer fromPos : starts) {
                    int start2 = fromPos + start;
                    int end = ends.get(i) + start;
                    BaseEntity entity = entities.get(i);
                    ClickableSpan clickableSpan = null;
                    if (entity instanceof AtUserEntity) {
                        final int userId = ((AtUserEntity) entity).id;
                        clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                UserActions.openUserCenter(getContext(), userId);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                                ds.setColor(at_txt_color);
                            }
                        };
                    } else if (entity instanceof LinkUrlEntity) {
                        final String url = ((LinkUrlEntity) entity).linkUrl;
                        clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Context context = getContext();
                                if (context instanceof Activity) {
                                    DeepLinkRouter.openLinkFromString((Activity) context, url, "", linkSource);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                                ds.setColor(at_txt_color);
                            }
                        };
                    }

                    i++;
                    stringBuilder.setSpan(clickableSpan, start2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                stringBuilder.append(cleanNest ? formatText(atTextTemp) : atTextTemp);
            }
        } else {
            stringBuilder.append(cleanNest ? formatText(at) : at);
        }

        if (canUrlClick) {
            LinkSpanBuilder.linkify(stringBuilder, at_txt_color, getContext(), false, linkSource);
            if (clickParent) {
                setMovementMethod(TouchLinkMovementMethod.obtainInstance());
            } else {
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        if (isPatternCommentFace) {
            setText(patternCommentFace(stringBuilder, false, parseEmoji));
        } else {
            setText(stringBuilder);
        }
    }

    public void setCanUrlClick(boolean canUrlClick) {
        this.canUrlClick = canUrlClick;
    }

    public void setClickParent(boolean clickParent) {
        this.clickParent = clickParent;
    }

    public void setPatternCommentFace(boolean patternCommentFace) {
        isPatternCommentFace = patternCommentFace;
    }

    public void setIsWorkComment(boolean isWorkComment) {
        this.isWorkComment = isWorkComment;
    }

    public void setAtSpanClickListener(OnAtSpanClickListener listener) {
        // do nothing
    }

    public interface OnAtSpanClickListener {
    }

    public void setGiftText(String gift) {
        setGiftText(gift, null, 0);
    }

    public void setGiftText(String mUserBack, String nick, int uid) {
        allCommentFaceImageSpanCount = 0;
        faceImageSpanLoadSuccessCount = 0;
        String hasNick = "";
        if (!TextUtils.isEmpty(nick)) {
            hasNick = nick + StringCipher.decrypt("");
        }
        String txt = ResourceHelper.getString(R.string.give_gift_comment);
        SpannableStringBuilder ssb;
        GiftComment giftComment = JsonUtils.parseObject(GiftComment.class, mUserBack);
        int giftId = -1;
        String words = "";
        if (giftComment == null) {
            try {
                giftId = Integer.parseInt(mUserBack);
            } catch (Exception e) {
                txt = String.format(txt, "");
                txt = hasNick + txt;
                formatGiftText(txt, uid, nick);
                return;
            }
        } else {
            giftId = giftComment.getGiftId();
            words = giftComment.getWords();
        }

        txt = String.format(txt, giftId);
        txt = hasNick + txt;

        String str = txt;
        if (!TextUtils.isEmpty(words)) {
            str += String.format(ResourceHelper.getString(R.string.gift_words), words);
        }
        GiftsTable.GiftItem giftItem = Dictionary.gifts.getGiftItem(giftId);
        if (giftItem != null) {
            ssb = new SpannableStringBuilder();
            ssb.append(str);
            ssb.setSpan(new GlideImageSpan(getContext(), giftItem.getPicSmallUrl(), this), str.indexOf(StringCipher.decrypt("")), str.indexOf(StringCipher.decrypt("")) + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            formatGiftText(ssb, uid, nick);
        } else {
            formatGiftText(str, uid, nick);
        }
    }

    private void analysisLinkUrl(String at, List<BaseEntity> entities) {
        if (!TextUtils.isEmpty(at)) {
            Matcher linkUrlMatcher = linkUrlPattern.matcher(at);
            while (linkUrlMatcher.find()) {
                String str = linkUrlMatcher.group();
                int j = str.indexOf(StringCipher.decrypt(""));
                String nick = str.substring(22, j);
                String linkUrl = str.substring(j + 10, str.length() - 2);
                LinkUrlEntity entity = new LinkUrlEntity(nick, linkUrl, linkUrlMatcher.start(), linkUrlMatcher.end());
                entities.add(entity);
            }
        }
    }

    private void formatGiftText(CharSequence txt, int uid, String nick) {
        if (TextUtils.isEmpty(nick)) {
            if (isPatternCommentFace) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
                setText(patternCommentFace(ssb, true, false));
            } else {
                setText(txt);
            }
        } else {
            SpannableStringBuilder ssb = null;
            if (txt instanceof String) {
                ssb = new SpannableStringBuilder(txt);
            } else if (txt instanceof SpannableStringBuilder) {
                ssb = (SpannableStringBuilder) txt;
            }

            if (ssb != null) {
                final int at_txt_color = ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color).data;
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserActions.openUserCenter(getContext(), uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(at_txt_color);
                    }
                }, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isPatternCommentFace) {
                    setText(patternCommentFace(ssb, true, false));
                } else {
                    setText(ssb);
                }
                setMovementMethod(TouchLinkMovementMethod.obtainInstance());
            }
        }
    }

    private String formatText(String at) {
        int lastPos = at.indexOf('\n');
        if (lastPos > 0 && lastPos < at.length() - 1) {
            at = at.substring(0, lastPos);
        }
        if (at.length() > 15) {
            at = at.substring(0, 15) + StringCipher.decrypt("");
        }
        return at;
    }

    /**
     * 将Emoji表情转换为表情图片
     */
    private SpannableStringBuilder patternCommentFace(SpannableStringBuilder ssb, boolean setIdMap, boolean parseEmoji) {
        faceImageSpanLoadSuccessCount = 0;
        allCommentFaceImageSpanCount = 0;

        ArrayList<Emoji> emojiList = EmojiManager.getEmojis();
        ArrayList<CommentFaceModel> commentFaceModels = CommentFaceLoader.getInstance().getFaceList();

        if (!TextUtils.isEmpty(ssb)) {
            if (setIdMap) {
                idMap.clear();
            } else {
                if (idMap.size() == 0 && emojiList != null) {
                    for (Emoji emoji : emojiList) {
                        idMap.put(String.valueOf(emoji.getOrder()), emoji);
                    }
                }
            }

            if (nameMap.size() == 0 || commentFaceIdMap.size() == 0) {
                nameMap.clear();
                commentFaceIdMap.clear();
                for (CommentFaceModel faceModel : commentFaceModels) {
                    ArrayList<String> nameList = new ArrayList<>();
                    for (CommentFaceModel.FaceItem item : faceModel.getEmojiList()) {
                        nameList.add(item.getName());
                        if (!commentFaceIdMap.containsKey(String.valueOf(item.getId()))) {
                            commentFaceIdMap.put(String.valueOf(item.getId()), item);
                        }
                    }
                    nameMap.put(faceModel.getEmojiPath(), nameList);
                }
            }

            ArrayList<String> spanTexts = new ArrayList<>();
            ArrayList<String> spanKeys = new ArrayList<>();
            ArrayList<Integer> startSpans = new ArrayList<>();
            ArrayList<Integer> endSpans = new ArrayList<>();
            Matcher matcher = commentFacePattern.matcher(ssb.toString());
            while (matcher.find()) {
                String key = matcher.group();
                if (isNestingValid(key)) {
                    // 去掉首尾的括号
                    key = key.substring(1, key.length() - 1);
                } else {
                    key = "";
                }

                if (!TextUtils.isEmpty(key)) {
                    if (idMap.containsKey(key) && parseEmoji) {
                        Emoji emoji = idMap.get(key);
                        if (emoji == null) {
                            continue;
                        }
                        AssetManager assetManager = getContext().getAssets();
                        InputStream is = null;
                        try {
                            is = assetManager.open(String.format(Locale.getDefault(), ErrorCodes.getDirPath(emoji.getCodePoint()), emoji.getCodePoint()));
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            Matrix matrix = new Matrix();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            float scaleWidth = DensityUtil.dp(26.0f) * 1.0f / width * 1.0f;
                            matrix.postScale(scaleWidth, scaleWidth);
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            TaggedImageSpan imageSpan = new TaggedImageSpan(DrawApplication.getInstance(), newBitmap);
                            imageSpan.setTag(emoji.getUrl());
                            imageSpan.setText(key);
                            ssb.setSpan(imageSpan
                                    , matcher.start()
                                    , matcher.end()
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (commentFaceIdMap.containsKey(key)) {
                        CommentFaceModel.FaceItem item = commentFaceIdMap.get(key);
                        if (item != null) {
                            String path = StringCipher.decrypt("") + item.getId() + StringCipher.decrypt("");
                            spanTexts.add(path);
                            spanKeys.add(key);
                            startSpans.add(matcher.start());
                            endSpans.add(matcher.end());
                        }
                    } else {
                        int index = 0;
                        while (index < commentFaceModels.size()) {
                            ArrayList<String> ids = nameMap.get(commentFaceModels.get(index).getEmojiPath());
                            if (ids != null && ids.contains(key)) {
                                int i = ids.indexOf(key);
                                String path = StringCipher.decrypt("") + commentFaceModels.get(index).getEmojiPath() + StringCipher.decrypt("") + commentFaceModels.get(index).getEmojiList().get(i).getId() + StringCipher.decrypt("");
                                spanTexts.add(path);
                                spanKeys.add(key);
                                startSpans.add(matcher.start());
                                endSpans.add(matcher.end());
                                break;
                            }
                            index++;
                        }
                    }
                }
            }

            allCommentFaceImageSpanCount = spanTexts.size();

            if (allCommentFaceImageSpanCount > 0) {
                for (int i = 0; i < spanTexts.size(); i++) {
                    net.melteria.draw.im.view.GlideImageSpan gliderSpan = new net.melteria.draw.im.view.GlideImageSpan(DrawApplication.getInstance(), spanTexts.get(i), this, FACE_HEIGHT, new WeakReference<>(this));
                    gliderSpan.setTagText(spanKeys.get(i));
                    ssb.setSpan(gliderSpan, startSpans.get(i), endSpans.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return ssb;
    }

    @Override
    public void onSuccess(String loadPath) {
        faceImageSpanLoadSuccessCount++;
        if (faceImageSpanLoadSuccessCount >= allCommentFaceImageSpanCount) {
            faceImageSpanLoadSuccessCount = 0;
            setText(getText());
        }
    }

    /**
     * 判断括号嵌套是否合法
     */
    public static boolean isNestingValid(String content) {
        char[] cArray = content.toCharArray();
        int stack = 0;
        for (char ch : cArray) {
            if (ch == '[') {
                stack++;
            } else if (ch == ']') {
                if (--stack < 0) {
                    return false;
                }
            }
        }
        return stack == 0;
    }

    /**
     * A {@link LinkMovementMethod} subclass that can detect link touches
     */
    public static class TouchLinkMovementMethod extends LinkMovementMethod {

        private static volatile TouchLinkMovementMethod sInstance;

        private long mLastPressTime = 0;

        public static TouchLinkMovementMethod obtainInstance() {
            if (sInstance == null) {
                synchronized (TouchLinkMovementMethod.class) {
                    if (sInstance == null) {
                        sInstance = new TouchLinkMovementMethod();
                    }
                }
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastPressTime = System.currentTimeMillis();
                }

                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        long timeInterval = System.currentTimeMillis() - mLastPressTime;
                        if (timeInterval < 500L) {
                            link[0].onClick(widget);
                            return true;
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                } else {
                    Selection.removeSelection(buffer);
                }
            }

            // 依次交给父布局处理触摸事件
            boolean consume = false;
            View view = widget;
            while (!consume && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                consume = viewGroup.onTouchEvent(event);
                view = viewGroup;
            }

            return consume || super.onTouchEvent(widget, buffer, event);
        }
    }
}
