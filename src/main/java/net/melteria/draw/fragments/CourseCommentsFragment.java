package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.melteria.draw.R;
import net.melteria.draw.activities.CourseDetailActivity;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.CommentWithReplyBean;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.CommentResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.comment.CommentListParam;
import net.melteria.draw.net.param.comment.CommentPraiseParam;
import net.melteria.draw.net.param.comment.CommentUnPraiseParam;
import net.melteria.draw.net.param.comment.TopCommentParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.collect.WorkActions;

import app.state.AppState;

import app.event.CommentEntry;

import org.greenrobot.eventbus.Subscribe;

import app.callback.AddCommentCallback;
import app.callback.VoidResultListener;

import app.crypto.StringCipher;

import app.collect.LoginGuard;

import org.greenrobot.eventbus.ThreadMode;

public class CourseCommentsFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase> {

    private CommentWithReplyItemAdapter adapter;
    private NetPresenter presenter;
    private NoDataAndErrorDataView emptyView;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    private int pageSize = 20;
    private int sortType = 1;
    private EmptyRecyclerView commentList;
    private int targetId = 0;
    private CourseModel course;
    private Comment praisingComment;
    private boolean loading = false;
    private Comment actionComment;
    private int topAction = 1;
    Handler handler = new Handler();
    private CourseDetailActivity courseActivity;


    private void deleteComment(final Comment comment) {
        WorkActions.requestCourseWork(AppState.currentUser.getId(), course.getId(), comment.getId(), new WorkActions.ActionCallback() {

            @Override
            public void onFailure(String msg) {
                ToastHelper.show(StringCipher.decrypt("") + msg, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess() {
                removeComment(comment);
                course.setCommentCount(course.getCommentCount() - 1);
                updateCommentCount(course.getCommentCount());
                if (courseActivity != null) {
                    courseActivity.updateCommentCount(course.getCommentCount());
                }
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            }
        });
    }



    public static CourseCommentsFragment newInstance() {
        CourseCommentsFragment fragment = new CourseCommentsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    final void showCommentInput() {
        final Activity host = getActivity();
        if (host == null) {
            return;
        }
        if (host.isDestroyed() || host.isFinishing()) {
            return;
        }
        if (!(host instanceof CourseDetailActivity)) {
            return;
        }
        final CourseDetailActivity detail = (CourseDetailActivity) host;
        AddCommentCallback callback = new AddCommentCallback() {

            @Override
            public void onCommentPosted(String nick) {
                ToastHelper.show(nick, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onCommentAdded(int targetId, AddCommentResult data, String text) {
                if (targetId != course.getId()) {
                    return;
                }
                Comment comment = data.getComment();
                if (comment != null) {
                    comment.setUser(AppState.currentUser);
                    CourseCommentsFragment.this.onCommentPosted(comment, 4, text);
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                } else {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                }
            }

            @Override
            public void onCommentStart() {
                if (detail.isFinishing() || detail.isDestroyed()) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detail.hideSoftInput();
                    }
                }, 50L);
            }

            @Override
            public void onCommentEnd() {
                if (host == null || host.isFinishing() || host.isDestroyed()) {
                    return;
                }
                ((CourseDetailActivity) host).updateInputRestoreState();

            }

            @Override
            public void onDismiss() {
                if (detail.isFinishing() || detail.isDestroyed()) {
                    return;
                }
                detail.hideCommentInput();
            }
        };

        long replyCommentId = replyTarget == null ? 0 : replyTarget.getId();
        String defaultText;
        if (replyTarget == null) {
            defaultText = StringCipher.decrypt("");
            ArrayList<String> hints = Dictionary.Hints.getCommentHints();
            if (hints != null && hints.size() > 0) {
                Random random = new Random();
                long seed = System.nanoTime() + AppState.getCurrentUser().getId() * 1000L;
                random.setSeed(seed);
                int index = random.nextInt(hints.size());
                defaultText = hints.get(index);
            }

        } else {
            defaultText = StringCipher.decrypt("") + replyTarget.getUser().getNick();
        }
        detail.showInputPanel(course.getId(), course.getUserId(), replyCommentId, defaultText, false, true, callback);

    }

    Comment replyTarget;

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(StringCipher.decrypt(""));
        ClipData clip = ClipData.newPlainText(StringCipher.decrypt(""), text);
        clipboard.setPrimaryClip(clip);
        ToastHelper.show(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.INFO);
    }

    private void showDeleteConfirm(final CommentEntry entry) {
        new AlertDialog.Builder(getContext())
                .setTitle(StringCipher.decrypt(""))
                .setCancelable(true)
                .setMessage(StringCipher.decrypt(""))
                .setPositiveButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(entry.comment);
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

    private void reload() {
        if (this.commentList != null) {
            this.commentList.scrollToPosition(0);
            this.page = 1;
            this.refreshLayout.setNoMoreData(false);
            this.loadComments();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                CourseCommentsFragment.this.refreshLayout.setNoMoreData(false);
                loadComments();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadComments();
            }
        });
    }

