/*
 * Builds its whole layout in code: a horizontal bar holding the text box, a hidden at-friend icon,
 * two emoji buttons (the second hidden) and a send label, with a hidden KPSwitch panel holding the
 * emoji view underneath. Host screens configure it through the chained setters, call show, and can
 * send emoji and @-mention insertion to their own EditText with focusWithEditText; that redirect
 * stays until focus or reset. The host toggles keyboard and emoji panel through switchToPanel and
 * setKeyboardShowing. send checks the bar's own text with checkContent, uses the sending flag to
 * block a second post while one is in flight, enqueues the add-comment call, and on success clears
 * its state, hides itself and reports to the listener.
 */
package net.melteria.draw.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import net.melteria.draw.R;
import net.melteria.draw.model.CommentFaceModel;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.utils.ScreenUtils;

import app.api.CommentApi;
import app.callback.AddCommentCallback;
import app.callback.FaceSelectListener;
import app.database.ApiClient;
import app.state.AppState;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * The comment input bar of the work detail, reply and publish screens: a text box with emoji,
 * at-friend and send buttons above a switchable emoji panel. Sending posts the comment (or a reply
 * to {@link #setReplayId(long)}) for the work set with {@link #setWorkId(int)} and reports the
 * stages to the {@link AddCommentCallback}.
 */
public class CommentChatInput extends LinearLayout implements View.OnClickListener {

    /** Comment target types the server knows: a work and a course. */
    public static final int TARGET_WORK = 1;
    /**
     * send passes TARGET_COURSE when setIsCourse(true) was called, otherwise TARGET_WORK.
     */
    public static final int TARGET_COURSE = 4;

    private EditText editText;
    /**
     * When non-null, emoji codes and @-mentions are inserted here instead of into editText; send
     * still reads only editText.
     */
    private EditText otherEditText;
    private ImageView btnEmotion;
    private ImageView btnEmotionGift;
    private ImageView atFriendImage;
    private TextView sendButton;
    private KPSwitchPanelLinearLayout panelRoot;
    private CommentFaceView faceView;

    private int workId;
    private int workUserId;
    private long replyId;
    /**
     * Defaults of 500 characters and 20 line breaks; the setters ignore zero or negative values,
     * so setMaxLength(0) keeps 500.
     */
    private int maxLength = 500;
    private int maxBrLength = 20;
    /**
     * When false, send returns at once without posting anything.
     */
    private boolean isComment = true;
    private boolean isCourse = false;
    private int from;
    private int view;
    private int type;
    private String activityUuid;
    private boolean keyboardShowing;
    /**
     * Set just before the request and cleared in both callbacks, so a second tap on send does
     * nothing while a post is in flight.
     */
    private boolean sending;
    private AddCommentCallback listener;
    /** Users mentioned with @, by id, in the order they were added. */
    private final LinkedHashMap<Integer, String> atUsers = new LinkedHashMap<>();

    public CommentChatInput(Context context) {
        this(context, null);
    }

    public CommentChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtils.dpToPx(8f);
        bar.setPadding(pad, pad, pad, pad);

        editText = new EditText(context);
        editText.setId(R.id.et_comment);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        atFriendImage = new ImageView(context);
        atFriendImage.setImageResource(R.drawable.ic_at_friend);
        // Starts hidden; host screens reach it through getAt_friend_image_gift and decide when to
        // show it.
        atFriendImage.setVisibility(GONE);
        bar.addView(atFriendImage, new LayoutParams(ScreenUtils.dpToPx(32f), ScreenUtils.dpToPx(32f)));

        btnEmotion = new ImageView(context);
        btnEmotion.setImageResource(R.drawable.ic_emotion);
        bar.addView(btnEmotion, new LayoutParams(ScreenUtils.dpToPx(32f), ScreenUtils.dpToPx(32f)));

        btnEmotionGift = new ImageView(context);
        btnEmotionGift.setImageResource(R.drawable.ic_emotion);
        btnEmotionGift.setVisibility(GONE);
        bar.addView(btnEmotionGift, new LayoutParams(ScreenUtils.dpToPx(32f), ScreenUtils.dpToPx(32f)));

        sendButton = new TextView(context);
        sendButton.setId(R.id.tv_send);
        sendButton.setText(R.string.send);
        sendButton.setPadding(pad, 0, 0, 0);
        // Only the send label is registered with this listener; onClick compares the view against
        // it.
        sendButton.setOnClickListener(this);
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        panelRoot = new KPSwitchPanelLinearLayout(context);
        panelRoot.setOrientation(VERTICAL);
        // Stays GONE until switchToPanel(true) makes it visible.
        panelRoot.setVisibility(GONE);
        faceView = new CommentFaceView(context);
        faceView.setVisibility(GONE);
        faceView.setListener(new FaceSelectListener() {
            @Override
            public void onFaceSelected(int faceType, String faceCode, CommentFaceModel.FaceItem faceItem) {
                EditText target = otherEditText != null ? otherEditText : editText;
                // getSelectionStart is negative when the box has no cursor; clamping to 0 puts the
                // emoji code at the start rather than passing a negative index to insert.
                int start = Math.max(target.getSelectionStart(), 0);
                target.getText().insert(start, faceCode);
            }

            @Override
            public void onFaceReset() {
            }
        });
        // The emoji panel has a fixed height of 240dp.
        panelRoot.addView(faceView, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(240f)));
        addView(panelRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CommentChatInput setWorkId(int workId) {
        this.workId = workId;
        return this;
    }

    public CommentChatInput setWorkUsreId(int workUserId) {
        this.workUserId = workUserId;
        return this;
    }

    public CommentChatInput setReplayId(long replyId) {
        this.replyId = replyId;
        return this;
    }

    public CommentChatInput setHint(String hint) {
        editText.setHint(hint);
        return this;
    }

    public CommentChatInput setMaxLength(int maxLength) {
        if (maxLength > 0) {
            this.maxLength = maxLength;
        }
        return this;
    }

    public CommentChatInput setMaxBrLength(int maxBrLength) {
        if (maxBrLength > 0) {
            this.maxBrLength = maxBrLength;
        }
        return this;
    }

    public CommentChatInput setIsComment(boolean isComment) {
        this.isComment = isComment;
        return this;
    }

    public CommentChatInput setIsCourse(boolean isCourse) {
        this.isCourse = isCourse;
        return this;
    }

    /** Where the comment was written from (page, view and work type), sent along with it. */
    public CommentChatInput setWorkAction(int from, int view, int type) {
        this.from = from;
        this.view = view;
        this.type = type;
        return this;
    }

    public CommentChatInput setAddCommentListener(AddCommentCallback listener) {
        this.listener = listener;
        return this;
    }

    public void setActivityUUid(String activityUuid) {
        this.activityUuid = activityUuid;
    }

    /** Shows the bar; clearText starts from an empty box (a different target than last time). */
    public void show(Activity activity, boolean clearText) {
        setVisibility(VISIBLE);
        if (clearText) {
            // Clears the text and mentions but leaves replyId and otherEditText as they are; reset
            // clears those.
            editText.setText("");
            atUsers.clear();
        }
        // Face data is loaded only when the face view is not already visible, the host is an
        // AppCompatActivity and the loader has a list; otherwise the view keeps whatever it was
        // given before.
        if (faceView.getVisibility() != VISIBLE && activity instanceof AppCompatActivity
                && CommentFaceLoader.getInstance().getFaceList() != null) {
            faceView.setFaceDatas(CommentFaceLoader.getInstance().getFaceList(), (AppCompatActivity) activity);
        }
    }

    public void focus(Activity activity) {
        // Drops any redirect, so later emoji and mentions go back into the bar's own box.
        otherEditText = null;
        showKeyboard(activity, editText);
    }

    /** Types into another screen's text box (the gift words, the publish text) instead of the bar. */
    public void focusWithEditText(EditText other, Activity activity) {
        otherEditText = other;
        // A null box falls back to the bar's box for focus, and otherEditText is then null, so
        // insertion also goes to the bar.
        showKeyboard(activity, other != null ? other : editText);
    }

    private void showKeyboard(Activity activity, EditText target) {
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden with editText's window token, then both the panel and the
            // face view are hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        panelRoot.setVisibility(GONE);
        faceView.setVisibility(GONE);
    }

    public void reset() {
        editText.setText("");
        // The next send then carries 0 as the reply id.
        replyId = 0;
        otherEditText = null;
        atUsers.clear();
        // Also releases the in-flight guard, so sending works again after a reset.
        sending = false;
    }

    /** true shows the emoji panel in place of the keyboard, false puts the keyboard back. */
    public void switchToPanel(boolean showPanel) {
        panelRoot.setVisibility(showPanel ? VISIBLE : GONE);
        faceView.setVisibility(showPanel ? VISIBLE : GONE);
        if (showPanel) {
            // faceView.show is called only when the panel opens; closing just hides both views.
            faceView.show();
        }
    }

    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
        if (keyboardShowing) {
            // Only the face view is hidden here; panelRoot keeps its visibility.
            faceView.setVisibility(GONE);
        }
    }

    public void addAtText(int userId, String name, String avatar) {
        // A null or empty name adds nothing, neither to the map nor to the text.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Putting an id again replaces its name but keeps its first place in the LinkedHashMap,
        // while the text still gets a second mention.
        atUsers.put(userId, name);
        EditText target = otherEditText != null ? otherEditText : editText;
        Editable text = target.getText();
        int start = Math.max(target.getSelectionStart(), 0);
        // Inserts at the cursor with a trailing space, e.g. name "Ann" adds "@Ann ".
        text.insert(start, "@" + name + " ");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bar picks nothing through other screens; at-users arrive through addAtText.
    }

    public EditText getEditText() {
        return editText;
    }

    public EditText getOtherEditTextView() {
        return otherEditText;
    }

    public KPSwitchPanelLinearLayout getPanelRoot() {
        return panelRoot;
    }

    public View getEmojiPanel() {
        return faceView;
    }

    public CommentFaceView getFaceView() {
        return faceView;
    }

    public ImageView getBtnEmotion() {
        return btnEmotion;
    }

    public ImageView getBtnEmotionGift() {
        return btnEmotionGift;
    }

    public ImageView getAt_friend_image_gift() {
        return atFriendImage;
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            send();
        }
    }

    /**
     * Why a text cannot be sent, or null when it can: it must not be blank, may not be longer than
     * maxLength characters, and may hold at most maxBrLength line breaks.
     */
    public static String checkContent(String content, int maxLength, int maxBrLength) {
        // Null, empty or whitespace-only text such as "  \n" is rejected first.
        if (content == null || content.trim().isEmpty()) {
            return "empty";
        }
        // Length counts UTF-16 chars, so an emoji outside the basic plane counts as 2; with
        // maxLength 500, 501 chars give "too long".
        if (content.length() > maxLength) {
            return "too long";
        }
        int breaks = 0;
        // Counts only '\n': "a\nb\nc" has 2 breaks and passes with the default of 20, while 21
        // breaks fail.
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '\n') {
                breaks++;
            }
        }
        if (breaks > maxBrLength) {
            return "too many lines";
        }
        return null;
    }

    /** Posts what is in the box as a comment on the work, or as a reply when a reply id is set. */
    public void send() {
        if (sending || !isComment) {
            return;
        }
        // Always the bar's own box, even when typing was redirected to otherEditText.
        final String content = editText.getText().toString();
        final String problem = checkContent(content, maxLength, maxBrLength);
        // Any reason from checkContent is replaced by the generic invalid-content string before it
        // reaches the listener.
        if (problem != null) {
            if (listener != null) {
                listener.onCommentPosted(getContext().getString(R.string.comment_content_invalid));
            }
            return;
        }
        sending = true;
        if (listener != null) {
            listener.onCommentStart();
        }
        // Captured so the callback reports the work the comment was sent for, even if setWorkId is
        // called before the answer arrives.
        final int targetId = workId;
        CommentApi api = ApiClient.getInstance().getService(CommentApi.class);
        // Sends the current user's id, replyId, the text, the target type, the work id, null, and
        // the from/view/type set by setWorkAction.
        api.addComment(AppState.currentUser.getId(), replyId, content, isCourse ? TARGET_COURSE : TARGET_WORK,
                targetId, null, from, view, type).enqueue(new ApiCallback<AddCommentResult>() {
            @Override
            public void onResponse(ApiCall<AddCommentResult> call, Response<AddCommentResult> response) {
                // Cleared before the listener check, so the guard is released even with no
                // listener.
                sending = false;
                AddCommentResult result = response.body();
                // Without a listener the success path also skips reset and hiding.
                if (listener == null) {
                    return;
                }
                // Only a body with status 1 counts as success; a null body or any other status
                // takes the failure branch.
                if (result != null && result.getStatus() == 1) {
                    // Reset runs before onCommentAdded, so the listener already sees an empty box
                    // and replyId 0; the sent text comes from the captured content.
                    reset();
                    listener.onCommentAdded(targetId, result, content);
                    listener.onCommentEnd();
                    setVisibility(GONE);
                    listener.onDismiss();
                } else {
                    // The server's message is preferred; a missing body or an empty message falls
                    // back to comment_failed.
                    listener.onCommentPosted(result != null && !TextUtils.isEmpty(result.getMsg())
                            ? result.getMsg() : getContext().getString(R.string.comment_failed));
                    listener.onCommentEnd();
                }
            }

            @Override
            public void onFailure(ApiCall<AddCommentResult> call, Throwable t) {
                // A failed request always reports the generic failure string, then onCommentEnd.
                sending = false;
                if (listener != null) {
                    listener.onCommentPosted(getContext().getString(R.string.comment_failed));
                    listener.onCommentEnd();
                }
            }
        });
    }
}
