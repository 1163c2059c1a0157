package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaItemAdapter;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.idea.DrawIdeaResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.IdeaListParam;
import net.melteria.draw.net.param.idea.IdeaWaitAuditListParam;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.decoration.TopicListDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.event.IdeaFlag;
import app.event.IdeaHolder;
import app.event.NumberHolder;
import app.event.OffsetHolder;

import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class DrawIdeaFragment extends MLazyLoadFragment implements ResultCallback<DrawIdeaResult>, DrawIdeaItemAdapter.OnIdeaActionListener {
    public static final String ARG_MODE = StringCipher.decrypt("");
    public static final String ARG_KEYWORD = StringCipher.decrypt("");
    public static final String ARG_AUTO_LOAD = StringCipher.decrypt("");
    public static final String ARG_IS_AUDIT = StringCipher.decrypt("");
    public static final String ARG_START_PAGE = StringCipher.decrypt("");
    private final int pageSize = 30;
    EmptyRecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    NoDataAndErrorDataView noDataView;
    private TopicListDecoration decoration;
    private DrawIdeaItemAdapter adapter;
    private int mode;
    private String keyword = "";
    private int page = 1;
    private boolean loadingMore = false;
    private NetContract.Presenter presenter;
    private DrawIdeaItemAdapter.OnIdeaActionListener itemListener;
    private boolean needsAutoRefresh;
    private boolean auditMode;
    private int auditPage = 1;
    private boolean pendingNotify;
    private CountListener countListener;

    public DrawIdeaFragment() {
    }

    private void loadList() {
        if (auditMode) {
            loadAuditIdeas();
        } else {
            loadIdeas();
        }
    }

    private void loadIdeas() {
        IdeaListParam param = new IdeaListParam(mode, page, keyword);
        presenter.get(param);
    }

    private void loadAuditIdeas() {
        IdeaWaitAuditListParam param = new IdeaWaitAuditListParam(auditPage, page, keyword);
        presenter.get(param);
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        reload();
    }

    private void retryLoad() {
        refreshLayout.autoRefresh();
    }

    public static DrawIdeaFragment newInstance(int mode, String keyword, boolean autoRefresh) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putString(ARG_KEYWORD, keyword);
        args.putBoolean(ARG_AUTO_LOAD, autoRefresh);
        args.putBoolean(ARG_IS_AUDIT, false);
        DrawIdeaFragment fragment = new DrawIdeaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DrawIdeaFragment newAuditInstance(String keyword, boolean autoRefresh, int startPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        args.putBoolean(ARG_AUTO_LOAD, autoRefresh);
        args.putBoolean(ARG_IS_AUDIT, true);
        args.putInt(ARG_START_PAGE, startPage);
        DrawIdeaFragment fragment = new DrawIdeaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void addDecoration() {
        if (recyclerView == null) {
            return;
        }
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        TypedValue typedValue = new TypedValue();
        getActivityTheme().resolveAttribute(R.attr.bg_color, typedValue, true);
        decoration = new TopicListDecoration(mode == 5 ? 1 : ScreenUtils.dpToPx(8.0F), 0);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int resId) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        super.initData();
        mode = getArguments().getInt(ARG_MODE, 0);
        keyword = getArguments().getString(ARG_KEYWORD, "");
        needsAutoRefresh = getArguments().getBoolean(ARG_AUTO_LOAD, false);
        auditMode = getArguments().getBoolean(ARG_IS_AUDIT, false);
        auditPage = getArguments().getInt(ARG_START_PAGE, 1);
        addDecoration();
        presenter = new NetPresenter(this);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                loadList();
            }
        });
        refreshLayout.setOnRefreshListener(refreshLayoutx -> {
            onRefreshRequested(refreshLayoutx);
        });
        noDataView.setRetryHandler(() -> {
            retryLoad();
        });

        adapter = new DrawIdeaItemAdapter(getContext());
        adapter.setOnIdeaActionListener(this);
        adapter.setViewMode(auditMode ? 2 : 1);
        adapter.setSubscribeMode(mode == 5);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
    }

    @Override
    protected void lazyLoad() {
        if (!lazyEnabled) {
            return;
        }
        lazyEnabled = false;
        if (!needsAutoRefresh) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void bindViews(View v) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout);
        noDataView = v.findViewById(R.id.view_no_data);
        recyclerView = v.findViewById(R.id.rv_topics);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_draw_idea, container, false);
    }

    public void removeIdea(int ideaId) {
        if (adapter == null || adapter.getIdeas() == null) {
            return;
        }
        int foundIndex = -1;
        List<DrawIdea> ideas = adapter.getIdeas();
        for (int i = 0; i < ideas.size(); i++) {
            DrawIdea existing = ideas.get(i);
            if (existing.getId() == ideaId) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex >= 0) {
            adapter.getIdeas().remove(foundIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(IParam param, DrawIdeaResult result) {
        if (106006 == param.code() || 106008 == param.code()) {
            if (106008 == param.code()) {
                if (auditPage == 1 && countListener != null && result != null && result.getData() != null) {
                    countListener.onCountChanged(result.getData().getCount());
                }
            }
            if (page == 1) {
                if (result != null && result.getData() != null && result.getData().getIdea() != null) {
                    adapter.setIdeas(result.getData().getIdea());
                } else {
                    adapter.setIdeas(null);
                }
            } else {
                if (result.getData() != null && result.getData().getIdea() != null) {
                    List<DrawIdea> members = result.getData().getIdea();
                    if (members == null || members.size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        adapter.addIdeas(members);
                    }
                }
            }
            // Mode 4 shows at most pageSize ideas
            if (!auditMode && mode == 4) {
                final List<DrawIdea> members = adapter.getIdeas();
                if (members != null && members.size() >= pageSize) {
                    refreshLayout.setNoMoreData(true);
                    adapter.setIdeas(members.subList(0, pageSize));
                }
            }
            adapter.notifyDataSetChanged();
            if (!(auditMode && auditPage == 1)) {
                page++;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingMore = false;
        }
    }

    public void search(String keyword) {
        this.keyword = keyword;
        refreshLayout.autoRefresh();
    }

    public void reload() {
        if (loadingMore) {
            return;
        }
        page = 1;
        loadingMore = true;
        refreshLayout.setLoadmoreFinished(false);
        loadList();
    }

    public void setItemListener(DrawIdeaItemAdapter.OnIdeaActionListener listener) {
        this.itemListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delAuditingDrawIdea(NumberHolder nh) {
        if (auditMode && auditPage == 1 && adapter != null) {
            final List<DrawIdea> members = adapter.getIdeas();
            if (members != null) {
                int foundIndex = -1;
                for (int i = 0; i < members.size(); i++) {
                    DrawIdea draw = members.get(i);
                    if (draw != null && draw.getId() == nh.value) {
                        foundIndex = i;
                        break;
                    }
                }
                if (foundIndex >= 0) {
                    members.remove(foundIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDrawIdeaSuccess(OffsetHolder oh) {
        if (mode == 5 && adapter != null) {
            final List<DrawIdea> members = adapter.getIdeas();
            if (members != null) {
                int foundIndex = -1;
                for (int i = 0; i < members.size(); i++) {
                    DrawIdea draw = members.get(i);
                    if (draw != null && draw.getId() == oh.offset) {
                        foundIndex = i;
                        break;
                    }
                }
                if (foundIndex >= 0) {
                    members.remove(foundIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onIdeaLongClick(DrawIdea idea) {
        if (itemListener != null) {
            itemListener.onIdeaLongClick(idea);
        }
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onIdeaClick(DrawIdea idea) {
        if (itemListener != null) {
            itemListener.onIdeaClick(idea);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        loadingMore = false;
        recyclerView.setError();
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.showToast(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.showToast(ResourceHelper.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIdeaList(IdeaFlag ideaFlag) {
        if (ideaFlag.idea == null || mode != 5) {
            return;
        }
        List<DrawIdea> items = adapter.getIdeas();
        boolean modified = false;
        int idx = -1;
        for (int i = 0; i < items.size(); i++) {
            DrawIdea item = items.get(i);
            if (item.getId() == ideaFlag.idea.getId()) {
                modified = true;
                idx = i;
            }
        }
        if (ideaFlag.flag) {
            if (!modified) {
                pendingNotify = true;
                adapter.addIdeaAtTop(ideaFlag.idea);
            }
        } else {
            if (modified && idx >= 0 && idx < items.size()) {
                pendingNotify = true;
                adapter.removeIdea(idx);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mode != 5 || !pendingNotify) {
            return;
        }
        pendingNotify = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface CountListener {
        void onCountChanged(int count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateIdea(IdeaHolder ideaHolder) {
        if (mode != 5 || ideaHolder == null) {
            return;
        }
        final DrawIdea updated = ideaHolder.idea;
        if (updated == null) {
            return;
        }
        if (adapter == null || adapter.getIdeas() == null) {
            return;
        }
        for (int i = 0; i < adapter.getIdeas().size(); i++) {
            DrawIdea idea = adapter.getIdeas().get(i);
            if (idea.getId() != updated.getId()) {
                continue;
            }
            idea.setName(updated.getName());
            idea.setSummary(updated.getSummary());
            String cover = updated.getCoverUrl();
            if (cover != null && !cover.startsWith(StringCipher.decrypt(""))
                    && !cover.startsWith(StringCipher.decrypt(""))) {
                cover = AppPreferences.getStringByKey(StringCipher.decrypt(""), "") + cover;
            }
            idea.setCoverUrl(cover);
            idea.setIsActive(updated.getIsActive());
            idea.setActiveStartTime(updated.getActiveStartTime());
            idea.setActiveEndTime(updated.getActiveEndTime());
            idea.setContent(updated.getContent());
            idea.setFullContent(updated.getFullContent());
            idea.setDraftId(updated.getDraftId());
            idea.setDraftUrl(updated.getDraftUrl());
            idea.setStatus(updated.getStatus());
            break;
        }
        adapter.notifyDataSetChanged();
    }
}
