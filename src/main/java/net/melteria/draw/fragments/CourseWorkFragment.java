/*
 * Loads the works attached to a course into a two-column staggered grid, with pull-to-refresh and
 * load-more. setCourseAndRefresh stores the course and starts an auto-refresh, which resets
 * pageIndex to firstPage and calls requestWorks. Load-more calls requestWorks with the current
 * pageIndex. The loading flag keeps to one request in flight; onSuccess and onFail clear it and
 * close both refresh indicators. A MarkerOne event reloads the list from the first page.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaDetailWorkAdapter;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.result.CourseWorkListResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.course.CourseDetailWorkListParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.event.MarkerOne;
import app.event.WorkPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class CourseWorkFragment extends BaseFragment implements View.OnClickListener, ResultCallback<CourseWorkListResult> {
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private DrawIdeaDetailWorkAdapter workAdapter;
    private NoDataAndErrorDataView emptyView;
    private NetPresenter presenter;
    /**
     * Passed to the adapter and carried in every WorkPage event.
     */
    private final int workType = 9241;
    private final int firstPage = 1;
    /**
     * When true, the next non-first-page result is also posted as a WorkPage event tagged with
     * eventKey, and the flag is then cleared.
     */
    private boolean needsNotify = false;
    private String eventKey = "";

    /**
     * The page that requestWorks asks for next. It is incremented after every non-null successful
     * response.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    private boolean loading = false;//是否正在加载
    private CourseModel courseModel;

    public static CourseWorkFragment newInstance() {
        CourseWorkFragment fragment = new CourseWorkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestWorks() {
        // Drops overlapping requests. Callers that reset pageIndex check loading first, so a
        // pending load-more keeps its page.
        if (loading) {
            return;
        }
        loading = true;
        // courseModel must already be set, because its id is read here without a check.
        CourseDetailWorkListParam param = new CourseDetailWorkListParam(courseModel.getId(), pageIndex);
        presenter.get(param);
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void bindViews(View view) {
        presenter = new NetPresenter(this);
        refreshLayout = ((SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout));
        emptyView = ((NoDataAndErrorDataView) view.findViewById(R.id.view_no_data));
        recyclerView = ((EmptyRecyclerView) view.findViewById(R.id.recylerview));
        // Two columns laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        workAdapter = new DrawIdeaDetailWorkAdapter(getActivity(), workType, 1, true, 8);
        // Stable ids, together with the removed item animator, keep items from animating when the
        // adapter replaces or appends its data.
        workAdapter.setHasStableIds(true);
        recyclerView.setAdapter(workAdapter);
        recyclerView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh while a request is in flight only closes the spinner. The page is not
                // reset, so the pending request keeps its page.
                if (loading) {
                    CourseWorkFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                pageIndex = firstPage;
                // Clears an earlier end-of-list flag so load-more works again after the refresh.
                CourseWorkFragment.this.refreshLayout.setNoMoreData(false);
                requestWorks();
            }

        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page left in pageIndex by the last success. If a request is already
                // in flight, this call is dropped, and the indicator closes when that request
                // completes.
                requestWorks();
            }
        });
    }


    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_course_works, container, false);
    }

    @Override
    public void onSuccess(IParam param, CourseWorkListResult courseWorkListResult) {
        // Handles only its own request code, so loading is cleared only for that code.
        if (114009 == param.code()) {
            loading = false;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (courseWorkListResult != null) {
                // The first page replaces the list even when empty, leaving the empty view
                // showing. The refresh has already cleared the no-more-data flag of an earlier empty page.
                if (pageIndex == firstPage) {
                    // setWorks replaces the list, and appendWorks adds to it.
                    workAdapter.setWorks(courseWorkListResult.getData());
                } else if (courseWorkListResult.getData() != null && courseWorkListResult.getData().size() != 0) {
                    workAdapter.appendWorks(courseWorkListResult.getData());
                    if (needsNotify) {
                        needsNotify = false;
                        EventBus.getDefault().post(new WorkPage(true, workType, courseWorkListResult.getData(), eventKey));
                    }
                } else {
                    refreshLayout.setNoMoreData(true);
                    if (needsNotify) {
                        needsNotify = false;
                        EventBus.getDefault().post(new WorkPage(false, workType, null, eventKey));
                    }
                }
                // Advances even after an empty page: an empty page 3 sets no-more-data and leaves
                // pageIndex at 4.
                pageIndex++;
            } else {
                // A null result leaves pageIndex unchanged, so the next load asks for the same
                // page again.
                ToastHelper.showToast(ResourceHelper.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
            }
        }
    }

    public void scrollToTop() {
        try {
            // Scrolls only when the adapter has items. Any exception is printed instead of being
            // thrown.
            if (recyclerView != null && recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
                recyclerView.computeScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCourseAndRefresh(CourseModel courseModel) {
        this.courseModel = courseModel;
        // autoRefresh fires the refresh listener, which asks for page 1. refreshLayout must
        // already exist, so this must come after bindViews.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released when the view is destroyed; bindViews creates a new presenter with the next
        // view.
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        // Cleared for every failed request, whatever its code, so later requests are not blocked.
        loading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (114009 == param.code()) {
            // The exception message is appended after a separator only when it is non-empty.
            ToastHelper.showToast(ResourceHelper.getString(R.string.load_fail) + (TextUtils.isEmpty(exception.getMessage()) ? "" : (StringCipher.decrypt("Sg==") + exception.getMessage())), ToastHelper.ToastType.ERROR);
        }
    }


    @Override
    protected void onThemeChanged(Resources.Theme theme, int currThemeResId) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCourseWorkListEvent(MarkerOne flag) {
        // Ignored while a request is in flight, so a pending load-more keeps its page. Otherwise
        // the list restarts from the first page.
        if (loading) {
            return;
        }
        pageIndex = firstPage;
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        requestWorks();
    }

}
