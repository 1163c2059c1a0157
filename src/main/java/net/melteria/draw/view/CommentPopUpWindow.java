/*
 * Bottom-anchored dialog for writing a comment or a reply. onCreateView inflates the layout and
 * then runs findViews, setupEmojiPanel and bindClickListeners, which all need the found views.
 * Sending posts the text through CommentApi and reports the outcome to the CommentCallback. Unsent
 * text is kept in replies, keyed by id, and refreshAtText puts the entry matching replyId back
 * into the edit box. The fragment is registered on EventBus from onCreate to onDestroy, so
 * AtUserEvents from the friend picker insert mentions.
 */
package net.melteria.draw.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;

import net.melteria.draw.callback.CommentCallback;
import app.api.CommentApi;
import net.melteria.draw.R;
import net.melteria.draw.activities.AtFriendActivity;
import net.melteria.draw.comment.CommentFaceView;
import net.melteria.draw.common.AppGlobals;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.model.ReplayEntity;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.keyboard.KPSwitchPanelFrameLayout;
import net.melteria.draw.utils.TextLengthWatcher;
import net.melteria.draw.utils.TaskUtils;
import net.melteria.draw.comment.CommentFaceLoader;
import net.melteria.draw.events.AtUserEvent;
import net.melteria.draw.managers.ApiManager;
import net.melteria.draw.theme.ThemeAttrs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.crypto.StringCipher;

/**
 * 评论弹窗
 */
