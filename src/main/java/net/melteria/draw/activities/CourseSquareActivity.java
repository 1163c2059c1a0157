/*
 * Shows a two-column course screen that is filled by paged network requests and kept in step with
 * course events from the EventBus. Pull-to-refresh, the retry view and the first automatic refresh
 * all go through refresh(), which resets page to 1. Load-more requests the current page, and
 * onSuccess advances page after each response it handles. The first page's response becomes
 * mainModel and is handed to the adapter, while later pages only add recommendations. The two
 * @Subscribe handlers rewrite mainModel's learned and collection lists in place and rebind adapter
 * position 2, so they do nothing until a first page has arrived.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.course.CourseMainAdapter;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.result.CourseMainResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.course.CourseMainParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.CourseMainItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.state.ResourceKeys;

import app.event.CourseHolder;
import app.event.CourseFlag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class CourseSquareActivity extends BaseActivity implements View.OnClickListener, ResultCallback<CourseMainResult> {

    private TopBar topBar;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView emptyView;

    private CourseMainAdapter adapter;
    private NetPresenter presenter;
    /**
     * Number of the next page to request. It starts at 1 and only onSuccess advances it, so a
     * failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * These are the data from the most recent first-page response. The event handlers edit its
     * learned and collection lists in place, and those lists are the ones the adapter shows.
     */
    private CourseMainResult.CourseMainModel mainModel;

    public static void launch(Context context) {
        Intent intent = new Intent(context, CourseSquareActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts over from the first page, setting the adapter's selected tab to 6 before the request
     * goes out.
     */
    private void refresh() {
        if (adapter != null) {
            adapter.setSelectedTab(6);
        }
        page = 1;
        requestPage();
    }

    /**
     * Sends one request for the current page. The answer comes back in onSuccess or onFail,
     * because this activity is the presenter's callback.
     */
    private void requestPage() {
        CourseMainParam param = new CourseMainParam(page);
        presenter.get(param);
    }

    /**
     * Keeps the collection list in step when a course is collected (flag true) or uncollected.
     * Both marker entries are taken out first, then the course's old entry is removed by id. On
     * collect the course is put at the front and a fresh -2 is appended, so it is never listed
     * twice. Example: [A, B, -2] with B collected becomes [A, B], then [A], then [B, A], then [B,
     * A, -2].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseCollectEvent(CourseFlag event) {
        if (mainModel != null) {
            if (mainModel.getCollection() != null && mainModel.getCollection().size() > 0) {
                // Placeholder entries: -3 stands for an empty list, -2 follows a non-empty one
                int idxDefault = -1;
                int idxAdd = -1;
                int idx = -1;
                // Records the last index of each marker id, so the removals below take out at most
                // one of each.
                for (int i = 0; i < mainModel.getCollection().size(); i++) {
                    if (-3 == mainModel.getCollection().get(i).getId()) {
                        idxDefault = i;
                    }
                    if (-2 == mainModel.getCollection().get(i).getId()) {
                        idxAdd = i;
                    }
                }
                if (idxDefault >= 0) {
                    mainModel.getCollection().remove(idxDefault);
                }
                if (idxAdd >= 0) {
                    mainModel.getCollection().remove(idxAdd);
                }
                // Matches by id, so a different CourseModel object for the same course still
                // counts. Only the first match is removed.
                for (int i = 0; i < mainModel.getCollection().size(); i++) {
                    if (event.course.getId() == mainModel.getCollection().get(i).getId()) {
                        idx = i;
                        break;
                    }
                }
                if (idx >= 0) {
                    mainModel.getCollection().remove(idx);
                }
                if (event.flag) {
                    if (mainModel.getCollection().size() == 0) {
                        mainModel.getCollection().add(event.course);
                    } else {
                        mainModel.getCollection().add(0, event.course);
                    }
                    mainModel.getCollection().add(new CourseModel(-2));
                }
                // A list emptied here, for example by uncollecting its only course, gets a lone -3
                // entry.
                if (mainModel.getCollection().size() == 0) {
                    mainModel.getCollection().add(new CourseModel(-3));
                }
            } else {
                if (mainModel.getCollection() == null) {
                    mainModel.setCollection(new ArrayList<>());
                }
                if (event.flag) {
                    mainModel.getCollection().add(event.course);
                    mainModel.getCollection().add(new CourseModel(-2));
                } else {
                    mainModel.getCollection().add(new CourseModel(-3));
                }
            }
            // The learned list also needs its -3 entry when empty, because the first page adds no
            // markers at all when both lists came back empty.
            if (mainModel.getLearned() == null) {
                mainModel.setLearned(new ArrayList<>());
            }
            if (mainModel.getLearned().size() == 0) {
                mainModel.getLearned().add(new CourseModel(-3));
            }
            // Only adapter position 2 is rebound; other rows keep their current binding.
            adapter.notifyItemChanged(2);
        }
    }

    /**
     * Moves the event's course to the front of the learned list, adding it if it is absent, with
     * the same marker clean-up as the collect handler. There is no removal case here, so
     * afterwards the list always ends with -2. It also gives the collection list its -3 entry if
     * it would otherwise be empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseLearnedEvent(CourseHolder event) {
        if (mainModel != null) {
            if (mainModel.getLearned() != null && mainModel.getLearned().size() > 0) {
                int idxDefault = -1;
                int idxAdd = -1;
                int idx = -1;
                for (int i = 0; i < mainModel.getLearned().size(); i++) {
                    if (-3 == mainModel.getLearned().get(i).getId()) {
                        idxDefault = i;
                    }
                    if (-2 == mainModel.getLearned().get(i).getId()) {
                        idxAdd = i;
                    }
                }
                if (idxDefault >= 0) {
                    mainModel.getLearned().remove(idxDefault);
                }
                if (idxAdd >= 0) {
                    mainModel.getLearned().remove(idxAdd);
                }
                for (int i = 0; i < mainModel.getLearned().size(); i++) {
                    if (event.course.getId() == mainModel.getLearned().get(i).getId()) {
                        idx = i;
                        break;
                    }
                }
                if (idx >= 0) {
                    mainModel.getLearned().remove(idx);
                }
                if (mainModel.getLearned().size() == 0) {
                    mainModel.getLearned().add(event.course);
                } else {
                    mainModel.getLearned().add(0, event.course);
                }
                mainModel.getLearned().add(new CourseModel(-2));
            } else {
                // Replaces a null or empty list with a new one that holds just the course and its
                // -2 entry.
                mainModel.setLearned(new ArrayList<>());
                mainModel.getLearned().add(event.course);
                mainModel.getLearned().add(new CourseModel(-2));
            }
            if (mainModel.getCollection() == null) {
                mainModel.setCollection(new ArrayList<>());
            }
            if (mainModel.getCollection().size() == 0) {
                mainModel.getCollection().add(new CourseModel(-3));
            }
            adapter.notifyItemChanged(2);
        }
    }

    @Override
    protected void bindListener() {

        topBar.showRightText();
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ResourceKeys.courseUrl in WebViewActivity, tagged with the COURSE link
                // source.
                WebViewActivity.startWithContextAndFlag(mActivity, "", ResourceKeys.courseUrl, false, VerifyLinkSource.COURSE);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No page reset here, because page already points past the last page loaded.
                requestPage();
            }
        });
        emptyView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // Starts the refresh animation, which fires the OnRefreshListener bound in bindListener
        // and so loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        // Reports an analytics event whose name is decrypted at run time.
        TalkingDataSDK.onEvent(mActivity,StringCipher.decrypt("Ew4bFhIVPgQPHQ8vABEGCzsVAgAKBQ=="), 0, null);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new NetPresenter(this);
        adapter = new CourseMainAdapter(mActivity);

        topBar = findViewById(R.id.topBar);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.view_no_data);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Items of viewTypeItem take one of the two columns; every other view type fills the whole
        // row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == CourseMainAdapter.viewTypeItem) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new CourseMainItemSpaceDecoration(2));
        recyclerView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Handles only responses whose param code is 114001; any other code leaves the refresh
     * indicators running and page unchanged. A null data block also returns without advancing
     * page. An empty recommend list turns load-more off, and nothing in this class turns it back
     * on.
     */
    @Override
    public void onSuccess(IParam param, CourseMainResult result) {
        if (param.code() == 114001) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            CourseMainResult.CourseMainModel data = result.getData();
            if (data == null) {
                return;
            }
            // Only the first page replaces mainModel; later pages are used just for their
            // recommendations.
            if (page == 1) {
                mainModel = data;
            }
            if (data.getRecommend() == null || data.getRecommend().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
            }
            if (page == 1) {
                // When both lists are empty or null, no markers are added. Otherwise each list
                // gets -2 after its courses, or a lone -3 if it is empty. Example: learned [A] and
                // collection [] become [A, -2] and [-3].
                if ((mainModel.getLearned() == null || mainModel.getLearned().size() == 0) && (mainModel.getCollection() == null || mainModel.getCollection().size() == 0)) {
                } else {
                    if (mainModel.getLearned() == null) {
                        mainModel.setLearned(new ArrayList<>());
                    }
                    if (mainModel.getLearned().size() > 0) {
                        mainModel.getLearned().add(new CourseModel(-2));
                    } else {
                        mainModel.getLearned().add(new CourseModel(-3));
                    }
                    if (mainModel.getCollection() == null) {
                        mainModel.setCollection(new ArrayList<>());
                    }
                    if (mainModel.getCollection().size() > 0) {
                        mainModel.getCollection().add(new CourseModel(-2));
                    } else {
                        mainModel.getCollection().add(new CourseModel(-3));
                    }
                }
                adapter.setMainModel(mainModel);
                // The adapter is set again on every first-page load, so the whole list is rebound
                // with the new model.
                recyclerView.setAdapter(adapter);
            } else {
                // Pages after the first only hand their recommendations to the adapter.
                adapter.appendRecommend(data);
            }
            page++;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and undoes the EventBus registration made in initView.
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // On a first-page failure the adapter is attached first if none is set, then the list is
        // put into its error state. Failures of later pages only show the toast.
        if (page == 1 && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        if (page == 1) {
            recyclerView.setError();
        }
        // The reason is appended after a decrypted prefix only when the exception has a non-empty
        // message; otherwise an empty string fills the format slot.
        ToastHelper.show(String.format(ResourceHelper.getString(R.string.load_fail_with_reason), TextUtils.isEmpty(e.getMessage()) ? "" : StringCipher.decrypt("n93i") + e.getMessage()));
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_course_square);
    }
}
