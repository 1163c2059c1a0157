package net.melteria.draw.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.CommentWithReplyBean;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.NetCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.comment.CommentListParam;
import net.melteria.draw.net.param.comment.CommentPraiseParam;
import net.melteria.draw.net.param.comment.CommentUnPraiseParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PreferenceUtils;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;
import net.melteria.draw.view.ScrollableHost;

public class WorkDetail_Com_Fragment extends Fragment implements NetCallback<ResultBase>, ScrollableHost.ScrollableProvider{
    private static final String ARG_WORK_ID = StringCipher.decrypt("");
    private static final String ARG_USER_ID = StringCipher.decrypt("");
    private static final String ARG_FLAG = StringCipher.decrypt("");

    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private CommentWithReplyItemAdapter adapter;

    private NetContract.Presenter presenter;

    private int sortOrder = 1;
    private boolean loadingMore = false;

    private Comment praisingComment;
    private int workId = -1;
    private int userId = -1;
    private boolean viewCreated = false;

    private boolean requesting = false;
    private int pendingScrollPosition = 0;

    private boolean pendingLoad = false;

    private void setListeners(){
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loadingMore) return;
                loadingMore = true;
                loadComments();
            }
        });

        noDataView.setRetryHandler(this::onRetry);
    }

    private void bindViews(View v){
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        noDataView = (NoDataAndErrorDataView) v.findViewById(R.id.view_no_data);
        noDataView.setNoDataTips(getString(R.string.no_comment));
        recyclerView = (EmptyRecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        viewCreated = true;

    }

    private void initContent() {
        Bundle bundle = getArguments();
        workId = bundle.getInt(ARG_WORK_ID);
        userId = bundle.getInt(ARG_USER_ID);
        bundle.getBoolean(ARG_FLAG);

        adapter = new CommentWithReplyItemAdapter(getContext());
        if (pendingScrollPosition > 0) {
            adapter.setInitialPosition(pendingScrollPosition);
            pendingScrollPosition = 0;
        }
        adapter.setIds(workId, userId);
        adapter.setOnOrderChangeListener(new CommentWithReplyItemAdapter.OnOrderChangeListener() {
            @Override
            public void onOrderChanged(int order) {
                if (sortOrder == order) return;

                sortOrder = order;
                PreferenceUtils.putInt(StringCipher.decrypt(""), order);
                refreshComments();
            }
        });
        adapter.setOnPraiseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praisingComment != null) {
                    ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }

                Comment comment = (Comment) v.getTag();
                if (comment != null) {
                    praisingComment = comment;
                    IParam param;
                    if (!comment.getIsPraised()) {
                        param = new CommentPraiseParam(comment.getId(), 2, workId);
                    } else {
                        param = new CommentUnPraiseParam(comment.getId(), 2, workId);
                    }
                    presenter.requestAction(param);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        sortOrder = PreferenceUtils.getInt(StringCipher.decrypt(""), 1);
        if (pendingLoad || requesting) {
            pendingLoad = false;
            page = 1;
            loadComments();
        }

    }

    private void refreshComments() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            page = 1;
            refreshLayout.setLoadmoreFinished(false);
            loadComments();
        }
    }

    private void onRetry() {
        if (loadingMore) return;

        page = 1;
        loadingMore = true;
        recyclerView.setLoading();
        refreshLayout.setLoadmoreFinished(false);
        loadComments();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    
    public void loadComments() {
        CommentListParam param = new CommentListParam(workId, 1, page, sortOrder);
        if (presenter != null) {
            requesting = true;
            presenter.request(param);
        } else {
            pendingLoad = true;
        }
    }


    @Override
    public void onSuccess(IParam param, ResultBase obj) {
        if (param.code() == 103001) {
            CommentWithReplyBean result = (CommentWithReplyBean) obj;
            if (page == 1) {
                adapter.setComments(result.getData().getComments());
                adapter.notifyDataSetChanged();
            } else {
                if (result.getData().getComments() == null || result.getData().getComments().size() == 0) {
                    refreshLayout.setLoadmoreFinished(true);
                } else {
                    adapter.addComments(result.getData().getComments());
                    adapter.notifyDataSetChanged();
                }
            }
            loadingMore = false;
            page++;
            refreshLayout.finishLoadmore();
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

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        presenter = new NetPresenter(this);
        bindViews(view);
        setListeners();
        initContent();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFail(IParam param ,ApiException apiException) {
        if (param.code() == 103001) {
            refreshLayout.finishLoadmore();
            if (apiException.getCode() == 401) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setError();
            }
            loadingMore = false;

        } else if (param.code() == 103002) {
            praisingComment = null;

        } else if (param.code() == 103003) {
            praisingComment = null;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (viewCreated && isVisibleToUser && !requesting) {
            loadComments();
        }
    }
}
