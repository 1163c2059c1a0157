/*
 * Shows a paged list of courses, either learned or collected, chosen by an int passed to
 * newInstance and read back in initData. bindViews must run before initViews and initData, because
 * both use the views and presenter it assigns. Pull-to-refresh, load-more and retry all go through
 * loadData, which sends one page request through the presenter. onSuccess and onFail report back
 * and share the page counter with loadData. The counter resets to 1 on refresh and only advances
 * after a successful response, so it decides whether results replace or extend the list.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.course.CourseAllCollectedAdapter;
import net.melteria.draw.model.course.result.CourseLearnedResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.course.CourseCollectedListParam;
import net.melteria.draw.net.param.course.CourseLearnedListParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.crypto.StringCipher;

public class AllCollectedCourseFragment extends BaseFragment implements ResultCallback<CourseLearnedResult> {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;
    private CourseAllCollectedAdapter adapter;
    private NetPresenter presenter;
    private int page = 1; //页码
    private int pageSize = 20;
    private int listType = 0; // 0 已学习, 1 已收藏

    public AllCollectedCourseFragment() {

    }

    /**
     * The same cipher-text key is used here and in initData, so the two must stay identical for
     * the type to arrive.
     */
    public static AllCollectedCourseFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringCipher.decrypt("BBgeAQ=="), type);
        AllCollectedCourseFragment fragment = new AllCollectedCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loadData() {
        // Any listType other than 0 falls through to the collected-list request.
        if (listType == 0) {
            CourseLearnedListParam courseListParam = new CourseLearnedListParam(page);
            presenter.get(courseListParam);
        } else {
            CourseCollectedListParam courseListParam = new CourseCollectedListParam(page);
            presenter.get(courseListParam);
        }
    }

    @Override
    protected void initViews() {

        // A refresh restarts at page 1 and turns load-more back on, because onSuccess switches it
        // off when a page comes back empty.
        refreshLayout.setOnRefreshListener((RefreshLayout layout) -> {
            page = 1;
            refreshLayout.setEnableLoadMore(true);
            loadData();
        });

        // Load-more requests the current page, which onSuccess already advanced past the last page
        // loaded.
        refreshLayout.setOnLoadMoreListener((RefreshLayout refreshLayout1) -> {
            loadData();
        });
        // Retry reloads the same page, since onFail leaves the counter unchanged.
        emptyView.setRetryHandler(() -> {
            loadData();
        });
    }

    @Override
    protected void initData() {
        // Without arguments, listType keeps its default of 0.
        if (getArguments() != null) {
            listType = getArguments().getInt(StringCipher.decrypt("BBgeAQ=="));
        }
        // autoRefresh fires the refresh listener set in initViews, which makes the first request.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindViews(View rootView) {
        presenter = new NetPresenter(this);
        recyclerView = rootView.findViewById(R.id.recylerview);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.view_no_data);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemSpaceDecoration(ScreenUtils.dpToPx(12f)));
        recyclerView.setEmptyView(emptyView);
        // The adapter is not attached yet; it is attached later, when page 1 succeeds or fails.
        adapter = new CourseAllCollectedAdapter(getActivity());

    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int mode) {

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_has_used_collected_course, container, false);
    }

    @Override
    public void onSuccess(IParam param, CourseLearnedResult result) {
        // Both indicators are stopped whichever action started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Only responses whose param code is one of these two values update the list; any other
        // code just stops the indicators.
        if (114002 == param.code() || 114003 == param.code()) {
            // A null or empty page marks the end of the list by turning off load-more.
            if (result.getData() == null || result.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
            }
            // Page 1 replaces the data and reattaches the adapter, and later pages append.
            if (page == 1) {
                adapter.setCourses(result.getData());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addCourses(result.getData());
            }
            // The counter advances even after an empty page; for example, a successful page 1 sets
            // it to 2, so the next load-more asks for page 2.
            page ++;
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
        refreshLayout.finishLoadMore();
        // On a first-page failure, the adapter is attached if it is still missing before the error
        // state is set.
        if (page == 1 && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        if (page == 1) {
            recyclerView.setError();
        }
        if (114002 == param.code() || 114003 == param.code()) {
            // A null or empty exception message is formatted into the text as an empty string.
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.load_fail_with_reason), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : ""));
        }
    }

    /**
     * Adds a fixed gap above every item, including the first.
     */
    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        /**
         * The constructor always overwrites this initial value; bindViews passes 12 dp converted
         * to pixels.
         */
        int space = ResourceHelper.getDimensionPixelSize(R.dimen.dp_2);

        public ItemSpaceDecoration(int space) {
            super();
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = space;
        }
    }

}
