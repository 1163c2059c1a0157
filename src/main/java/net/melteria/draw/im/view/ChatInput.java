package net.melteria.draw.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import app.im.callback.ChatView;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.im.view.face.EmojiFragment;
import net.melteria.draw.im.view.face.FaceView;
import net.melteria.draw.model.ReplyPreviewBean;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;
import net.melteria.draw.view.ChatAtEditText;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

import ui.click.ClickHandler;

public class ChatInput extends RelativeLayout implements TextWatcher, ChatAtEditText.AtUserListener {

    private boolean isAutoSendVoice;
    private boolean isCancleVoice;
    private boolean isHoldVoiceBtn;
    private float touchY;
    private boolean isSendVisible;


    private KPSwitchPanelFrameLayout panelRoot;

    //更多（拍照、照片、草图）
    private LinearLayout morePanel;
    private ImageView btnAdd, btnVoice, btnEmotion, btnSend;

    //语音
    private View voicePanel;
    private View recordMic;
    private TextView recordMicHint;

    //文本
    private ChatAtEditText editText;
    private RecyclerView recyclerview;
    private View emojiPanel;
    private FaceView faceView;
    private ChatView chatView;
    private boolean showAllMutedView;//是否显示全员禁言（Muted）状态
    private Editable tempContent;
    private boolean showToastTips;
    private String cantChatTips;
    private int textHeight;

