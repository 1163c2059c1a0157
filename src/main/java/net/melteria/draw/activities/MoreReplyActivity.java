package net.melteria.draw.activities;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.adapters.MoreReplyAdapter;
import net.melteria.draw.comment.CommentChatInput;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.MoreReplyBean;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract.Presenter;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.comment.CommentPraiseParam;
import net.melteria.draw.net.param.comment.CommentUnPraiseParam;
import net.melteria.draw.net.param.comment.ReplyParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.keyboard.PanelSwitchHelper;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import lifecycle.ActivityStateHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.collect.LoginGuard;
import app.collect.WorkActions;

import app.state.AppState;

import app.event.RoomInfo;
import app.event.CommentCount;

import app.callback.AddCommentCallback;
import app.callback.VoidResultListener;

import app.labels.Labels;


import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class MoreReplyActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {

    public static final String EXTRA_KEY = StringCipher.decrypt("");

    private MoreReplyAdapter adapter;

    private EmptyRecyclerView commentList;
    private NoDataAndErrorDataView noDataView;
    private SmartRefreshLayout refreshLayout;

    private Presenter presenter;

    private Handler uiHandler = new Handler(), delayHandler = new Handler();

    private View commentView;
    private RelativeLayout inputParent;
    private CommentChatInput chatInput;

    private int commentType;
    private long commentId;

    private int workId = -1, workUserId = -1;

    private Comment mainFloorComment;

    private int pageNumber = 1;
    private boolean loadingMore = false;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private boolean keyboardShowing;

    private Comment longClickedComment;
    private Comment replyTarget;

    private boolean isCourse = false;

    private CourseModel course;

    private final ArrayList<View> viewsToSelect = new ArrayList<>();
    private int keyboardWindowX;
    private int keyboardWindowY;
    private boolean inputFocused;
    private String activityUuid;
    private boolean pendingInputShow;

    private boolean nestedScrollDisabled = false;

    private int workType;

    private void updateSelection(View selectedView) {
        for (View v : viewsToSelect)
            v.setSelected(v.equals(selectedView));
    }

    private void registerKeyboardListener() {
        keyboardLayoutListener = KeyboardUtil.attach(this, chatInput.getPanelRoot(), new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean shown) {
                if (shown && ActivityStateHelper.isActive(mActivity))
                    pendingInputShow = false;
                if (!inputFocused && !shown) {
                    if (pendingInputShow)
                        return;
                    hideInput();
                }
                // window size changed while the input is hidden: remember the new size only
                if (inputParent.getVisibility() != View.VISIBLE && AppState.screenWidth != keyboardWindowX && AppState.screenHeight != keyboardWindowY) {
                    keyboardWindowX = AppState.screenWidth;
                    keyboardWindowY = AppState.screenHeight;
                    return;
                }

                keyboardShowing = shown;
                if (chatInput != null)
                    chatInput.setKeyboardShowing(keyboardShowing);

                if (shown) {
                    updateSelection(null);
                }
            }
        });

    }

    private void refreshAfterFocus() {
        loadNextPage();
    }

    private void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(StringCipher.decrypt(""));
        ClipData clipData = ClipData.newPlainText(StringCipher.decrypt(""), content);
        cmb.setPrimaryClip(clipData);
        ToastHelper.show(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.WARNING);
    }

    private void refreshOnRetry() {
        loadNextPage();
    }

    private void showReplyInput() {
        long replyId = replyTarget == null ? 0 : replyTarget.getId();
        String hint = replyTarget == null ?
                StringCipher.decrypt("") :
                StringCipher.decrypt("") + replyTarget.getUser().getNick();

        if (replyTarget == null) {
            ArrayList<String> texts = Dictionary.replyTexts.getList();
            if (texts != null && texts.size() > 0) {
                Random random = new Random();
                random.setSeed(System.nanoTime() + AppState.getCurrentUser().getId() * 1000L);
                hint = texts.get(random.nextInt(texts.size()));
            }
        }

        showInput(workId, workUserId, replyId, hint, !isCourse, isCourse, new AddCommentCallback() {
            @Override
            public void onCommentPosted(String msg) {
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onCommentAdded(int actionId, AddCommentResult result, String message) {
                Comment comment = result.getComment();
                if (comment == null)
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                else {
                    comment.setUser(AppState.currentUser);
                    if (replyTarget != null && mainFloorComment != null && replyTarget.getId() != mainFloorComment.getId())
                        comment.setRepliedUser(replyTarget.getUser());
                    MoreReplyActivity.this.adapter.addComment(comment);
                    MoreReplyActivity.this.adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new CommentCount(workId, comment, 1));
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                }
            }

            @Override
            public void onCommentStart() {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftInput();
                    }
                }, 50);
            }

            @Override
            public void onCommentEnd() {
                pendingInputShow = keyboardShowing;
                if (!pendingInputShow)
                    pendingInputShow = inputParent.getVisibility() == View.VISIBLE;
            }

            @Override
            public void onDismiss() {
                hideInput();
            }
        });
    }

    private void openReply(boolean isMainFloor) {

        if (LoginGuard.requireLogin(this))
            return;

        if (isMainFloor)
            this.replyTarget = mainFloorComment;
        else
            this.replyTarget = longClickedComment;

        if (this.replyTarget == null)
            return;

        WalletPayHelper walletPayHelper = new WalletPayHelper(this);
        walletPayHelper.checkCommentPermission(new VoidResultListener() {
            @Override
            public void onResultSuccess() {
                MoreReplyActivity.this.showReplyInput();
            }

            @Override
            public void onError() {

            }
        });

    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(StringCipher.decrypt(""))
                .setCancelable(true)
                .setMessage(StringCipher.decrypt(""))
                .setPositiveButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(longClickedComment);
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void requestComments() {
        ReplyParam param;

        param = new ReplyParam(commentType, isCourse ? 4 : 1, pageNumber, commentId);
        presenter.get(param);
    }

    private void deleteComment(final Comment item) {
        WorkActions.requestCourseWork(AppState.currentUser.getId(),
                workId, item.getId(), new WorkActions.ActionCallback() {
                    @Override
                    public void onFailure(String message) {
                        ToastHelper.show(StringCipher.decrypt("") + message, ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void onSuccess() {
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                        EventBus.getDefault().post(new CommentCount(workId, item, 2));
                        adapter.removeComment(item);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadNextPage() {
        if (this.loadingMore)
            return;
        this.pageNumber = 1;
        this.loadingMore = true;
        requestComments();
    }

    @Override
    protected void bindListener() {
        inputParent.setOnClickListener(this);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (MoreReplyActivity.this.loadingMore)
                    return;
                MoreReplyActivity.this.pageNumber++;
                MoreReplyActivity.this.loadingMore = true;
                requestComments();
            }
        });

        noDataView.setRetryHandler(() -> refreshOnRetry());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        commentType = intent.getIntExtra(StringCipher.decrypt(""), 0);
        commentId = intent.getLongExtra(StringCipher.decrypt(""), 0);

        workId = intent.getIntExtra(StringCipher.decrypt(""), -1);
        workUserId = intent.getIntExtra(StringCipher.decrypt(""), -1);

        isCourse = intent.getBooleanExtra(StringCipher.decrypt(""),false);
        course = intent.getParcelableExtra(StringCipher.decrypt(""));

        if (commentType == 0)
            finish();

        adapter = new MoreReplyAdapter();
        adapter.setActivity(this);
        Work work = intent.getParcelableExtra(StringCipher.decrypt(""));
        workType = work != null ? work.isWork() : 1;
        adapter.setWork(work);
        adapter.setCourse(course);
        adapter.setEnableFlag(isCourse);

        adapter.setReplyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickedComment = (Comment) v.getTag();
                String content = (String) v.getTag(R.id.textView_content);
                showCommentOptions(content);
            }
        });

        adapter.setPraiseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseTarget != null) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                Comment comment = (Comment) v.getTag();
                if (comment != null) {
                    praiseTarget = comment;

                    IParam praiseParam = comment.getIsPraised() ?
                            new CommentUnPraiseParam(comment.getId(), 2, workId) :
                            isCourse ? new CommentPraiseParam(comment.getId(), 2, workId, 0, 0, workType) :
                            new CommentPraiseParam(comment.getId(), 2, workId, 11, 3, workType);
                    presenter.post(praiseParam);
                }
            }
        });

        commentList.setAdapter(adapter);
        commentList.setEmptyView(noDataView);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReply(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (MoreReplyActivity.this.loadingMore)
                    return;
                MoreReplyActivity.this.pageNumber++;
                MoreReplyActivity.this.loadingMore = true;
                requestComments();
            }
        });
        noDataView.setRetryHandler(() -> refreshAfterFocus());
        requestComments();
    }

    @Override
    protected void initView() {
        activityUuid = java.util.UUID.randomUUID().toString();

        keyboardWindowX = AppState.screenWidth;
        keyboardWindowY = AppState.screenHeight;
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        noDataView = findViewById(R.id.view_no_data);
        commentView = findViewById(R.id.comment_view);
        commentList = findViewById(R.id.recyclerView);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setNestedScrollingEnabled(false);
        nestedScrollDisabled = true;
        inputParent = findViewById(R.id.input_parent);
        chatInput = findViewById(R.id.input_panel);

        chatInput.setActivityUUid(activityUuid);

        chatInput.getPanelRoot().setIgnoreRecommendHeight(false);
        registerKeyboardListener();
        PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), chatInput.getEditText(), new PanelSwitchHelper.OnPanelToggleListener() {
            @Override
            public void onPanelToggled(View toggleView, boolean isFocus) {
                inputFocused = isFocus;
                if (isFocus) {
                    chatInput.setKeyboardShowing(false);
                    chatInput.getEditText().clearFocus();
                    if (toggleView.equals(chatInput.getBtnEmotion()))
                        chatInput.getFaceView().resetStatus();
                    updateSelection(toggleView);
                } else {
                    chatInput.setKeyboardShowing(true);
                    chatInput.switchToPanel(false);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    updateSelection(null);
                }
            }
        }, new PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(), chatInput.getBtnEmotion()));

        viewsToSelect.add(chatInput.getBtnEmotion());
    }

    public void hideInput() {
        inputParent.setTag(-1);
        inputParent.setVisibility(View.GONE);
        if (chatInput != null)
            chatInput.dismiss();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 50);
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {

        if (param.code() == 103004) {
            MoreReplyBean bean = (MoreReplyBean) result;
            if (this.pageNumber == 1) {
                if (bean != null && bean.getData() != null) {
                    mainFloorComment = bean.getData().getMainFloor();
                    adapter.setHeadComment(mainFloorComment);
                    adapter.setComments(bean.getData().getChildren());
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (bean == null || bean.getData() == null || bean.getData().getChildren() == null || bean.getData().getChildren().size() == 0) {
                    refreshLayout.setLoadmoreFinished(true);
                } else {
                    if (bean.getData() != null) {
                        adapter.addComments(bean.getData().getChildren());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            loadingMore = false;
            refreshLayout.finishLoadmore();
        } else if (param.code() == 103002) {
            if(praiseTarget != null) {
                praiseTarget.setIsPraised(true);
                praiseTarget.setPraiseCount(praiseTarget.getPraiseCount() + 1);
                adapter.notifyDataSetChanged();
                praiseTarget = null;

                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0, null);

                if(!isCourse) {
                    String bannerLabel = Labels.getLabelForState(11, 3);
                    if(!TextUtils.isEmpty(bannerLabel)) {
                        Map<String, Object> maps = new HashMap<String, Object>();
                        maps.put(StringCipher.decrypt(""), bannerLabel);
                        maps.put(StringCipher.decrypt(""), Labels.getLabel(11));
                        maps.put(StringCipher.decrypt(""), Labels.getCountLabel(3));
                        TalkingDataSDK.onEvent(DrawApplication.getInstance(), StringCipher.decrypt(""), maps);
                    }
                }
            }

        } else if (param.code() == 103003) {
            if(praiseTarget != null) {
                praiseTarget.setIsPraised(false);
                praiseTarget.setPraiseCount(praiseTarget.getPraiseCount() - 1);
                adapter.notifyDataSetChanged();
                praiseTarget = null;
            }
        }
    }

    public void showInput(int workId, int workUserId, long replyId, String replyHint, boolean supportScore, boolean isCourse, AddCommentCallback listener) {
        inputFocused = false;
        inputParent.setTag(workId);
        inputParent.setVisibility(View.VISIBLE);
        chatInput.setWorkId(workId)
                .setWorkUsreId(workUserId)
                .setReplayId(replyId)
                .setIsCourse(isCourse)
                .setHint(replyHint)
                .setIsComment(true)
                .setWorkAction(11, 3, workType)
                .setAddCommentListener(listener)
                .show(this, supportScore);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatInput.focus(mActivity);
            }
        }, 50);
    }

    private Comment praiseTarget;

    public void showCommentOptions(final String content) {
        int commentVisible = View.VISIBLE;
        if(longClickedComment.getStatus() == 4 && longClickedComment.getImageInfo() != null)
            commentVisible = View.GONE;

        final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(this, R.style.AppTheme_DialogStyle_FullScreen);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comment_option, null);

        view.findViewById(R.id.textView_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(content);
                dialog.dismiss();
            }
        });

        final View replyView = view.findViewById(R.id.textView_reply);
        final View dividerReply = view.findViewById(R.id.view_divider_reply);
        replyView.setVisibility(commentVisible);
        dividerReply.setVisibility(commentVisible);
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openReply(false);
                    }
                }, 100);
            }
        });

        final View reportView = view.findViewById(R.id.textView_report);
        if (longClickedComment.getUser().getId() == AppState.currentUser.getId()) {
            reportView.setVisibility(View.GONE);
            view.findViewById(R.id.view_divider_report).setVisibility(View.GONE);
        } else {
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginGuard.requireLogin(MoreReplyActivity.this))
                        ReportActivity.startReportDetailed(MoreReplyActivity.this, 3, longClickedComment.getUser().getNick(), longClickedComment.getId(), "", true, false,
                                MoreReplyActivity.this.workId);
                    dialog.dismiss();
                }
            });
        }

        final View deleteView = view.findViewById(R.id.textView_delete);
        if (AppState.currentUser.getId() != workUserId && AppState.currentUser.getId() != longClickedComment.getUser().getId()) {
            deleteView.setVisibility(View.GONE);
            view.findViewById(R.id.view_divider_delete).setVisibility(View.GONE);
        } else {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginGuard.requireLogin(MoreReplyActivity.this))
                        return;
                    showDeleteDialog();
                    dialog.dismiss();
                }
            });
        }
        view.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatInput != null)
            chatInput.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo event) {
        if (chatInput != null) {
            if (!TextUtils.isEmpty(event.remark)) {
                if (event.remark.equals(activityUuid))
                    chatInput.addAtText(event.id, event.name, event.avatar);
            } else
                chatInput.addAtText(event.id, event.name, event.avatar);
        }
    }

    @Override
    public void onBackPressed() {
        if (inputParent != null && inputParent.getVisibility() == View.VISIBLE) {
            hideInput();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_parent:
                KeyboardUtil.hideKeyboard(chatInput.getEditText());
                inputParent.setVisibility(View.GONE);
                if (chatInput != null) {
                    chatInput.dismiss();
                    chatInput.reset();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        presenter.destroy();
        hideSoftInput();
    }

    @Override
    public void onFail(IParam param, ApiException exception) {

        if (param.code() == 103004) {
            if (pageNumber > 1)
                pageNumber--;
            loadingMore = false;
            refreshLayout.finishLoadmore();
            commentList.setError();
        } else if (param.code() == 103002) {
            praiseTarget = null;
        } else if (param.code() == 103003) {
            praiseTarget = null;
        }

        ToastHelper.showError(String.format(ResourceHelper.getString(R.string.operation_fail_with_reason), TextUtils.isEmpty(exception.getMessage()) ? "" : (StringCipher.decrypt("") + exception.getMessage())));
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (keyboardLayoutListener != null)
            KeyboardUtil.detach(this, keyboardLayoutListener);
        if (ActivityStateHelper.isActive(mActivity) && inputParent.getVisibility() == View.VISIBLE) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInput.setKeyboardShowing(true);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                }
            }, 50);
        }
        registerKeyboardListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (pendingInputShow && ActivityStateHelper.isActive(mActivity)) {
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (chatInput != null) {
                            chatInput.focus(mActivity);
                            PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                        }
                    }
                }, 50);
            }
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_more_reply);
        presenter = new NetPresenter(this);
        EventBus.getDefault().register(this);
    }
}
