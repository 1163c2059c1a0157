package net.melteria.draw.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.TextSuccessListener;
import app.crypto.StringCipher;
import app.database.DraftDao;
import app.log.Logger;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.AtFriendActivity;
import net.melteria.draw.comment.CommentFaceLoader;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.im.view.GlideTextImageSpan;
import net.melteria.draw.model.CommentFaceModel;
import net.melteria.draw.model.CommentFaceModel.FaceItem;
import net.melteria.draw.model.atEntity.AtUserEntity;
import net.melteria.draw.model.atEntity.BaseEntity;
import net.melteria.draw.model.atEntity.LinkUrlEntity;
import net.melteria.draw.utils.ShareUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UuidUtils;
import app.state.AppState;
import theme.ThemeUtils;

/**
 * 可添加@好友的输入框
 */
public class AtEditText extends AppCompatEditText {

    private class AtTextWatcher implements TextWatcher {
        private int changeCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeCount = count;
            if (count == 1 && !TextUtils.isEmpty(s)) {
                if ('@' == s.toString().charAt(start) && canAdd()) {
                    if (mOnAtInputListener != null) {
                        mOnAtInputListener.onAtCharacterInput();
                    }
                    AtFriendActivity.start(getContext(), FansFragment.SHOWING_TYPE.AT_FRIEND);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) return;

            // 处理复制也带@的字符串过来的情况，需要新增@属性
            String text = null;
            if (!isSysPaste && changeCount > 1) {
                text = getSubmitText();
                isSysPaste = isFromSystemClipboard(text);
            }


            if (isSysPaste) {
                isSysPaste = false;

                if (TextUtils.isEmpty(text)) {
                    text = getSubmitText();
                }

                if (text == null) {
                    text = "";
                }

                final Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
                Matcher m = pattern.matcher(text);
                int count = 0;
                int position = -1;
                if (MAX_BR_LENGTH > 0) {
                    while (m.find()) {
                        count++;

                        if (count == MAX_BR_LENGTH) {
                            position = m.end();
                        }
                    }
                } else if (MAX_BR_LENGTH < 0) {
                    position = 1;
                }

                StringBuilder sb = new StringBuilder();
                if (position > 0) {
                    sb.append(text.substring(0, position));
                    sb.append(text.substring(position, text.length()).replace("\n", ""));
                } else {
                    sb.append(text);
                }

                removeTextChangedListener(textWatcher);

                setAtText(sb.toString());

                addTextChangedListener(textWatcher);

                setSelection(getText() == null ? 0 : getText().length());
            }

            String submitText = getSubmitText();

            if (null != mOnAtInputListener) {
                int length = 0;
                if (submitText != null) {
                    length = submitText.length();
                }
                mOnAtInputListener.onCharLengthChange(length);
            }
        }
    }

    private class AtKeyListener implements OnKeyListener {
        private EditText editText;

        public AtKeyListener(EditText textView) {
            this.editText = textView;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String text = getSubmitText();
                if (text != null) {
                    final Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
                    Matcher m = pattern.matcher(text);
                    int count = 0;
                    while (m.find()) {
                        count++;
                    }

                    // <0 表示屏蔽回车
                    if (MAX_BR_LENGTH < 0) {
                        return true;
                    }

                    if (MAX_BR_LENGTH > 0 && count >= MAX_BR_LENGTH) {
                        ToastHelper.showToast(StringCipher.decrypt(""));
                        return true;
                    }
                }
            }

            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                Editable editable = editText.getText();
                SpannableStringBuilder builder = new SpannableStringBuilder(editable);
                int startPos = editText.getSelectionStart();
                List<Integer> positions = new ArrayList<>();
                int position = 0;
                int addToListPos = 0;
                boolean isAtEntry = true;
                int index = -1;
                for (int i = 0; i < atList.size(); i++) {
                    String atContent = StringCipher.decrypt("") + atList.get(i).getNick();
                    index = builder.toString().lastIndexOf(atContent, startPos - 1);
                    if (index != -1 && index + atContent.length() + 1 >= startPos) {
                        // 包含@内容后的空格
                        position = index + atContent.length() + 1;
                        addToListPos = i;
                        isAtEntry = true;
                        positions.add(index);
                        positions.add(index + atContent.length() + 1);
                        if (position >= startPos) {
                            break;
                        }
                    }
                }