    private LayoutChangeListener layoutChangeCallBack;
    private ChatAtEditText.AtUserListener atUserListener;
    private View bg_reply;
    private TextView tv_reply;
    private ReplyPreviewBean replyPreviewBean;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        initView();
        initEmoticonClickListener();
    }

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void initEmoticonClickListener() {

        faceView.setListener(new EmojiFragment.EmojiListener() {
            @Override
            public void onDeleteClick() {
                //所有成员都禁言，切文本框可用
                if (showAllMutedView) {
                    if (editText.isEnabled()) {
                        ToastHelper.show(TextUtils.isEmpty(cantChatTips) ? ResourceHelper.getString(R.string.imgroup_all_members_muteing) : cantChatTips);
                        setEditTextStatusByMuted();
                    }

                    return;
                }

                KeyEvent event_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent event_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event_down);
                editText.onKeyUp(KeyEvent.KEYCODE_DEL, event_up);
            }

            @Override
            public void onCategoryEmojiClick(int position, Emoji emoji) {
                //所有成员都禁言，切文本框可用
                if (showAllMutedView) {
                    if (editText.isEnabled()) {
                        ToastHelper.show(TextUtils.isEmpty(cantChatTips) ? ResourceHelper.getString(R.string.imgroup_all_members_muteing) : cantChatTips);
                        setEditTextStatusByMuted();
                    }
                    return;
                }

                if (emoji != null) {
                    chatView.sendCustomFace(emoji);
                }
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                //所有成员都禁言，切文本框可用
                if (showAllMutedView) {
                    if (editText.isEnabled()) {
                        ToastHelper.show(TextUtils.isEmpty(cantChatTips) ? ResourceHelper.getString(R.string.imgroup_all_members_muteing) : cantChatTips);
                        setEditTextStatusByMuted();
                    }
                    return;
                }

                if (emoji != null) {
                    //设置表情
                    SpannableString spannableString;
                    if (emoji.getBitmap() == null) {
                        spannableString = new SpannableString(StringCipher.decrypt("") + emoji.getCodePoint() + StringCipher.decrypt(""));
                        String desTag = StringCipher.decrypt("") + emoji.getUrl() + StringCipher.decrypt("") + emoji.getName() + StringCipher.decrypt("");
                        GlideTextImageSpan lcTextImageSpan = new GlideTextImageSpan(DrawApplication.getInstance(), desTag, editText, textHeight, null);
                        lcTextImageSpan.setTag(String.valueOf(emoji.getCodePoint()));
                        lcTextImageSpan.setText(String.valueOf(emoji.getName()));
                        spannableString.setSpan(lcTextImageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString(StringCipher.decrypt("") + emoji.getName() + StringCipher.decrypt(""));
                        TaggedImageSpan imageSpan = new TaggedImageSpan(DrawApplication.getInstance(), emoji.getBitmap());
                        imageSpan.setTag(String.valueOf(emoji.getCodePoint())); //设置Tag
                        imageSpan.setText(String.valueOf(emoji.getName()));//设置文字
                        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//该语句设置表情
                    }
                    //图表文混排实现
                    int start = editText.getSelectionStart();
                    int end = editText.getSelectionEnd();
                    if (start < 0 || start != end) {
                        editText.append(spannableString);
                    } else {
                        //自定义编辑框
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(editText.getText());
                        stringBuilder.insert(start, spannableString);
                        editText.setText(stringBuilder);
                        if (spannableString.length() + start <= stringBuilder.length()) {
                            editText.setSelection(start + spannableString.length());
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        panelRoot = findViewById(R.id.panel_root);
        btnAdd = findViewById(R.id.btn_add);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(doubleClickListener);
        btnVoice = findViewById(R.id.btn_voice);
        btnEmotion = findViewById(R.id.btnEmoticon);
        morePanel = findViewById(R.id.morePanel);
        btnAdd.setImageDrawable(DrawableFactory.tintedStateDrawable(getContext(), R.drawable.ic_more));
        btnVoice.setImageDrawable(DrawableFactory.tintedStateDrawable(getContext(), R.drawable.ic_voice));
        btnEmotion.setImageDrawable(DrawableFactory.tintedStateDrawable(getContext(), R.drawable.ic_expression));
        findViewById(R.id.text_panel).setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(20.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.replied_comment_bg).data));
        findViewById(R.id.btn_photo).setOnClickListener(doubleClickListener);
        findViewById(R.id.btn_image).setOnClickListener(doubleClickListener);
        findViewById(R.id.btn_draft).setOnClickListener(doubleClickListener);
        findViewById(R.id.btn_brush).setOnClickListener(doubleClickListener);
        findViewById(R.id.btn_bonus).setOnClickListener(doubleClickListener);

        setSendBtn();
        voicePanel = findViewById(R.id.voicePanel);
        recordMic = findViewById(R.id.recordMic);
        recordMicHint = findViewById(R.id.recordMicHint);

        editText = findViewById(R.id.input);
        editText.addTextChangedListener(this);
        editText.setAtUserListener(this);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //全员禁言
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (showAllMutedView && showToastTips) {
                        ToastHelper.show(TextUtils.isEmpty(cantChatTips) ? ResourceHelper.getString(R.string.imgroup_all_members_muteing) : cantChatTips);
                        return true;
                    }
                }
                return false;
            }
        });

        isSendVisible = editText.getText().length() != 0;

        Rect rect = new Rect();
        String text = StringCipher.decrypt("");
        TextPaint textPaint = editText.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        Canvas canvas = new Canvas();
        canvas.drawRect(rect, editText.getPaint());
        textHeight = rect.height() + 30;

        //表情
        recyclerview = findViewById(R.id.recyclerview);
        emojiPanel = findViewById(R.id.emojiPanel);
        faceView = findViewById(R.id.faceView);

        bg_reply = findViewById(R.id.bg_reply);
        tv_reply = findViewById(R.id.tv_reply);

        bg_reply.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(20.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data));
    }

    private void readyToSendBrush(final Activity activity) {
        PermissionUtils.requestStoragePermissions(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                sendBrush();
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                PermissionDialogs.requestStoragePermission(activity
                        , ResourceHelper.getString(R.string.send_draft_permission_rational)
                        , ResourceHelper.getString(R.string.permission_sd_tips_desc_sendfile)
                        , ResourceHelper.getString(R.string.permission_sd_tips_content_sendfile)
                        , 11003, null);
            }
        });
    }

    private void readyToSendDraft(final Activity activity) {
        PermissionUtils.requestStoragePermissions(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                sendDraft();
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                PermissionDialogs.requestStoragePermission(activity
                        , ResourceHelper.getString(R.string.send_draft_permission_rational)
                        , ResourceHelper.getString(R.string.permission_sd_tips_desc_sendfile)
                        , ResourceHelper.getString(R.string.permission_sd_tips_content_sendfile)
                        , 11002, null);
            }
        });
    }

    private void readyToSendImage(final Activity activity) {
        PermissionUtils.requestStoragePermissions(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                sendImage();
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                PermissionDialogs.requestStoragePermission(activity
                        , ResourceHelper.getString(R.string.send_draft_permission_rational)
                        , ResourceHelper.getString(R.string.permission_sd_tips_desc_sendfile)
                        , ResourceHelper.getString(R.string.permission_sd_tips_content_sendfile)
                        , 11001, null);
            }
        });
    }

    private void readyToSendPhoto(final Activity activity) {
        PermissionUtils.requestPermissionGroup(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                sendPhoto();
            }

            @Override
            public void onPermissionDenied(String[] permission) {
                PermissionDialogs.requestCameraPermission(activity, ResourceHelper.getString(R.string.take_photo_permission_ratinal), 11000, null);
            }
        });
    }

    private boolean requestRtmp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    private boolean requestVideo(Activity activity) {
        if (afterM()) {
            List<String> permissionsNeeded = new ArrayList<String>();
            if (activity.checkSelfPermission(StringCipher.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(StringCipher.decrypt(""));
            }
            if (activity.checkSelfPermission(StringCipher.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(StringCipher.decrypt(""));
            }
            if (permissionsNeeded.size() != 0) {
                activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else if (activity.checkSelfPermission(StringCipher.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{StringCipher.decrypt("")}, REQUEST_CODE_ASK_PERMISSIONS
                );
                return false;
            }

        }
        return true;
    }

    private void setSendBtn() {
        if (isSendVisible) {
            btnAdd.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        }
    }

    public void setReplyContent(BaseChatMessage chatMessage) {
        if (chatMessage != null) {
            SpannableStringBuilder content = chatMessage.getSummary(0.65f, false);
            if (content == null || TextUtils.isEmpty(content.toString())) {
                //避免异常情况导致的content=null
                content = new SpannableStringBuilder("");
            }

            String referContent = content.toString();
            String nickname = chatMessage.getNickName2();
            String sender = TextUtils.isEmpty(nickname) ? chatMessage.getSender() : nickname;

            //构造实体
            replyPreviewBean = new ReplyPreviewBean();
            replyPreviewBean.setOriginalMessageBean(chatMessage.getMessage());
            replyPreviewBean.setMessageID(chatMessage.getMsgId());
            replyPreviewBean.setMessageAbstract(referContent);
            replyPreviewBean.setMessageSender(sender);
            replyPreviewBean.setMessageTime(chatMessage.getTimestamp());
            replyPreviewBean.setMessageSequence(chatMessage.getSeq());
            replyPreviewBean.setMessageType(chatMessage.getElemType());

            //自定义消息取扩展数据作为自定义类型
            if (chatMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                if (chatMessage.getMessage().getCustomElem() != null) {
                    byte[] customData = chatMessage.getMessage().getCustomElem().getExtension();
                    String extendData = new String(customData);
                    if (!TextUtils.isEmpty(extendData)) {
                        replyPreviewBean.setCustomType(extendData);
                    }
                }
            }

            tv_reply.setText(content);
            bg_reply.setVisibility(View.VISIBLE);
        } else {
            bg_reply.setVisibility(View.GONE);
            replyPreviewBean = null;
        }
    }

    public void cleatReply() {
        replyPreviewBean = null;
        bg_reply.setVisibility(View.GONE);
    }

    /**
     * ***************************** 语音
     */
    private void updateVoiceView() {
        if (isAutoSendVoice) {
            recordMicHint.setText(getResources().getString(R.string.chat_press_talk));
            isCancleVoice = true;
        } else if (isCancleVoice) {
            recordMicHint.setText(getResources().getString(R.string.chat_press_talk));
            if (!isAutoSendVoice)
                chatView.cancelSendVoice();
        } else if (isHoldVoiceBtn) {
            recordMicHint.setText(getResources().getString(R.string.chat_release_send));
            chatView.startSendVoice();
        } else {
            recordMicHint.setText(getResources().getString(R.string.chat_press_talk));
            chatView.endSendVoice();
        }
    }

    public boolean isHoldVoiceBtn() {
        return isHoldVoiceBtn;
    }

    public void setCountDown(int time) {
        String hint = String.format(ResourceHelper.getString(R.string.count_down_finish_record), time);
        recordMicHint.setText(hint);
    }

    public void setAutoSendVoice() {
        isAutoSendVoice = true;
        isHoldVoiceBtn = false;
        updateVoiceView();
    }

    public void readyToSendAudio(final Activity activity) {
        PermissionUtils.dispatchResult(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                setVoiceTouchListenr();
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                PermissionDialogs.requestRecordPermission(activity, ResourceHelper.getString(R.string.send_voice_permission_rational), 11004, null);
            }
        }, PermissionUtils.otherPermissionGroup);
    }

    public void setVoiceTouchListenr() {
        recordMic.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isHoldVoiceBtn = true;
                        isCancleVoice = false;
                        isAutoSendVoice = false;
                        touchY = event.getRawY();
                        updateVoiceView();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isCancleVoice) {
                            float offset = touchY - event.getRawY();
                            if (offset > DensityUtil.dp2px(60.0F)) {
                                isCancleVoice = true;
                                updateVoiceView();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isHoldVoiceBtn = false;
                        if (!isCancleVoice) {
                            updateVoiceView();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isHoldVoiceBtn = false;
                        if (!isCancleVoice) {
                            isCancleVoice = true;
                            updateVoiceView();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void focus() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isSendVisible = s != null && s.length() > 0;
        setSendBtn();
        if (isSendVisible) {
            chatView.sending();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public ImageView getBtnAdd() {
        return btnAdd;
    }

    public ImageView getBtnEmotion() {
        return btnEmotion;
    }

    public ImageView getBtnVoice() {
        return btnVoice;
    }

    public ChatAtEditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public LinearLayout getMorePanel() {
        return morePanel;
    }

    public View getVoicePanel() {
        return voicePanel;
    }

    public View getEmojiPanel() {
        return emojiPanel;
    }

    public KPSwitchPanelFrameLayout getPanelRoot() {
        return panelRoot;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public FaceView getFaceView() {
        return faceView;
    }

    public void sendPhoto() {
        if (chatView != null) {
            chatView.sendPhoto();
        }
    }

    public void sendImage() {
        if (chatView != null) {
            chatView.sendImage();
        }
    }

    public void sendDraft() {
        if (chatView != null) {
            chatView.sendDraft();
        }
    }

    public void sendBrush() {
        if (chatView != null) {
            chatView.sendBrush();
        }
    }

    public void setAllMuted(boolean isAllMuted) {
        if (showToastTips && !TextUtils.isEmpty(cantChatTips)) {
            return;
        }
        this.showAllMutedView = isAllMuted;
        showToastTips = false;
        setEditTextStatusByMuted();//初始化后属性修改
    }

    //设置禁止发送消息的tips，当tips被设置后就不可以再发消息
    public void setCantChatTips(String cantChatTips) {
        this.cantChatTips = cantChatTips;
        this.showAllMutedView = !TextUtils.isEmpty(cantChatTips);
        this.showToastTips = true;
        setEditTextStatusByMuted();//设置属性修改
    }

    //设置文本输入框的可用和不可用
    public void setEditTextStatusByMuted() {
        if (editText != null) {
            if (showAllMutedView) {
                editText.setEnabled(showToastTips);
                if (!TextUtils.isEmpty(editText.getText())) {
                    tempContent = editText.getText();
                }
                editText.setText("");
                if (!showToastTips){
                    editText.setHint(ResourceHelper.getString(R.string.imgroup_all_members_muteing));
                }

                editText.setGravity(Gravity.CENTER);
            } else {
                editText.setEnabled(true);
                editText.setHint("");
                editText.setGravity(Gravity.LEFT);
                if (!TextUtils.isEmpty(tempContent)) {
                    editText.setAtText(tempContent);
                }
                tempContent = null;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutChangeCallBack != null)
            layoutChangeCallBack.onLayoutTopChanged(t);
    }

    public void setLayoutChangeCallBack(LayoutChangeListener layoutChangeCallBack) {
        this.layoutChangeCallBack = layoutChangeCallBack;
    }

    public interface LayoutChangeListener {
        void onLayoutTopChanged(int top);
    }

    @Override
    public void onDeleteReply() {
        if (bg_reply.getVisibility() == VISIBLE || replyPreviewBean != null) {
            replyPreviewBean = null;
            bg_reply.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUsersView() {
        if (atUserListener != null) {
            atUserListener.showUsersView();
        }
    }

    public void setAtUserListener(ChatAtEditText.AtUserListener atUserListener) {
        this.atUserListener = atUserListener;
    }

    public void addAtUser(ChatAtEditText.AtUser user, boolean clearFocus) {
        editText.addAtContent(user.getUserId(), user.getName(), user.getRemark(), clearFocus);
    }

    public void clearAtList() {
        if (editText != null) {
            editText.clearAtList();
        }
    }

    public void addAtUsers(ArrayList<ChatAtEditText.AtUser> users) {
        if (users != null && users.size() > 0 && editText != null) {
            for (int i = 0; i < users.size(); i++) {
                addAtUser(users.get(i), false);
            }
        }
    }

    public ArrayList<ChatAtEditText.AtUser> getAtList() {
        if (editText != null) {
            return editText.getAtList();
        }
        return null;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public ReplyPreviewBean getReplyPreviewBean() {
        return replyPreviewBean;
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    ClickHandler doubleClickListener = new ClickHandler() {

        @Override
        public void onDebouncedClick(View v) {
            //所有成员都禁言
            if (showAllMutedView) {
                if (editText.isEnabled()) {
                    ToastHelper.show(TextUtils.isEmpty(cantChatTips) ? ResourceHelper.getString(R.string.imgroup_all_members_muteing) : cantChatTips);
                    setEditTextStatusByMuted();
                }
                return;
            }

            Activity activity = (Activity) getContext();
            int id = v.getId();
            if (id == R.id.btn_send) {
                chatView.sendText();
            } else if (id == R.id.btn_photo) {
                if (activity != null) {
                    readyToSendPhoto(activity);
                }
            } else if (id == R.id.btn_image) {
                if (activity != null) {
                    readyToSendImage(activity);
                }
            } else if (id == R.id.btn_draft) {
                if (activity != null) {
                    readyToSendDraft(activity);
                }
            } else if (id == R.id.btn_brush) {
                if (activity != null) {
                    readyToSendBrush(activity);
                }
            } else if (id == R.id.btn_bonus) {
                chatView.sendBonus();
            }
        }

    };

}