public class CommentPopUpWindow extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Created lazily on send, reused while it exists, and set to null once the request succeeds or
     * fails.
     */
    private ProgressDialog progressDialog;
    private View rootView;
    private View rootContent;
    public AtEditText editText;
    public View sendButton;
    private View bgView;
    private View atFriendButton;
    private ImageView emojiImage;

    private KPSwitchPanelFrameLayout panelRoot;
    private FrameLayout emojiPanel;
    private CommentFaceView faceView;
    /**
     * Sent as the parent comment in addComment and passed back to callback.onSuccess.
     */
    private int commentId;
    /**
     * Key used to look up, store and remove this dialog's draft in replies.
     */
    private int replyId;
    /**
     * Drafts kept by this instance; each entry pairs an id with unsent text.
     */
    private ArrayList<ReplayEntity> replies = new ArrayList<ReplayEntity>();
    /**
     * Read from the arguments in findViews; selects type 4 instead of 1 in the addComment request.
     */
    private boolean replyMode = false;
    private CommentCallback callback;

    public CommentPopUpWindow() {
        new ArrayList<>();
    }

    private void bindClickListeners() {
        rootContent.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        atFriendButton.setOnClickListener(this);
        bgView.setOnClickListener(this);
        emojiImage.setOnClickListener(this);
    }

    /**
     * Posts the content view's id, replyId, the normalized text, type 4 for replies or 1
     * otherwise, and commentId. The call is asynchronous, so the progress dialog shown by onClick
     * is closed inside both callbacks.
     */
    private void submitComment(String content) {
        if (content != null) {
            content = TaskUtils.normalize(content);
        }
        // Final copy used by the anonymous callbacks to report the text and to store it as a
        // draft.
        final String submitted = content;
        CommentApi api =
                ApiManager.getInstance().create(CommentApi.class);
        Call<AddCommentResult> task = api.addComment(AppGlobals.contentView.getId(), replyId, content,
                replyMode?4:1, commentId);
        task.enqueue(new Callback<AddCommentResult>() {
            @Override
            public void onFailure(Call<AddCommentResult> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (callback != null) {
                    callback.onError(StringCipher.decrypt("mM7qjM/KhM3fnNXVn8zthsvWlsLpiOvEl83hhtX4ic//j+DRjszx"));
                }
                replies.add(ReplayEntity.createNew(commentId, submitted));

            }

            @Override
            public void onResponse(Call<AddCommentResult> call, Response<AddCommentResult> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AddCommentResult result = response.body();
                // Only status 1 counts as success. Clearing the box before dismissing means
                // onDismiss sees empty text and removes any stored draft for replyId.
                if (result != null && result.getStatus() == 1) {
                    if (callback != null) {
                        callback.onSuccess(commentId, result, submitted);
                    }
                    editText.clear();
                    dismissAllowingStateLoss();
                } else {
                    // A missing body is reported to onError as an empty message rather than null.
                    String msg = result == null ? "" : result.getMsg();
                    if (callback != null) {
                        callback.onError(msg);
                    }
                    // Keeps the rejected text under replyId so that refreshAtText can restore it
                    // the next time the dialog opens.
                    replies.add(ReplayEntity.createNew(replyId, submitted));
                }
            }
        });
    }

    /**
     * An empty or missing face list only triggers a toast; the list is still handed to faceView.
     * The face grid takes the panel height KeyboardUtil reports, but only when that height is
     * positive.
     */
    private void setupEmojiPanel() {
        if (CommentFaceLoader.getInstance().getFaceList() == null
                || CommentFaceLoader.getInstance().getFaceList().size() == 0) {
            ToastHelper.showMessage(StringCipher.decrypt("mMDGguL1hOXrkevQmM3ci8DQmNXM"));
        }
        if (KeyboardUtil.getValidPanelHeight(getContext()) > 0) {
            faceView.getLayoutParams().height = KeyboardUtil.getValidPanelHeight(getContext());
        }
        faceView.setFaceDatas(CommentFaceLoader.getInstance().getFaceList(), null
        );
    }

    private void openAtFriend() {
        // canAdd decides whether the picker opens; the chosen user comes back as an AtUserEvent,
        // which onAddAtUser handles.
        if (editText.canAdd()){
        AtFriendActivity.start(getContext(), FansFragment.SHOWING_TYPE.AT_FRIEND);
        }
    }

    private void findViews() {
        bgView = rootView.findViewById(R.id.bg_view);
        rootContent = rootView.findViewById(R.id.rl_root_content);
        editText = rootView.findViewById(R.id.send_talk_edit);
        panelRoot = rootView.findViewById(R.id.panel_root);
        emojiPanel = rootView.findViewById(R.id.emojiPanel);
        faceView = rootView.findViewById(R.id.faceView);
        emojiImage = rootView.findViewById(R.id.emoji_image);
        // The arguments bundle must be non-null. It supplies the hint, which defaults to empty,
        // and the reply flag.
        Bundle bundle = getArguments();
        editText.setPatternCommentFace(true);
        editText.setHint(bundle.getString(StringCipher.decrypt("GAgAEA=="), ""));
        editText.setFocusable(true);
        replyMode = bundle.getBoolean(StringCipher.decrypt("GRItCxQCEgw="));
        // Attaches a TextLengthWatcher with a limit of 512 to the edit box.
        TextLengthWatcher textLengthWatcher =
                new TextLengthWatcher(512, editText, null, null);
        editText.addTextChangedListener(textLengthWatcher);
        refreshAtText();
        sendButton = rootView.findViewById(R.id.send_comment);
        atFriendButton = rootView.findViewById(R.id.at_friend_image);
        // The keyboard is requested 50 ms after the views are set up rather than during
        // onCreateView itself.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(editText);
            }
        }, 50);
    }

    /**
     * Returns early if the view does not exist yet, so on first creation the call from findViews
     * does the work. Posting defers the lookup to the edit box's queue. The first draft whose id
     * equals replyId fills the box with the cursor at the end; with no match, the box is reset to
     * empty.
     */
    public void refreshAtText() {
        if (editText == null) {
            return;
        }
        editText.post(new Runnable() {
            @Override
            public void run() {
                ReplayEntity replayEntity = null;
                for (ReplayEntity reply : replies) {
                    if (reply.replayId == replyId) {
                        replayEntity = reply;
                        break;
                    }
                }
                if (replayEntity != null) {
                    editText.setAtText(replayEntity.replayContent);
                    Editable editable = editText.getText();
                    if (editable != null) {
                        Selection.setSelection(editable, editable.length());
                    }
                } else {
                    editText.setAtText("");
                }
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread because it edits the text view; events arrive only between register
     * in onCreate and unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(AtUserEvent event) {
        editText.addAtContent(event.userId, event.userName, event.userNick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_comment:
                String content = editText.getSubmitText();
                // Whitespace-only text is rejected with a warning before any dialog is shown or
                // request is made.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastHelper.show(StringCipher.decrypt("mM7qjM/KhdHjnOLNlMjbic3b"), ToastHelper.ToastType.WARNING);
                    return;
                }

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.setMessage(StringCipher.decrypt("lszNgf3YhOb/neHxmN/lhsrbXk9H"));
                // Back cannot close the progress dialog; only the callbacks in submitComment close
                // it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                submitComment(content);
                break;
            case R.id.emoji_image:
                // The emoji button toggles between the face panel and the keyboard, and swaps its
                // icon to show what the next tap will bring up.
                if (panelRoot.getVisibility() == View.GONE) {
                    panelRoot.setVisibility(View.VISIBLE);
                    emojiImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_keyboard));
                    KeyboardUtil.hideKeyboard(editText);
                    cleanupPanel();
                } else {
                    panelRoot.setVisibility(View.GONE);
                    emojiImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_emoji));
                    KeyboardUtil.showKeyboard(editText);
                    showSoftKeyboard(editText);
                }
                break;
            case R.id.at_friend_image:
                openAtFriend();
                break;
            // Tapping the content area closes the dialog, and onDismiss then saves any text as a
            // draft.
            case R.id.rl_root_content:
                dismissAllowingStateLoss();
                cleanupPanel();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The dialog style is read from a theme attribute, so it follows the current theme.
        setStyle(STYLE_NORMAL, ThemeAttrs.resolve(getContext(), R.attr.comment_dialog_style).data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the view is returned, while the dialog's content is still unset, as
        // requestWindowFeature requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        View view = inflater.inflate(R.layout.item_comment_dialog, container, false);
        if (getDialog().getWindow() != null) {
            // A transparent window background leaves only the inflated layout visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input row stays above
        // it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = view;
        findViews();
        setupEmojiPanel();
        bindClickListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves or clears the draft for replyId. Trimmed-empty text removes an existing entry;
     * otherwise the submit form of the text is stored, and an entry is created if none exists. For
     * example, typing "hi" and closing stores "hi" under replyId, and refreshAtText shows it
     * again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (editText.getText() != null) {
            String commentStr = editText.getText().toString().trim();
            ReplayEntity replayEntity = null;
            for (ReplayEntity reply : replies) {
                if (reply.replayId == replyId) {
                    replayEntity = reply;
                    break;
                }
            }
            if (TextUtils.isEmpty(commentStr)) {
                if (replayEntity != null) {
                    replies.remove(replayEntity);
                }
            } else {
                String content = editText.getSubmitText();
                if (replayEntity == null) {
                    replayEntity = new ReplayEntity();
                    replayEntity.replayId = replyId;
                    replies.add(replayEntity);
                }
                replayEntity.replayContent = content;
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanupPanel();
            }
        }, 50);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width, wrap-content height, pinned to the bottom with no dimming, so the
                // dialog sits over the screen like an input bar.
                window.setLayout(AppGlobals.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                lp.dimAmount = 0;
                window.setAttributes(lp);

            }
        }
    }

    @Override
    public void show(FragmentManager manager, @Nullable String tag) {
        // Restores the draft when the view already exists; otherwise refreshAtText returns early
        // and findViews repeats the call during creation.
        super.show(manager, tag);
        refreshAtText();
    }
}