                for (int i = 0; i < linkEntityList.size(); i++) {
                    String atContent = linkEntityList.get(i).getNick();
                    index = builder.toString().indexOf(atContent, position);
                    if (index != -1) {
                        if (index >= startPos) {
                            break;
                        }

                        position = index + atContent.length();
                        addToListPos = i;
                        isAtEntry = false;
                        positions.add(index);
                        positions.add(index + atContent.length());
                        if (position > startPos) {
                            break;
                        }
                    }
                }

                if (positions.size() > 0 && positions.get(positions.size() - 1) >= startPos) {
                    // 删除选中at用户
                    SpannableStringBuilder newBuilder = new SpannableStringBuilder();
                    newBuilder.append(builder.subSequence(0, positions.get(positions.size() - 2)));
                    newBuilder.append(builder.subSequence(positions.get(positions.size() - 1), builder.length()));
                    builder = changeTextColor(newBuilder);
                    editText.setText(builder);
                    editText.setSelection(positions.get(positions.size() - 2));

                    if (isAtEntry) {
                        atList.remove(addToListPos);
                    } else {
                        linkEntityList.remove(addToListPos);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public static class AtEntry {
        public int id;
        public String nick;

        public String remark;

        public AtEntry(int id, String nick, String remark) {
            this.id = id;
            this.nick = nick;
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }

        public int getId2() {
            return id;
        }

        public String getNick() {
            return nick;
        }
    }

    public static class LinkEntry {
        public String nick;
        public String linkUrl;

        public LinkEntry(String nick, String linkUrl) {
            this.nick = nick;
            this.linkUrl = linkUrl;
        }

        public String getNick() {
            return nick;
        }
    }

    public interface OnAtInputListener {
        void onAtCharacterInput();

        void onCharLengthChange(int length);
    }

    private final int FACE_HEIGHT = 30;

    private static final String atRegStr =
            StringCipher.decrypt("");
    private static final String markdownRegStr =
            StringCipher.decrypt("");
    private static final String linkUrlRegStr =
            StringCipher.decrypt("");
    private static final String commentFaceRegStr = StringCipher.decrypt("");

    private int MAX_BR_LENGTH = Integer.MAX_VALUE;
    private int MAX_LENGTH = Integer.MAX_VALUE;

    private static final int maxAtCount = 10;

    private ArrayList<AtEntry> atList;

    private ArrayList<LinkEntry> linkEntityList;

    private Context context;

    private AtKeyListener onKeyListener;

    private final Handler handler = new Handler();

    private OnAtInputListener mOnAtInputListener;

    private boolean isSysPaste = false;

    private boolean useMarkDown;

    private boolean canAddAtUser = true;

    private AtTextWatcher textWatcher = new AtTextWatcher();

    public AtEditText(Context context) {
        super(context);
        initView(context);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void addHistoryAtUser(AtEntry atEntry) {
        // 添加@好友历史记录
        DraftDao draftDao = DraftDao.getInstance();
        draftDao.savePictureItem(atEntry);
    }

    private void analysisLinkUrl(String text, List<BaseEntity> entityList) {
        // 处理超链接
        if (!TextUtils.isEmpty(text)) {
            Matcher m = linkUrlPattern.matcher(text);
            while (m.find()) {
                String resultStr = m.group();

                int index = resultStr.indexOf(StringCipher.decrypt(""));
                String nick = resultStr.substring(22, index);
                String linkUrl = resultStr.substring(index + 10, resultStr.length() - 2);
                entityList.add(new LinkUrlEntity(nick, linkUrl, m.start(), m.end()));
            }
        }
    }

    private SpannableStringBuilder changeTextColor(SpannableStringBuilder builder) {
        List<Integer> startPositions = new ArrayList<>();
        List<Integer> endPositions = new ArrayList<>();

        // 按@用户名字长度进行降序排序
        List<AtEntry> newList = new ArrayList<>(atList);
        Collections.sort(newList, mComparator);

        int length = builder.length();
        // 给@用户着色
        for (int j = 0; j < newList.size() + linkEntityList.size(); j++) {
            String atContent = "";
            if (j < newList.size()) {
                atContent = StringCipher.decrypt("") + newList.get(j).getNick();
            } else {
                atContent = linkEntityList.get(j - newList.size()).getNick();
            }
            int lastPos = 0;
            while (lastPos < length) {
                int pos = builder.toString().indexOf(atContent, lastPos);
                if (pos == -1) {
                    // 没有@该用户
                    break;
                } else {
                    // 有@该用户
                    lastPos = pos + 1;

                    if (!startPositions.contains(pos)) {
                        startPositions.add(pos);
                        endPositions.add(pos + atContent.length());
                        break;
                    }
                }
            }
        }

        if (startPositions.size() != 0) {
            for (int i = 0; i < startPositions.size(); i++) {
                TypedValue colorRes = ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color);
                builder.setSpan(new RoundedTagSpan(0, 0, colorRes.data, 0), startPositions.get(i), endPositions.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 用来处理软键盘删除表情删除掉两个字符的问题
     */
    private int findPreviousCharacterIndex(CharSequence csq, int offset) {
        if (offset == 0) {
            return -1;
        } else {
            int i;
            for (i = offset - 1; i > 0; --i) {
                if (Character.isSurrogate(csq.charAt(i))) {
                    continue;
                }

                return i;
            }

            return i;
        }
    }

    private String getAtTextMarkdown(int id, String nick) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringCipher.decrypt(""));
        sb.append(nick);
        sb.append(StringCipher.decrypt(""));
        sb.append(id);
        sb.append(StringCipher.decrypt(""));
        return sb.toString();
    }

    private void initView(Context context) {
        this.context = context;
        atList = new ArrayList<>();
        linkEntityList = new ArrayList<>();
        onKeyListener = new AtKeyListener(this);
        setOnKeyListener(onKeyListener);

        addTextChangedListener(textWatcher);

    }

    private boolean isFromSystemClipboard(String text) {
        boolean isSystem = false;
        ClipboardManager cm = (ClipboardManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt(""));
        if (cm != null) {
            ClipData cd = cm.getPrimaryClip();
            if (cd != null && cd.getItemCount() > 0) {
                ClipData.Item item = cd.getItemAt(0);
                if (item != null) {
                    CharSequence csq = item.coerceToText(getContext());
                    if (csq != null) {
                        String str = csq.toString();

                        if (text == null) {
                            text = "";
                        }

                        isSystem = text.trim().contains(str.trim()) && str.contains(StringCipher.decrypt("")) && str.contains(StringCipher.decrypt(""));
                    }
                }
            }
        }
        return isSystem;
    }

    /**
     * 是否是合法嵌套
     */
    public static boolean isNestingValid(String content) {
        boolean valid = false;
        char[] sc = content.toCharArray();
        int level = 0; //用于判断嵌套层级
        for (char aSc : sc) {
            if (aSc == '[') {
                ++level;
            } else if (aSc == ']') {
                if (--level < 0) return false;
            }
        }
        if (level == 0) {
            valid = true;
        }
        return valid;
    }

    private boolean isPatternCommentFace;

    private SpannableString patternCommentFace(SpannableString spannableString) {
        ArrayList<CommentFaceModel> faceList = CommentFaceLoader.getInstance().getFaceList();
        if (TextUtils.isEmpty(spannableString) || faceList == null || faceList.size() <= 0) {
            return spannableString;
        }

        // 保持与faceList相同的顺序，下面按序号取表情
        HashMap<String, ArrayList<String>> hashMap = new LinkedHashMap<>();
        for (CommentFaceModel faceModel : faceList) {
            ArrayList<String> emojiNameList = new ArrayList<>();
            for (FaceItem faceItem : faceModel.getEmojiList()) {
                emojiNameList.add(faceItem.getName());
            }
            hashMap.put(faceModel.getEmojiPath(), emojiNameList);
        }

        String str = StringCipher.decrypt("");
        TextPaint paint = getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        Canvas canvas = new Canvas();
        canvas.drawRect(rect, paint);
        int faceHeight = rect.height() + FACE_HEIGHT;

        Matcher matcher = commentFacePattern.matcher(spannableString.toString());
        while (matcher.find()) {
            String name;
            String matcherRegex = matcher.group();
            if (isNestingValid(matcherRegex)) {
                name = matcherRegex.substring(1, matcherRegex.length() - 1);
            } else {
                name = "";
            }

            if (TextUtils.isEmpty(name)) {
                continue;
            }
            Iterator iterator = hashMap.keySet().iterator();
            int index = 0;

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                ArrayList<String> emojiNameList = hashMap.get(key);
                if (emojiNameList != null && emojiNameList.contains(name)) {
                    int id = emojiNameList.indexOf(name);
                    int value = faceList.get(index).getEmojiList().get(id).getId();
                    String text = StringCipher.decrypt("") + faceList.get(index).getEmojiPath() + StringCipher.decrypt("") + value + StringCipher.decrypt("");
                    GlideTextImageSpan gifDrawable =
                            new GlideTextImageSpan(DrawApplication.getInstance(), text,
                                    this, faceHeight, null);
                    gifDrawable.setTag(name);
                    gifDrawable.setText(String.valueOf(value));
                    spannableString.setSpan(gifDrawable, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                index++;
            }
        }

        return spannableString;
    }

    /**
     * 在光标处插入@用户，并给@内容着色
     *
     * @param completion 自动补全的　用户名
     */
    public void addAtContent(int id, String completion, String remark) {

        if (!canAdd()) {
            return;
        }

        for (AtEntry entry : atList) {
            if (entry.getId2() == id) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                return;
            }
        }

        AtEntry atFriend = new AtEntry(id, completion, remark);

        addHistoryAtUser(atFriend);

        atList.add(atFriend);

        int start = getSelectionStart();
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());

        String charsBeforeDish = "";

        if (start > 0) {
            CharSequence frontCharSequence = builder.subSequence(start - 1, start);
            charsBeforeDish += frontCharSequence;
        }

        String checkString = charsBeforeDish;
        int dealSTart;
        int dealEnd;
        String commentAtCotnet;
        if (checkString.equals(StringCipher.decrypt(""))) {
            dealSTart = start - 1;
            commentAtCotnet = completion + " ";
            builder.insert(start, commentAtCotnet);
            dealEnd = start + completion.length() + 1;
        } else {
            commentAtCotnet = StringCipher.decrypt("") + completion + " ";
            if (start >= 0) {
                builder.insert(start, commentAtCotnet);
                dealSTart = start;
                dealEnd = start + commentAtCotnet.length();
            } else {
                builder.insert(0, commentAtCotnet);
                dealSTart = 0;
                dealEnd = commentAtCotnet.length();
            }
        }
        TypedValue colorRes = ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color);
        builder.setSpan(new RoundedTagSpan(0, 0, colorRes.data, 0), dealSTart, dealEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);

        Editable currentText = getText();
        if (currentText != null) {
            String curTextStr = currentText.toString();
            if (!commentAtCotnet.startsWith(StringCipher.decrypt(""))) {
                commentAtCotnet = StringCipher.decrypt("") + commentAtCotnet;
            }

            int cursorPos = curTextStr.indexOf(commentAtCotnet) + commentAtCotnet.length();
            int textlength = currentText.length();

            if (cursorPos > textlength) {
                setSelection(textlength);
            } else {
                setSelection(cursorPos);
            }
        }
    }

    private Pattern pattern = Pattern.compile(atRegStr);

    private Pattern markdownPattern = Pattern.compile(markdownRegStr);

    private Pattern linkUrlPattern = Pattern.compile(linkUrlRegStr);

    private Pattern commentFacePattern = Pattern.compile(commentFaceRegStr);

    public void addCommentFace(String facePath, final FaceItem faceItem) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(faceItem.getName());

        Rect rect = new Rect();
        String str = StringCipher.decrypt("");
        TextPaint paint = getPaint();
        paint.getTextBounds(str, 0, str.length(), rect);
        Canvas canvas = new Canvas();
        canvas.drawRect(rect, paint);
        int faceHeight = rect.height() + FACE_HEIGHT;

        currentTargetEnd = 0;

        String text = StringCipher.decrypt("") + facePath + StringCipher.decrypt("") + faceItem.getId() + StringCipher.decrypt("");

        final String faceUuid = UuidUtils.generate();
        currentUUid = faceUuid;
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + currentUUid);

        // 表情加载完成后，把光标移到该表情之后
        TextSuccessListener listener = new TextSuccessListener(){

            private void onCompleted(String uuid){
                if(currentUUid == null || !currentUUid.equals(uuid))return;

                currentUUid = null;
                invalidate();
                if (currentTargetEnd <= 0) {
                    Editable text = getText();
                    if (text != null) {
                        int textLen = text.length();
                        GlideTextImageSpan[] glideTextImageSpans = text.getSpans(0, textLen, GlideTextImageSpan.class);

                        if (glideTextImageSpans != null) {
                            for (GlideTextImageSpan span : glideTextImageSpans) {
                                if(span.getText() != null && span.getText().equals(uuid)){
                                    currentTargetEnd = text.getSpanEnd(span);

                                    Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + currentTargetEnd + StringCipher.decrypt("") + uuid);
                                    AtEditText.this.setSelection(currentTargetEnd);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String uuid) {
                handler.post(() -> onCompleted(uuid));
            }

        };

        GlideTextImageSpan gifDrawable =
                new GlideTextImageSpan(DrawApplication.getInstance(), text,
                        this, faceHeight, new WeakReference<>(listener), faceUuid);
        gifDrawable.setTag(faceItem.getName());
        gifDrawable.setText(faceUuid);
        stringBuilder.setSpan(gifDrawable, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Editable oldEditable = getText();
        int selectionStart = getSelectionStart();
        SpannableStringBuilder resultBuilder = null;

        if (oldEditable != null) {
            resultBuilder = new SpannableStringBuilder(oldEditable);
            if (selectionStart >= 0 && selectionStart < oldEditable.length() ) {
                resultBuilder = resultBuilder.insert(selectionStart, stringBuilder);
            } else {
                resultBuilder.append(stringBuilder);
            }
            setText(resultBuilder);
        } else {
            resultBuilder = new SpannableStringBuilder(stringBuilder);
            setText(resultBuilder);
        }

        int length = stringBuilder.length();

        int cursorPos = selectionStart + length;

        Editable currentText = getText();
        if(currentText != null && cursorPos <= currentText.length()){
            setSelection(cursorPos);
        }


        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Editable text = getText();
                if (text != null) {
                    int textLen = text.length();
                    GlideTextImageSpan[] glideTextImageSpans = text.getSpans(0, textLen, GlideTextImageSpan.class);

                    if (glideTextImageSpans != null) {
                        for (GlideTextImageSpan span : glideTextImageSpans) {
                            if(span.getText() != null && span.getText().equals(faceUuid)){
                                currentTargetEnd = text.getSpanEnd(span);

                                AtEditText.this.setSelection(currentTargetEnd);
                            }
                        }
                    }
                }
            }
        }, 150);
    }

    private String currentUUid;

    private int currentTargetEnd;

    public boolean canAdd() {
        if(!canAddAtUser){
            return false;
        }

        if(atList.size() >= maxAtCount){
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return false;
        }
        return true;
    }

    public void clear() {
        setText("");
        atList.clear();
        linkEntityList.clear();
    }

    /**
     * 删掉at用户,emotion和emoji
     */
    public void deleteContent() {
        Editable editable = getEditableText();
        if (editable == null) return;

        int pos = getSelectionStart();
        int start = findPreviousCharacterIndex(editable, pos);

        if (start >= 0) {
            ImageSpan[] spans = editable.getSpans(start, start + 1, ImageSpan.class);
            if (spans.length > 0) {
                ImageSpan span = spans[0];
                int sstart = editable.getSpanStart(span);
                int sEnd = editable.getSpanEnd(span);

                editable.removeSpan(span);
                editable.delete(sstart, sEnd);
            } else {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                if (onKeyListener == null) {
                    onKeyListener = new AtKeyListener(this);
                    setOnKeyListener(onKeyListener);
                }
                dispatchKeyEvent(event);
            }
        }
    }

    public ArrayList<AtEntry> getAtList() {

        return atList;
    }


    public int getMaxLength() {
        return MAX_LENGTH;
    }

    /**
     * 获取EditText输入的字符串
     */
    public String getSubmitText() {
        Editable editable = getText();
        if (editable != null) {
            String content;
            if (isPatternCommentFace) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
                GlideTextImageSpan[] spans = ssb.getSpans(0, ssb.length(), GlideTextImageSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GlideTextImageSpan span : spans) {
                        int start = ssb.getSpanStart(span);
                        int end = ssb.getSpanEnd(span);
                        ssb.getSpanFlags(span);

                        ssb.removeSpan(span);
                        ssb.replace(start, end, StringCipher.decrypt("") + span.getTag() + StringCipher.decrypt(""));
                    }
                    content = ssb.toString();
                } else {
                    content = getText().toString();
                }
            } else {
                content = getText().toString();
            }

            String needReplaceChars = StringCipher.decrypt("");
            for (AtEntry atEntry : atList) {
                String nick = StringCipher.decrypt("") + atEntry.getNick();
                StringBuilder replaceContent = new StringBuilder();
                for (int i = 0; i < nick.length(); i++) {
                    char character = nick.charAt(i);
                    if (needReplaceChars.contains("" + character)) {
                        replaceContent.append(StringCipher.decrypt(""));
                    }
                    replaceContent.append(nick.charAt(i));
                }
                content = content.replaceFirst(replaceContent.toString(), Matcher.quoteReplacement(AppState.buildRequestKey(atEntry.getId2(), atEntry.getNick())));
            }

            for (LinkEntry linkEntry : linkEntityList) {
                String nick = linkEntry.getNick();
                StringBuilder replaceContent = new StringBuilder();
                for (int i = 0; i < nick.length(); i++) {
                    char character = nick.charAt(i);
                    if (needReplaceChars.contains("" + character)) {
                        replaceContent.append(StringCipher.decrypt(""));
                    }
                    replaceContent.append(nick.charAt(i));
                }
                content = content.replaceFirst(replaceContent.toString(), ShareUtils.formatLink(linkEntry.linkUrl, linkEntry.nick));
            }

            content = content.replaceAll(StringCipher.decrypt(""), "\n\n\n");

            return content;
        }

        return "";
    }

