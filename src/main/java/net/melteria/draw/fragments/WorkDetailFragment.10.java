package net.melteria.draw.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.CommentWithReplyBean;
import net.melteria.draw.model.result.CommentResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.UpdateChecker;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import app.collect.LoginGuard;
import app.labels.Labels;
import app.crypto.StringCipher;
import app.course.player.CoursePlayerLite;
import playercore.BasePlayer;
import app.state.AppState;

import image.ImageLoader;

import logging.Logger;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener,
        ResultCallback<ResultBase>,
        pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks,
        ImageLoader.LoadListener,
        android.media.AudioManager.OnAudioFocusChangeListener {
    private WorkDetailNewActivity activity;
    private View rootView;
    private View lockedView;

    private TagsView tagsView;
    private CoursePlayerLite playerController;
    private FrameLayout commentLayout2;
    private int pageIndex = 1;
    private int commentLimit = 1;
    private boolean loadingMore = false;
    private Work pendingWork;
    private boolean firstPage = true;
    private List<Comment> pendingComments;
    private EmptyRecyclerView commentRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommentWithReplyItemAdapter commentAdapter;
    private Comment currentComment;
    private Work work;
    private Comment selectedComment;
    private int topAction = 1;
    private int workId;
    private View loadingView;
    private UpdateChecker permissionHelper = new UpdateChecker();
    private boolean hasLoadedData = false;
    private boolean isResumed = false;
    private boolean pendingLoad = false;
    private Button recommendButton;
    private boolean commentsLoaded = false;
    private boolean commentAdapterSet = false;
    private AudioManager audioManager;
    private Bitmap coverBitmap;
    private int collectFromType = 0;
    private int commentPageSize = 2;
    private TextView hotPointView;
    private TextView giftCountView;

    public interface Callback2 {
        void onFinish();
    }

    public void loadWorkDetail() {
        if (workId > 0)
            sendDelayedMessage(workId);
        else if (work != null)
            sendDelayedMessage(work.getId());
        else
            ToastHelper.show(StringCipher.decrypt(""),
                    ToastHelper.ToastType.ERROR);
    }

    public boolean handleBackPress() {
        if (activity != null) {
            boolean showing = activity.isInputPanelShowing();
            if (showing) activity.hideInputPanel();
            return showing;
        }
        return false;
    }

    public void onFragmentVisible() {
        if (!hasLoadedData && isResumed) {
            trackPageView();
            loadWorkDetail();
        } else {
            pendingLoad = true;
        }
    }

    public void updateAudioFocus(Work work) {
        String videoPath = work == null || work.getPic() == null ? null : work.getPic().getVideoPath();
        if (audioManager == null) {
            audioManager = (AudioManager) DrawApplication.getInstance()
                    .getSystemService(StringCipher.decrypt(""));
        }
        if (TextUtils.isEmpty(videoPath)) {
            audioManager.abandonAudioFocus(this);
        } else if (audioManager.isMusicActive()) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        }
    }

    @Override
    public void onSuccess(IParam iParam, ResultBase resultBase) {
        if (103005 == iParam.code()) {
            if (topAction == 1) {
                selectedComment.setTopSeq(1);
                updateCommentTop(selectedComment, true);
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            } else if (topAction == 2) {
                selectedComment.setTopSeq(0);
                updateCommentTop(selectedComment, false);
                ToastHelper.showRes(net.melteria.draw.R.string.Successfully_cancel, ToastHelper.ToastType.SUCCESS);
            }
        } else if (105001 == iParam.code()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
        } else if (iParam.code() == 103001) {
            CommentWithReplyBean commentResultResultBase = (CommentWithReplyBean) resultBase;
            if (pageIndex == 1) {
                commentsLoaded = true;
                if (firstPage) {
                    commentAdapter.setComments(commentResultResultBase.getData().getComments());
                    commentRecyclerView.setAdapter(commentAdapter);
                    commentAdapterSet = true;
                } else {
                    pendingComments = commentResultResultBase.getData().getComments();
                }
            } else {
                if (null != pendingComments) {
                    pendingComments.clear();
                    pendingComments = null;
                }
                if (commentResultResultBase.getData().getComments() == null ||
                        commentResultResultBase.getData().getComments().size() == 0) {
                    refreshLayout.setNoMoreData(true);
                } else {
                    commentAdapter.addComments(commentResultResultBase.getData().getComments());
                    commentAdapter.notifyDataSetChanged();
                }
            }
            loadingMore = false;
            pageIndex++;
            refreshLayout.finishLoadMore();
        } else if (iParam.code() == 103002) {
            if (currentComment != null) {
                currentComment.setIsPraised(true);
                currentComment.setPraiseCount(currentComment.getPraiseCount() + 1);
                commentAdapter.notifyDataSetChanged();
                currentComment = null;
                Logger.log(StringCipher.decrypt(""),
                        StringCipher.decrypt("") + collectFromType
                                + StringCipher.decrypt("") + commentPageSize);
                String stateLabel = Labels.getLabelForState(collectFromType, commentPageSize);
                if (!TextUtils.isEmpty(stateLabel)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringCipher.decrypt(""), stateLabel);
                    map.put(StringCipher.decrypt(""), Labels.getLabel(collectFromType));
                    map.put(StringCipher.decrypt(""), Labels.getCountLabel(commentPageSize));
                    TalkingDataSDK.onEvent(DrawApplication.getInstance(),
                            StringCipher.decrypt(""), map);
                }
            }
        } else if (iParam.code() == 103003) {
            if (currentComment != null) {
                currentComment.setIsPraised(false);
                currentComment.setPraiseCount(currentComment.getPraiseCount() - 1);
                commentAdapter.notifyDataSetChanged();
                currentComment = null;
            }
        }
    }

    public void toggleFollow() {
        if (LoginGuard.requireLogin(getActivity())) return;
        if (!isReadyForAction()) return;
        int followStatus = 0;
        if (work.getUser().getIsFollow() < 1 || work.getUser().getIsFollow() == 3) {
            followStatus = 1;
        }
        updateFollowState(work.getUser(), followStatus);
        Map<String, Object> followMap = new HashMap<>();
        if (followStatus == 1) {
            followMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0.0, followMap);
        } else {
            followMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0.0, followMap);
        }
    }

    public void onWorkActionClick() {
        if (!isReadyForAction()) return;
        if (lockedView.getVisibility() == View.VISIBLE) {
            if (work.getUserId() == AppState.currentUser.getId()) {
                ToastHelper.show(StringCipher.decrypt(""),
                        ToastHelper.ToastType.WARNING);
            } else {
                showShareDialog();
            }
        } else if (null == work.getPic()
                && (work.getMultiImages() == null || work.getMultiImages().size() <= 0)) {
            showNoMediaHint();
        } else {
            if (null == coverBitmap) {
                loadCover(true, new Callback2() {
                    @Override
                    public void onFinish() {
                        if (coverBitmap == null) {
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                            return;
                        }
                        loadAvatar();
                    }
                });
            } else {
                loadAvatar();
            }
        }
    }

    public void setCommentsVisible(boolean visible) {
        firstPage = visible;
        if (visible) {
            if (null != pendingWork) {
                work = pendingWork;
                showWorkDetail(work);
                loadingView.setVisibility(View.GONE);
                recommendButton.setVisibility(View.VISIBLE);
                pendingWork = null;
            } else if (!hasLoadedData) {
                sendDelayedMessage(workId);
            }
            if (null != pendingComments && pendingComments.size() > 0) {
                List<Comment> comments = new ArrayList<>();
                comments.addAll(pendingComments);
                commentAdapter.setComments(comments);
                commentRecyclerView.setAdapter(commentAdapter);
                pendingComments.clear();
                pendingComments = null;
                firstPage = false;
            } else {
                if (!commentsLoaded || !commentAdapterSet) {
                    scheduleTipDismiss();
                }
            }
        } else {
            messageHandler.removeMessages(1033);
            messageHandler.removeMessages(1032);
        }
    }

    public void updateCommentTop(Comment comment, boolean isTop) {
        List<Comment> comments = commentAdapter.getComments();
        if (comments == null) {
            commentAdapter.setComments(new ArrayList<>());
            comments = commentAdapter.getComments();
        }
        comments.remove(comment);
        if (isTop) {
            comments.add(0, comment);
        } else {
            // Insert before the first comment that is not pinned
            for (int i = 0; i < comments.size(); i++) {
                Comment item = comments.get(i);
                if (item.getTopSeq() == 0) {
                    comments.add(i, comment);
                    commentAdapter.notifyDataSetChanged();
                    return;
                }
            }
            comments.add(comment);
        }
        commentAdapter.notifyDataSetChanged();
    }

    public void pausePlayback() {
        if (null != playerController && commentLayout2.getVisibility() == View.VISIBLE) {
            if (playerController.isPlaying()) return;
            if (playerController.getState() == 6) return;
            playerController.isSoundEnabled();
            playerController.release();
        }
    }

    public void updateWorkStats(Work work) {
        this.work.setHotPoint(work.getHotPoint());
        this.work.setGiftCount(work.getGiftCount());
        hotPointView.setText(this.work.getHotPoint() + "");
        giftCountView.setText(this.work.getGiftCount() > 0 ? NumberFormatUtils.formatTenThousands(this.work.getGiftCount()) : StringCipher.decrypt(""));
    }

    public void setActivity(WorkDetailNewActivity activity) {
        this.activity = activity;
    }

    public void addComment(BaseUser baseUser, int top_seq, Comment comment, String body, int user_id) {
        List<Comment> comments = new ArrayList<>();
        if (commentAdapter.getComments() == null) {
            CommentResult commentResult = new CommentResult();
            commentResult.setComments(new ArrayList<>());
            commentResult.setCount(0);
            commentAdapter.setComments(comments);
        }
        commentAdapter.addComment(comment, commentLimit);
        commentAdapter.notifyDataSetChanged();
        commentRecyclerView.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        permissionHelper.onActivityResult(requestCode, resultCode, data, getActivity());
        if (requestCode == 2002) {
            if (work != null && work.getRecommend() != null && data != null &&
                    data.getIntExtra(StringCipher.decrypt(""), 0)
                            == work.getId()) {
                work.getRecommend().setRecommendState(1);
                work.getRecommend().setRecommendStyle(
                        data.getIntExtra(StringCipher.decrypt(""), 0));
                work.getRecommend().setRecommendType(
                        data.getIntExtra(StringCipher.decrypt(""), 3));
                updateRecommendButton(work.getRecommend(), true);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Negative values mean audio focus was lost
        if (i < 0) {
            BasePlayer player = playerController;
            if (player != null && commentLayout2 != null && player.isPlaying()) {
                playerController.pause();
            }
        }
    }
}