    @Override
    protected void bindViews(View view) {

        presenter = new NetPresenter(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.view_no_data);
        emptyView.setNoDataTips(getString(R.string.no_comment));
        commentList = view.findViewById(R.id.recyclerView);
        commentList.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new CommentWithReplyItemAdapter(getContext(), 1);
        adapter.setOrderListener(new CommentWithReplyItemAdapter.OrderChangeListener() {
            @Override
            public void onOrderChanged(int order) {
                if (sortType == order) {
                    return;
                }
                sortType = order;
                AppPreferences.setIntByKey(StringCipher.decrypt(""), order);
                reload();
            }
        });
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praisingComment != null) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                    return;
                }
                Comment comment = (Comment) v.getTag();
                if (comment != null) {
                    praisingComment = comment;
                    IParam param;
                    if (!comment.getIsPraised()) {
                        param = new CommentPraiseParam(comment.getId(), 2, targetId, 0, 0, 0);
                    } else {
                        param = new CommentUnPraiseParam(comment.getId(), 2, targetId);
                    }
                    presenter.post(param);
                }
            }
        });
        sortType = AppPreferences.getIntByKey(StringCipher.decrypt(""), 1);
        commentList.setAdapter(adapter);
        commentList.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);

        // no item change animations
        commentList.setItemAnimator(null);

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_course_comments, container, false);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int oldTheme) {

    }


    public void insertComment(Comment comment) {
        adapter.addReply((comment));
        adapter.notifyDataSetChanged();
    }



    public void onCommentPosted(Comment comment, int type,String text) {
        if (replyTarget != null && type != 3) {
            //reply
            insertComment(comment);
        } else {
            addCommentToList(null, course.getId(), comment,text, type);
        }
        course.setCommentCount(course.getCommentCount() + 1);
        updateCommentCount(course.getCommentCount());
        if (courseActivity != null) {
            courseActivity.updateCommentCount(course.getCommentCount());
        }

    }

    public void addCommentToList(BaseUser user, int courseId, Comment comment, String text, int type) {
        ArrayList<Comment> commentResult = new ArrayList<>();
        if (adapter.getComments() == null) {
            CommentResult result = new CommentResult();
            result.setComments(new ArrayList<>());
            result.setCount(0);
            adapter.setComments(commentResult);
        }

        adapter.addComment(comment, sortType);

        adapter.notifyDataSetChanged();
        commentList.reset();
    }


    public void loadComments() {

        if (loading) return;
        loading = true;
        CommentListParam param = new CommentListParam(targetId, 4, page, sortType);
        if (presenter != null) {
            presenter.get(param);
        }
    }

    public void scrollToTop() {
        try {
            if (commentList != null && commentList.getAdapter() != null && commentList.getAdapter().getItemCount() > 0) {
                commentList.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindCourse(CourseDetailActivity courseActivity, CourseModel data) {
        if (data != null) {
            targetId = data.getId();
            this.courseActivity = courseActivity;
            course = data;
            refreshLayout.autoRefresh();
            adapter.setFloorAndReplyId(targetId, data.getUserId());
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        loading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (103001 == param.code()) {
            CommentWithReplyBean data = (CommentWithReplyBean) result;

            if (data.getData() == null || data.getData().getComments() == null
                    || data.getData().getComments().size() == 0) {
                refreshLayout.setNoMoreData(true);
                refreshLayout.setEnableLoadMore(true);
            }
            if (page == 1) {
                if (data.getData() != null) {
                    if (courseActivity != null) {
                        courseActivity.updateCommentCount(data.getData().getCount());
                    }
                    adapter.setCommentCount(data.getData().getCount());
                    if (data.getData().getComments() != null && data.getData().getComments().size() > 0) {
                        adapter.setComments(data.getData().getComments());
                    }
                } else {
                    adapter.setComments(new ArrayList<>());
                }
                commentList.setAdapter(adapter);
            } else if (data.getData() != null) {
                if (data.getData().getComments() != null && data.getData().getComments().size() > 0) {
                    adapter.addComments(data.getData().getComments());
                    adapter.notifyDataSetChanged();
                }
            }
            loading = false;
            page++;
        } else if (param.code() == 103002) {
            if (praisingComment != null) {
                praisingComment.setIsPraised(true);
                praisingComment.setPraiseCount(praisingComment.getPraiseCount() + 1);
                adapter.notifyDataSetChanged();
                praisingComment = null;
            }
        } else if (param.code() == 103003) {
            if (praisingComment != null) {
                praisingComment.setIsPraised(false);
                praisingComment.setPraiseCount(praisingComment.getPraiseCount() - 1);
                adapter.notifyDataSetChanged();
                praisingComment = null;
            }
        } else if (103005 == param.code()) {
            if (topAction == 1) {
                actionComment.setTopSeq(1);
                moveToTop(actionComment, true);
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            } else if (topAction == 2) {
                actionComment.setTopSeq(0);
                moveToTop(actionComment, false);
                ToastHelper.showRes(R.string.Successfully_cancel, ToastHelper.ToastType.SUCCESS);
            }
        }
    }

    public void moveToTop(Comment cItem, boolean isTop) {

        List<Comment> comments = adapter.getComments();
        if (comments == null) {
            adapter.setComments(new ArrayList<>());
            comments = adapter.getComments();
        }

        comments.remove(cItem);

        if (isTop) {
            comments.add(0, cItem);
        } else {
            boolean added = false;
            for (int i = 0; i < comments.size(); i++) {
                int topSeq = comments.get(i).getTopSeq();
                if (topSeq == 0) {
                    comments.add(i, cItem);
                    added = true;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            if (!added) {
                comments.add(cItem);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void updateCommentCount(int commentCount) {
        if (adapter != null) {
            adapter.setCommentCount(commentCount);
            adapter.notifyDataSetChanged();
        }
    }

    public void checkLoginAndShowInput() {
        if (LoginGuard.requireLogin(getActivity())) {
            return;
        }
        WalletPayHelper checker = new WalletPayHelper(getContext());
        checker.checkCommentPermission(new VoidResultListener() {
            @Override
            public void onResultSuccess() {
                replyTarget = null;
                showCommentInput();
            }
            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        presenter.destroy();

    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (103001 == param.code()) {
            loading = false;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (e.getErrorCode() == 401) {
                commentList.setEmpty();
            } else {
                commentList.setError();
            }
            ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + (!TextUtils.isEmpty(e.getMessage()) ? StringCipher.decrypt("") + e.getMessage() : ""),
                    ToastHelper.ToastType.ERROR);
        } else if (103002 == param.code() || 103003 == param.code() || param.code() == 103005) {
            praisingComment = null;
            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.operation_fail_with_reason), (!TextUtils.isEmpty(e.getMessage()) ? StringCipher.decrypt("") + e.getMessage() : "")));
        }
    }

    public void removeComment(Comment comment) {
        if (adapter.getComments() == null) {
            return;
        }
        adapter.getComments().remove(comment);
        adapter.notifyDataSetChanged();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCommentActionView(final CommentEntry entry) {
        if (!entry.selected) {
            return;
        }
        if (entry.position != targetId) return;
        actionComment = entry.comment;
        if (getContext() == null) return;
        if (actionComment == null) {
            return;
        }
        int visibleType;
        if (actionComment.getStatus() == 4 && actionComment.getImageInfo() != null) {
            visibleType = View.GONE;
        } else {
            visibleType = View.VISIBLE;
        }

        final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(getContext(), R.style.AppTheme_DialogStyle_FullScreen);
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_option, null);
        dialogLayout.findViewById(R.id.textView_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(entry.text);
                dialog.dismiss();
            }
        });
        int ownerId = course.getUserId();
        if (AppState.currentUser.getId() == ownerId) {
            View viewTop = dialogLayout.findViewById(R.id.view_divider_top);
            TextView textViewSetTop = (TextView) dialogLayout.findViewById(R.id.textView_setTop);
            textViewSetTop.setVisibility(visibleType);
            viewTop.setVisibility(visibleType);
            if (actionComment.getTopSeq() > 0) {
                topAction = 2;
                textViewSetTop.setText(StringCipher.decrypt(""));
            } else {
                topAction = 1;
                textViewSetTop.setText(StringCipher.decrypt(""));
            }
            textViewSetTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopCommentParam topCommentParam = new TopCommentParam(actionComment.getId(), topAction, actionComment.getTargetValue(), 4);
                    presenter.post(topCommentParam);
                    dialog.dismiss();
                }
            });
        }

        View replyTextView = dialogLayout.findViewById(R.id.textView_reply);
        View viewDividerReply = dialogLayout.findViewById(R.id.view_divider_reply);
        replyTextView.setVisibility(visibleType);
        viewDividerReply.setVisibility(visibleType);
        replyTextView.setOnClickListener(new ReplyClickListener(this, dialog, entry));

        View reportTextView = dialogLayout.findViewById(R.id.textView_report);
        if (entry.comment.getUser().getId() == AppState.currentUser.getId()) {
            reportTextView.setVisibility(View.GONE);
            View viewDividerReport = dialogLayout.findViewById(R.id.view_divider_report);
            viewDividerReport.setVisibility(View.GONE);
        } else {
            reportTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginGuard.requireLogin(getActivity())) {
                        ReportActivity.startReportDetailed(getContext(), 3, actionComment.getUser().getNick(), entry.comment.getId(), "", true, false, targetId);
                    }
                    dialog.dismiss();
                }
            });
        }

        View deleteTextView = dialogLayout.findViewById(R.id.textView_delete);
        if (AppState.currentUser.getId() == ownerId || AppState.currentUser.getId() == entry.comment.getUser().getId()) {
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginGuard.requireLogin(getActivity())) {
                        return;
                    }
                    showDeleteConfirm(entry);
                    dialog.dismiss();
                }
            });
        } else {
            deleteTextView.setVisibility(View.GONE);
            View viewDividerDelete = dialogLayout.findViewById(R.id.view_divider_delete);
            viewDividerDelete.setVisibility(View.GONE);
        }
        dialogLayout.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

}