    /**
     * 获取EditText输入的字符串
     */
    public String getSubmitTextForMarkdown() {
        Editable editable = getText();
        if (editable != null) {
            String content;
            if (isPatternCommentFace) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
                GlideTextImageSpan[] spans = ssb.getSpans(0, ssb.length(), GlideTextImageSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GlideTextImageSpan span : spans) {
                        int start = ssb.getSpanStart(span);
                        int end = ssb.getSpanEnd(span);
                        ssb.getSpanFlags(span);

                        ssb.removeSpan(span);
                        ssb.replace(start, end, StringCipher.decrypt("") + span.getTag() + StringCipher.decrypt(""));
                    }
                    content = ssb.toString();
                } else {
                    content = getText().toString();
                }
            } else {
                content = getText().toString();
            }

            String needReplaceChars = StringCipher.decrypt("");
            for (AtEntry atEntry : atList) {
                String nick = StringCipher.decrypt("") + atEntry.getNick();
                StringBuilder replaceContent = new StringBuilder();
                for (int i = 0; i < nick.length(); i++) {
                    char character = nick.charAt(i);
                    if (needReplaceChars.contains("" + character)) {
                        replaceContent.append(StringCipher.decrypt(""));
                    }
                    replaceContent.append(nick.charAt(i));
                }
                content = content.replaceFirst(replaceContent.toString(), Matcher.quoteReplacement(getAtTextMarkdown(atEntry.getId2(), atEntry.getNick())));
            }

