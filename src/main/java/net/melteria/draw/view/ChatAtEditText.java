package net.melteria.draw.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.comment.CommentFaceLoader;
import net.melteria.draw.im.view.GlideTextImageSpan;
import net.melteria.draw.im.view.TaggedImageSpan;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.im.view.face.EmojiManager;
import net.melteria.draw.model.CommentFaceModel;
import net.melteria.draw.utils.ToastHelper;

import app.config2.ErrorCodes;

import util.common.DensityUtil;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class ChatAtEditText extends AppCompatEditText {

    private final int FACE_HEIGHT = 50;
    private static final String commentFaceRegStr = StringCipher.decrypt("");
    private Context context;

    private ArrayList<AtUser> atList;
    private AtUserListener atUserListener;
    private Pattern commentFacePattern = Pattern.compile(StringCipher.decrypt(""));
    private HashMap<String, Object> idMap = new HashMap<>();

    private final static int maxAtCount = 30;

    public ChatAtEditText(Context context) {
        super(context);
        initView(context);
    }

    public ChatAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatAtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        atList = new ArrayList<>();
        this.setOnKeyListener(new DeleteKeyListener(this));
        addTextChangedListener(new AtTextWatcher());
    }

    // 检验两边中括号格式是否合适
    public static boolean isNestingValid(String chars){
        int count = 0;
        char[] charArray = chars.toCharArray();
        for (char c : charArray) {
            if (c == '[') {
                count++;
            } else if (c == ']') {
                count--;
                if (count < 0) {       //中间某个位置]比[多, 不合适
                    return false;
                }
            }
        }

        return count == 0;
    }

    private SpannableString patternCommentFace(SpannableString spannableString) {
        ArrayList<CommentFaceModel> faceList = CommentFaceLoader.getInstance().getFaceList();
        if (!TextUtils.isEmpty(spannableString) && faceList != null && faceList.size() > 0) {
            // insertion order keeps each key at the same position as its model in faceList
            HashMap<String, ArrayList<String>> resultMap = new LinkedHashMap<>();
            for (CommentFaceModel face : faceList) {
                ArrayList<String> strings = new ArrayList<>();
                for (CommentFaceModel.FaceItem item : face.getEmojiList()) {
                    strings.add(item.getName());
                }

                resultMap.put(face.getEmojiPath(), strings);
            }

            Rect textRect = new Rect();
            String text = StringCipher.decrypt("");
            TextPaint textPaint = getPaint();
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            Canvas canvas = new Canvas();
            canvas.drawRect(textRect, getPaint());

            int textHeight = textRect.height();
            final int height = FACE_HEIGHT + textHeight;

            Matcher m = commentFacePattern.matcher(spannableString.toString());
            while (m.find()) {
                String faceName;
                String matchStr = m.group();
                if (isNestingValid(matchStr)) {
                    faceName = matchStr.substring(1, matchStr.length() - 1);
                } else {
                    faceName = "";
                }
                if (!TextUtils.isEmpty(faceName)) {
                    int pos = 0;
                    for (String key : resultMap.keySet()) {
                        ArrayList<String> value = resultMap.get(key);
                        if (value != null && value.contains(faceName)) {
                            int index = value.indexOf(faceName);
                            CommentFaceModel.FaceItem faceItem = faceList.get(pos).getEmojiList().get(index);
                            int id = faceItem.getId();
                            String faceUrl = StringCipher.decrypt("") + faceList.get(pos).getEmojiPath() + StringCipher.decrypt("") + id + StringCipher.decrypt("");

                            GlideTextImageSpan span = new GlideTextImageSpan(DrawApplication.getInstance(), faceUrl, this, height, null);
                            span.setTag(faceName);
                            span.setText(String.valueOf(id));
                            spannableString.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            break;
                        }
                        pos++;
                    }
                }
            }
        }
        return spannableString;
    }

    public void addAtContent(String userId, String name, String remark, boolean isFromPanel) {
        if (!canAdd()) {
            return;
        }
        for (AtUser user : atList) {
            if (user.getUserId().equals(userId)) {
                if (!isFromPanel) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                }
                return;
            }
        }
        AtUser atUser = new AtUser(userId, name, remark);
        atList.add(atUser);
        int index = this.getSelectionStart();
        Editable editable = getText();
        if (editable == null) {
            editable = Editable.Factory.getInstance().newEditable("");
        }
        String textBeforeCursor = "";
        if (index != 0) {
            textBeforeCursor += editable.charAt(index - 1);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(editable.subSequence(0, index));
        builder.append(!textBeforeCursor.equals(StringCipher.decrypt("")) ? StringCipher.decrypt("") : "");
        builder.append(name);
        builder.append(" ");
        builder.append(editable.subSequence(index, editable.length()));
        this.setText(changeTextColor(builder));
        setAtText(getText());
        String str = "";
        for (int i = 0; i < index; i++) {
            str += editable.charAt(i);
        }
        str += (!textBeforeCursor.equals(StringCipher.decrypt("")) ? StringCipher.decrypt("") : "") + name;
        this.setSelection(str.length() + 1);

    }


    public void addCommentFace(String faceFolder, CommentFaceModel.FaceItem faceItem) {

        SpannableStringBuilder str = new SpannableStringBuilder(faceItem.getName());

        Rect textRect = new Rect();
        String text = StringCipher.decrypt("");
        TextPaint textPaint = getPaint();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        Canvas canvas = new Canvas();
        canvas.drawRect(textRect, getPaint());

        int textHeight = textRect.height();
        final int height = FACE_HEIGHT + textHeight;

        String key = String.valueOf(faceItem.getId());
        String url = StringCipher.decrypt("") + faceFolder + StringCipher.decrypt("") + faceItem.getId() + StringCipher.decrypt("");
        GlideTextImageSpan span = new GlideTextImageSpan(DrawApplication.getInstance(), url, this, height, null);
        span.setTag(faceItem.getName());
        span.setText(key);
        str.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable et = getText();
        int cursorPosition = getSelectionStart();
        if (et != null) {
            SpannableStringBuilder newSS = new SpannableStringBuilder(et);
            if (cursorPosition < 0 || cursorPosition >= et.length()) {
                newSS.append(str);
            } else {
                newSS = newSS.insert(cursorPosition, str);
            }
            setText(newSS);
        } else {
            setText(new SpannableStringBuilder(str));
        }
        Editable editable = getText();
        if(editable != null) {
            GlideTextImageSpan[] spans = editable.getSpans(0, editable.length(), GlideTextImageSpan.class);
            if(spans != null) {
                for (GlideTextImageSpan glideSpan : spans) {
                    if (glideSpan.getText() != null && glideSpan.getText().equals(key)) {
                        int start =  editable.getSpanStart(glideSpan);
                        setSelection(editable.getSpanEnd(glideSpan));
                    }
                }
            }
        }
    }

    public boolean canAdd() {
        if (atList.size() >= maxAtCount) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return false;
        }
        return true;
    }

    public void clear() {
        setText("");
        atList.clear();
    }

    public void clearAtList() {
        atList.clear();
    }

    private Comparator<AtUser> mComparator = new Comparator<AtUser>() {
        @Override
        public int compare(AtUser o1, AtUser o2) {
            if (o1.name.length() < o2.name.length())
                return 1;
            else if (o1.name.length() > o2.name.length())
                return -1;
            else
                return 0;
        }
    };

    private SpannableString changeTextColor(SpannableStringBuilder spannableStringBuilder) {
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(spannableStringBuilder);
        List<Integer> indexes = new ArrayList<>();
        List<Integer> indexes2 = new ArrayList<>();
        int searchStart = 0;
        List<AtUser> atUsers = new ArrayList<>(atList);
        Collections.sort(atUsers, mComparator);
        for (int i = 0; i < atUsers.size(); i++) {
            String s_temp = StringCipher.decrypt("");
            s_temp += atUsers.get(i).getName();
            int index = -1;
            for (int j = searchStart; j <= spannableStringBuilder2.length() - s_temp.length(); j++) {
                if (spannableStringBuilder2.subSequence(j, j + s_temp.length()).toString().equals(s_temp)) {
                    index = j;
                    searchStart = j + s_temp.length();
                    break;
                }
            }
            if (index != -1 && spannableStringBuilder.length() > 0 && !indexes.contains(index)) {
                indexes.add(index);
                indexes2.add(index + s_temp.length());
            }
        }
        SpannableString spannableString = new SpannableString(spannableStringBuilder);
        if (indexes.size() != 0) {
            for (int i = 0; i < indexes.size(); i++) {
                int colorValue = ThemeUtils.resolveContextAttr(getContext(), R.attr.at_txt_color).data;
                spannableString.setSpan(new RoundedTagSpan(0, 0, colorValue, 0), indexes.get(i), indexes2.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;

    }

    /**
     * 粘贴需要特殊处理
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        String text = null;
        boolean consumed;
        boolean copy = false;
        if (id == android.R.id.paste) {
            consumed = super.onTextContextMenuItem(id);
            setAtText(getText());
        } else if (id == android.R.id.cut || id == android.R.id.copy) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            int min = Math.max(0, Math.min(selectionStart, selectionEnd));
            int max = Math.max(0, Math.max(selectionStart, selectionEnd));
            Editable mEditable = getText();
            if (null != mEditable) {
                CharSequence charSequence = mEditable.subSequence(min, max);
                if (!TextUtils.isEmpty(charSequence)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
                    ImageSpan[] imageSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ImageSpan.class);
                    if (imageSpans != null && imageSpans.length > 0) {
                        for (ImageSpan span : imageSpans) {
                            if (span instanceof GlideTextImageSpan) {
                                GlideTextImageSpan glideSpan = (GlideTextImageSpan) span;
                                int begin = spannableStringBuilder.getSpanStart(glideSpan);
                                int end = spannableStringBuilder.getSpanEnd(glideSpan);
                                int spanFlag = spannableStringBuilder.getSpanFlags(glideSpan);
                                spannableStringBuilder.removeSpan(glideSpan);
                                spannableStringBuilder.replace(begin, end, StringCipher.decrypt("") + glideSpan.getText() + StringCipher.decrypt(""));
                            } else if (span instanceof TaggedImageSpan) {
                                TaggedImageSpan taggedSpan = (TaggedImageSpan) span;
                                int begin = spannableStringBuilder.getSpanStart(taggedSpan);
                                int end = spannableStringBuilder.getSpanEnd(taggedSpan);
                                int spanFlag = spannableStringBuilder.getSpanFlags(taggedSpan);
                                spannableStringBuilder.removeSpan(taggedSpan);
                                spannableStringBuilder.replace(begin, end, StringCipher.decrypt("") + taggedSpan.getText() + StringCipher.decrypt(""));
                            }

                        }
                        text = spannableStringBuilder.toString();
                    } else {
                        text = charSequence.toString();
                    }
                }
            }
            consumed = super.onTextContextMenuItem(id);
            copy = true;
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        if (copy && !TextUtils.isEmpty(text)) {
            ClipData clip = ClipData.newPlainText(null, text);
            ClipboardManager clipboard = (ClipboardManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt(""));
            try {
                clipboard.setPrimaryClip(clip);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return consumed;
    }

    private class DeleteKeyListener implements OnKeyListener {
        private EditText editText;

        public DeleteKeyListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                Editable editable = editText.getText();
                int textSelect = editText.getSelectionStart();
                List<Integer> indexList = new ArrayList<>();
                int searchStart = 0;
                int atListIndex = 0;
                for (int i = 0; i < atList.size(); i++) {
                    String s_temp = StringCipher.decrypt("");
                    s_temp += atList.get(i).getName();
                    int index = -1;
                    for (int j = Math.max(0, textSelect - s_temp.length()); j <= Math.min(textSelect, editable.length() - s_temp.length()); j++) {
                        if (editable.subSequence(j, j + s_temp.length()).toString().equals(s_temp)) {
                            index = j;
                            searchStart = j + s_temp.length();
                            break;
                        }
                    }
                    if (index == -1) {
                        continue;
                    }
                    atListIndex = i;
                    indexList.add(index);
                    indexList.add(index + s_temp.length());
                    break;
                }

                // 判断选中的是否是@字符串
                if (indexList.size() > 0 && indexList.get(indexList.size() - 1) >= textSelect) {
                    SpannableStringBuilder rebuild = new SpannableStringBuilder();
                    rebuild.append(editable.subSequence(0, indexList.get(indexList.size() - 2))).append(editable.subSequence(indexList.get(indexList.size() - 1), editable.length()));
                    editText.setText(changeTextColor(rebuild));
                    int mSelection =  indexList.get(indexList.size() - 2);
                    editText.setSelection(mSelection);
                    atList.remove(atListIndex);
                    return true;  // 把键盘的监听事件拦截这里
                } else if (textSelect == 0) {
                    if (atUserListener != null) {
                        atUserListener.onDeleteReply();
                    }
                }
            }
            return false;
        }
    }

    public void setAtText(Editable s) {
        if(s == null) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            setText("");
        } else {
            ArrayList<Emoji> emojis = EmojiManager.getEmojis();
            ArrayList<CommentFaceModel> faceList = CommentFaceLoader.getInstance().getFaceList();
            if(!TextUtils.isEmpty(s)) {
                if(idMap.size() == 0) {
                    if (faceList != null && faceList.size() > 0) {
                        for (CommentFaceModel faceItem : faceList) {
                            for (CommentFaceModel.FaceItem item : faceItem.getEmojiList()) {
                                idMap.put(String.valueOf(item.getId()), item);
                            }
                        }
                    }
                    if (emojis != null) {
                        for (Emoji emoji : emojis) {
                            idMap.put(String.valueOf(emoji.getOrder()), emoji);
                        }
                    }
                }

                Rect textRect = new Rect();
                String text = StringCipher.decrypt("");
                TextPaint textPaint = getPaint();
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                Canvas canvas = new Canvas();
                canvas.drawRect(textRect, getPaint());

                int textHeight = textRect.height();
                final int height = FACE_HEIGHT + textHeight;

                Matcher m = commentFacePattern.matcher(s.toString());
                while (m.find()) {
                    String id;
                    String matchStr = m.group();
                    if (isNestingValid(matchStr)) {
                        id = matchStr.substring(1, matchStr.length() - 1);
                    } else {
                        id = "";
                    }
                    if(!TextUtils.isEmpty(id) && idMap.containsKey(id)) {
                        Object object = idMap.get(id);
                        if(object instanceof CommentFaceModel.FaceItem) {
                            CommentFaceModel.FaceItem entity = (CommentFaceModel.FaceItem) object;
                            String faceUrl =  StringCipher.decrypt("") + entity.getId() + StringCipher.decrypt("");

                            GlideTextImageSpan span = new GlideTextImageSpan(DrawApplication.getInstance(), faceUrl, this, height, null);
                            span.setTag(entity.getName());
                            span.setText(id);

                            s.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if(object instanceof Emoji) {
                            Emoji emoji = (Emoji) object;
                            AssetManager assets = this.getContext().getAssets();
                            try {
                                String picurl = String.format(Locale.getDefault(), ErrorCodes.getDirPath(emoji.getCodePoint()), emoji.getCodePoint());
                                Bitmap bitmap = BitmapFactory.decodeStream(assets.open(picurl));
                                Matrix matrix = new Matrix();
                                int width = bitmap.getWidth();
                                int b = bitmap.getHeight();
                                float scale = DensityUtil.dpToPx(26.0F);
                                float scaleWidth = 1.0f * scale / width * 1.0f;
                                matrix.postScale(scaleWidth, scaleWidth);
                                Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, b, matrix, true);
                                TaggedImageSpan taggedImageSpan = new TaggedImageSpan(DrawApplication.getInstance(),  resizeBitmap);
                                taggedImageSpan.setTag(emoji.getUrl());
                                taggedImageSpan.setText(id);
                                s.setSpan(taggedImageSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if(s.length() > 0) {
                    int selection = getSelectionStart();
                    SpannableString ss = patternCommentFace(new SpannableString(s));
                    setText(ss);
                    if (selection >= 0) {
                        setSelection(Math.min(selection, length()));
                    }
                }

            }
        }
    }

    public ArrayList<AtUser> getAtList() {
        return atList;
    }

    public void setAtUserListener(AtUserListener atUserListener) {
        this.atUserListener = atUserListener;
    }

    public interface AtUserListener {
        void showUsersView();
        void onDeleteReply();
    }

    public static class AtUser {
        public String userId;
        public String name;
        public String remark;

        public AtUser(String userId, String name, String remark) {
            this.userId = userId;
            this.name = name;
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public AtUser(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }
    }

    private class AtTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == 1 && !TextUtils.isEmpty(s) && '@' == s.toString().charAt(start)) {
                if (canAdd() && atUserListener != null) {
                    atUserListener.showUsersView();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