            for (LinkEntry linkEntry : linkEntityList) {
                String nick = linkEntry.getNick();
                StringBuilder replaceContent = new StringBuilder();
                for (int i = 0; i < nick.length(); i++) {
                    char character = nick.charAt(i);
                    if (needReplaceChars.contains("" + character)) {
                        replaceContent.append(StringCipher.decrypt(""));
                    }
                    replaceContent.append(nick.charAt(i));
                }
                content = content.replaceFirst(replaceContent.toString(), ShareUtils.formatLink(linkEntry.linkUrl, linkEntry.nick));
            }

            content = content.replaceAll(StringCipher.decrypt(""), "\n\n\n");
            content = content.replaceAll("\n", StringCipher.decrypt(""));

            return content;
        }

        return "";
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        isSysPaste = false;
        // 复制和剪切时，把表情span替换成文本后写入剪贴板
        String clipBoardText = null;

        boolean isClip = false;
        if (id == android.R.id.paste) {
            isSysPaste = true;

        } else if (id == android.R.id.cut || id == android.R.id.copy) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();

            int min = Math.min(selStart, selEnd);
            int max = Math.max(selStart, selEnd);

            min = Math.max(0, min);
            max = Math.max(0, max);

            Editable editable = getText();

            if (editable != null) {
                CharSequence charSequence = editable.subSequence(min, max);

                if (!TextUtils.isEmpty(charSequence)) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
                    GlideTextImageSpan[] spans = ssb.getSpans(0, ssb.length(), GlideTextImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (GlideTextImageSpan span : spans) {
                            int start = ssb.getSpanStart(span);
                            int end = ssb.getSpanEnd(span);
                            ssb.getSpanFlags(span);

                            ssb.removeSpan(span);
                            ssb.replace(start, end, StringCipher.decrypt("") + span.getTag() + StringCipher.decrypt(""));
                        }
                        clipBoardText = ssb.toString();
                    } else {
                        clipBoardText = charSequence.toString();
                    }
                }
            }

            isClip = true;
        }

        boolean result = super.onTextContextMenuItem(id);

        if (isClip && !TextUtils.isEmpty(clipBoardText)) {
            ClipData clip = ClipData.newPlainText(null, clipBoardText);

            ClipboardManager clipboardManager = (ClipboardManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt(""));

            try {
                clipboardManager.setPrimaryClip(clip);
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }

        return result;
    }

    public void setAtText(String atText) {
        if (atList != null) {
            atList.clear();
        }
        if (linkEntityList != null) {
            linkEntityList.clear();
        }
        if (TextUtils.isEmpty(atText)) {
            setText("");
            return;
        }
        List<BaseEntity> entityList = new ArrayList<>();
        Matcher m = pattern.matcher(atText);
        while (m.find()) {
            String resultStr = m.group();

            int index = resultStr.indexOf(StringCipher.decrypt(""));
            int id;
            try {
                id = Integer.parseInt(resultStr.substring(7, index));
            } catch (Exception e) {
                id = 0;
            }
            String nick = resultStr.substring(index + 9, resultStr.length() - 2);
            entityList.add(new AtUserEntity(id, nick, m.start(), m.end()));
        }
        analysisLinkUrl(atText, entityList);

        String result;
        if (entityList.size() > 0) {
            if (entityList.size() > 1) {
                Collections.sort(entityList);
            }

            List<Integer> startIndexList = new ArrayList<>();
            List<Integer> endIndexList = new ArrayList<>();
            result = "";
            int lastIndex = 0;

            for (BaseEntity entity : entityList) {
                if (entity instanceof AtUserEntity) {
                    AtUserEntity atEntity = (AtUserEntity) entity;
                    if (atEntity.start > lastIndex) {
                        result += atText.substring(lastIndex, atEntity.start);
                    }
                    startIndexList.add(result.length());// start index
                    result += StringCipher.decrypt("") + atEntity.nick + " ";
                    endIndexList.add(result.length());// end index
                    lastIndex = atEntity.end;
                    // add at user
                    atList.add(new AtEntry(atEntity.id, atEntity.nick, ""));
                } else if (entity instanceof LinkUrlEntity) {
                    LinkUrlEntity linkUrlEntity = (LinkUrlEntity) entity;
                    if (linkUrlEntity.start > lastIndex) {
                        result += atText.substring(lastIndex, linkUrlEntity.start);
                    }
                    startIndexList.add(result.length());// start index
                    result += linkUrlEntity.nick;
                    endIndexList.add(result.length());// end index
                    lastIndex = linkUrlEntity.end;
                    // add link url
                    linkEntityList.add(new LinkEntry(linkUrlEntity.nick, linkUrlEntity.linkUrl));
                }
            }
            if (atText.length() > lastIndex) {
                result += atText.substring(lastIndex, atText.length());
            }

            SpannableString spannableString = new SpannableString(result);
            for (int i = 0; i < startIndexList.size(); i++) {
                TypedValue colorRes = ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color);
                spannableString.setSpan(new RoundedTagSpan(0, 0, colorRes.data, 0), startIndexList.get(i), endIndexList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(isPatternCommentFace ? patternCommentFace(spannableString) : spannableString);
        } else {
            if (isPatternCommentFace) {
                setText(patternCommentFace(new SpannableString(atText)));
            } else {
                setText(atText);
            }
        }
    }

    public void setAtTextWithMarkdown(String atText) {
        if (atList != null) {
            atList.clear();
        }
        if (linkEntityList != null) {
            linkEntityList.clear();
        }
        if (TextUtils.isEmpty(atText)) {
            setText("");
            return;
        }

        atText = atText.replaceAll(StringCipher.decrypt(""), "");

        Matcher m = markdownPattern.matcher(atText);
        List<BaseEntity> entityList = new ArrayList<>();
        while (m.find()) {
            String resultStr = m.group();

            int indexId = resultStr.indexOf(StringCipher.decrypt(""));
            String nick = resultStr.substring(2, indexId);
            int indexIdStart = resultStr.indexOf(StringCipher.decrypt("")) + 6;
            int indexIdEnd = resultStr.length() - 1;

            int id;
            try {
                id = Integer.parseInt(resultStr.substring(indexIdStart, indexIdEnd));
            } catch (Exception e) {
                id = 0;
            }

            entityList.add(new AtUserEntity(id, nick, m.start(), m.end()));
        }
        analysisLinkUrl(atText, entityList);

        String result;
        if (entityList.size() > 0) {
            if (entityList.size() > 1) {
                Collections.sort(entityList);
            }

            List<Integer> startIndexList = new ArrayList<>();
            List<Integer> endIndexList = new ArrayList<>();
            result = "";
            int lastIndex = 0;

            for (BaseEntity entity : entityList) {
                if (entity instanceof AtUserEntity) {
                    AtUserEntity atEntity = (AtUserEntity) entity;
                    if (atEntity.start > lastIndex) {
                        result += atText.substring(lastIndex, atEntity.start);
                    }
                    startIndexList.add(result.length());// start index
                    result += StringCipher.decrypt("") + atEntity.nick + " ";
                    endIndexList.add(result.length());// end index
                    lastIndex = atEntity.end;
                    // add at user
                    atList.add(new AtEntry(atEntity.id, atEntity.nick, ""));
                } else {
                    LinkUrlEntity linkUrlEntity = (LinkUrlEntity) entity;
                    if (linkUrlEntity.start > lastIndex) {
                        result += atText.substring(lastIndex, linkUrlEntity.start);
                    }
                    startIndexList.add(result.length());// start index
                    result += linkUrlEntity.nick;
                    endIndexList.add(result.length());// end index
                    lastIndex = linkUrlEntity.end;
                    // add link url
                    linkEntityList.add(new LinkEntry(linkUrlEntity.nick, linkUrlEntity.linkUrl));
                }
            }
            if (atText.length() > lastIndex) {
                result += atText.substring(lastIndex, atText.length());
            }

            SpannableString spannableString = new SpannableString(result);
            for (int i = 0; i < startIndexList.size(); i++) {
                TypedValue colorRes = ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color);
                spannableString.setSpan(new RoundedTagSpan(0, 0, colorRes.data, 0), startIndexList.get(i), endIndexList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(isPatternCommentFace ? patternCommentFace(spannableString) : spannableString);
        } else {
            if (isPatternCommentFace) {
                setText(patternCommentFace(new SpannableString(atText)));
            } else {
                setText(atText);
            }
        }
    }


    public void setCanAddAtUser(boolean canAddAtUser) {
        this.canAddAtUser = canAddAtUser;
    }

    public void setMAX_LENGTH(int MAX_LENGTH) {
        this.MAX_LENGTH = MAX_LENGTH;
    }

    public void setMaxBrLenght(int MAX_LINE) {
        MAX_BR_LENGTH = MAX_LINE;
    }

    public void setOnAtInputListener(OnAtInputListener listener) {
        mOnAtInputListener = listener;
    }

    public void setPatternCommentFace(boolean commentFace) {
        this.isPatternCommentFace = commentFace;
    }

    private Comparator<AtEntry> mComparator = new Comparator<AtEntry>() {
        @Override
        public int compare(AtEntry atEntry1, AtEntry atEntry2) {
            int result;
            if (atEntry1.nick.length() < atEntry2.nick.length()) {
                result = 1;
            } else if (atEntry1.nick.length() > atEntry2.nick.length()) {
                result = -1;
            } else {
                result = 0;
            }

            return result;
        }
    };

    public void setUseMarkDown(boolean value) {
        useMarkDown = value;
    }
}
