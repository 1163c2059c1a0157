/*
 * Shows one topic's works in a two-column staggered grid and pages them from the server, with
 * pull-to-refresh, scroll-triggered loading, a sort-order popup and long-press moderation actions.
 * Every list request goes through requestTopicList, which sends orderType, pageNum, topicId and
 * the pageIndex cursor to the presenter. The reply comes back in onSuccess or onFail: code 101004
 * is the list, and the other codes are action results that change currentWork in place. The
 * loading flag lets only one list request run at a time, and pageNum and pageIndex carry the
 * paging position between calls. bindViews must run before initViews and initData, which use the
 * views it looks up, and setTopicArgs must come before both for its values to reach the header and
 * the adapter.
 */
package net.melteria.draw.fragments;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicCompetitiveParam;
import net.melteria.draw.net.param.topic.TopicListByTypeParam;
import net.melteria.draw.net.param.topic.TopicSetTopParam;
import net.melteria.draw.net.param.topic.TopicUnCompetitiveParam;
import net.melteria.draw.net.param.topic.TopicWorkRemoveParam;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.TopicOptsDialog;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.event.TaggedPoint;
import app.event.PageRange;
import app.event.WorkPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles both list replies and action replies as a ResultCallback, clicks from the header and the
 * options dialog as a click listener, and long presses on grid items.
 */
public class TopicDetailFragment extends MLazyLoadFragment implements ResultCallback<ResultBase>, View.OnClickListener, View.OnLongClickListener {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;
    private View headerView;
    private TextView orderTypeText;
    private TextView changeOrderTypeText;
    private RecommendAdapter adapter;
    /**
     * Order mode sent with each list request and given to the adapter; the popup sets 5, 6 or 2,
     * setTopicArgs may set any value, and 3 also makes a successful code 101010 reply drop the
     * work from the list.
     */
    private int orderType = 1;
    /**
     * Server paging cursor; reset to its starting value on refresh and whenever a reply carries an
     * empty cursor.
     */
    private String pageIndex = StringCipher.decrypt("XVA=");
    /**
     * One-based page counter; page 1 replaces the adapter's content, and later pages append to it.
     */
    private int pageNum = 1;
    /**
     * Placeholder topic id that is used until setTopicArgs replaces it with the topic's real id.
     */
    private int topicId = 5;
    private NetContract.Presenter presenter;
    /**
     * True while a list request is in flight; loadMore and the refresh listener do nothing while
     * it is set, and onSuccess or onFail for code 101004 clears it.
     */
    private boolean loading = false;
    /**
     * Set by a matching TaggedPoint event; the next list reply answers it with a WorkPage that
     * carries eventLabel, and then the flag is cleared.
     */
    private boolean shouldPostEvent = false;
    private String eventLabel = "";
    private TopicBean.DataBean topicData;
    private TopicOptsDialog optsDialog;
    /**
     * Work chosen by the last long press; the options dialog handlers and the action branches of
     * onSuccess all act on it.
     */
    private Work currentWork;
    /**
     * Counts list replies in a row that came back empty while still reporting more pages;
     * automatic follow-up requests stop once it passes 10.
     */
    private int autoLoadCount;

    @Override
    protected void initViews() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Goes through loadMore so that the loading guard also covers load-more from the
                // layout.
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh that arrives while a request runs is ignored, so pageNum is not reset
                // under a reply that is still pending.
                if (loading) {
                    return;
                }
                // Turns load-more back on after setNoMoreData(true) switched it off at the last
                // page.
                if (TopicDetailFragment.this.refreshLayout.isLoadmoreFinished()) {
                    TopicDetailFragment.this.refreshLayout.setNoMoreData(false);
                }
                // Resets the cursor and page before the request, so that onSuccess treats the
                // reply as page 1 and replaces the list.
                pageIndex = StringCipher.decrypt("XVA=");
                pageNum = 1;
                loading = true;
                requestTopicList();
            }
        });
        // Retry calls autoRefresh, so it goes through the refresh listener above and gets the same
        // reset.
        emptyView.setRetryHandler(() -> refreshList());
        headerView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After the last page, scrolling requests nothing more.
                if (refreshLayout.isLoadmoreFinished()) {
                    return;
                }
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] numbers = new int[layoutManager.getSpanCount()];
                // The layout manager fills one last-visible position per span, but only the first
                // column's position is checked.
                layoutManager.findLastVisibleItemPositions(numbers);
                // Loads ahead when the first column is within four items of the end; with 20
                // items, a position of 16 or more calls loadMore.
                if (numbers[0] >= adapter.getItemCount() - 4) {
                    loadMore();
                }
            }
        });
        // The adapter gets orderType and topicId as they are now, since both are ints, so it only
        // sees them if setTopicArgs ran before this point.
        adapter = new RecommendAdapter(2, orderType, topicId, 5235, true, getContext(), this);
        adapter.setSourceInfo(2, 1);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        // Needs orderTypeText, which bindViews looks up, so the label matches the starting
        // orderType.
        updateOrderText();
    }

    @Override
    protected void bindViews(View view) {
        // Creates the presenter here, and every request path in this class uses it.
        presenter = new NetPresenter(this);
        recyclerView = view.findViewById(R.id.rv_topic_detail);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.view_no_data);
        headerView = view.findViewById(R.id.layout_header);
        orderTypeText = view.findViewById(R.id.tv_orderType);
        changeOrderTypeText = view.findViewById(R.id.tv_changeOrderType);
        // Header visibility is decided once, from orderType at bind time; choosing another order
        // later does not hide the header.
        if (orderType == 5) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
        if (!lazyEnabled) {
            return;
        }
        // Clearing the base-class flag makes the first list load happen only once.
        lazyEnabled = false;
        loading = true;
        requestTopicList();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (adapter != null) {
            // Rebinds the items already loaded each time the lazy-load hook fires.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeId) {

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_detail, container, false);
    }

    private void showUnCompetitiveDialog(final Work work) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringCipher.decrypt("lu7+g8XK"))
                .setMessage(StringCipher.decrypt("l8DAgc/qic/vkuv6mM/4itzLlNz1i+fglMv+htzahOPgjdbZhtfLmfjKgfHnjtXx"))
                .setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the work's faction work id with the current topicId; the result
                        // comes back through onSuccess or onFail under the param's code.
                        TopicUnCompetitiveParam param = new TopicUnCompetitiveParam(work.getFactionWorkId(), topicId);
                        presenter.post(param);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showRemoveDialog(final Work work) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringCipher.decrypt("lu7+g8XK"))
                .setMessage(StringCipher.decrypt("l8DAgc/qic/vkdH2lt3Fitn9lfLois/vl+TLiMz8hcjMjsnPiOnUlfH5i93v"))
                .setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the removal request for this work in this topic; on success,
                        // onSuccess drops currentWork, not the work passed in here.
                        TopicWorkRemoveParam param = new TopicWorkRemoveParam(work.getFactionWorkId(), topicId);
                        presenter.post(param);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onSuccess(IParam param, ResultBase base) {
        if (101004 == param.code()) {
            WorksResult result = (WorksResult) base;
            // Local variable that shadows the field; the field is updated only through
            // this.pageIndex.
            String pageIndex = result.getPageIndex();
            if (TextUtils.isEmpty(pageIndex)) {
                this.pageIndex = StringCipher.decrypt("XVA=");
            } else {
                this.pageIndex = pageIndex;
            }
            boolean shouldRequestMore = false;
            // Once the server reports no more pages, further load-more is blocked by the refresh
            // layout, and a pending event request with no appended works to send is answered with
            // an empty page so the listener is not left waiting.
            if (!result.isHasMore()) {
                refreshLayout.setNoMoreData(true);
                if (shouldPostEvent && (pageNum == 1 || result.getWorks() == null || result.getWorks().isEmpty())) {
                    shouldPostEvent = false;
                    EventBus.getDefault().post(new WorkPage(false, 5235, null, eventLabel));
                }
            }
            // For page 1, a non-empty reply replaces the content and resets the auto-load count,
            // an empty final reply is still stored, and an empty reply with more pages left keeps
            // the old content and asks for the next page.
            if (pageNum == 1) {
                if (result.getWorks() != null && result.getWorks().size() > 0) {
                    autoLoadCount = 0;
                    adapter.setWorksResult(result);
                } else {
                    if (!result.isHasMore()) {
                        adapter.setWorksResult(result);
                    } else {
                        shouldRequestMore = true;
                    }
                }
            } else {
                // For later pages, works are appended, and a pending event request is answered
                // with exactly the works just added.
                if (result.getWorks() != null && result.getWorks().size() > 0) {
                    autoLoadCount = 0;
                    adapter.addWorks(result.getWorks());
                    if (shouldPostEvent) {
                        shouldPostEvent = false;
                        EventBus.getDefault().post(new WorkPage(true, 5235, result.getWorks(), eventLabel));
                    }
                } else {
                    if (result.isHasMore()) {
                        shouldRequestMore = true;
                    }
                }
            }
            // Loading is cleared before the follow-up below, because otherwise loadMore would
            // return at its guard.
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loading = false;
            // pageNum advances after every list reply, empty ones included, so a follow-up asks
            // for the next page rather than the same one.
            pageNum++;
            if (shouldRequestMore) {
                // For example, page 1 comes back empty with more pages left: pageNum becomes 2,
                // autoLoadCount becomes 1 and page 2 is requested; after ten such replies in a row
                // the count reaches 11 and the requests stop.
                autoLoadCount++;
                if (autoLoadCount <= 10) {
                    loadMore();
                }
            }
        } else {
            // Action replies update currentWork's flags locally rather than reloading the list, so
            // currentWork must still be the work the dialog was opened for.
            if (param.code() == 101010) {
                currentWork.setIsBoutique(false);
                ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevvn8zg"), ToastHelper.ToastType.SUCCESS);
                // In order mode 3, a work that loses its boutique flag is also removed from the
                // list.
                if (orderType == 3) {
                    removeWork(currentWork);
                }
            } else if (param.code() == 101009) {
                currentWork.setIsBoutique(true);
                ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevvn8zg"), ToastHelper.ToastType.SUCCESS);
            } else if (param.code() == 101008) {
                // Flips the flag from its current value, matching the request showSetTopDialog
                // chose from that same value.
                currentWork.setIsToped(!currentWork.getIsToped());
                ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevvn8zg"), ToastHelper.ToastType.SUCCESS);
            } else if (param.code() == 101007) {
                removeWork(currentWork);
                ToastHelper.show(StringCipher.decrypt("lenOjfjUh+H+kevvn8zg"), ToastHelper.ToastType.SUCCESS);
            }
            // Redraws after every action reply, including codes that are not handled above.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the work from the adapter's backing list by equals; does nothing when no result has
     * been loaded yet.
     */
    private void removeWork(Work currentWork) {
        if (adapter.getWorksResult() != null && adapter.getWorksResult().getWorks() != null) {
            adapter.getWorksResult().getWorks().remove(currentWork);
        }
    }

    /**
     * Public entry point; autoRefresh fires the refresh listener, and the call does nothing before
     * bindViews has run.
     */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void showSetTopDialog(Work work) {
        // The message and the request mode are both chosen from the current isToped value: 2 when
        // the work is already topped and 1 when it is not.
        String message = work.getIsToped() ? StringCipher.decrypt("l8DAgc/qic/vke7mlsbpidnPmcDfi+T2n8zv") : StringCipher.decrypt("l8DAgc/qic/vkuv6mM/4itzLlNz1i+fgl83eiM/ShOD2htLr");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringCipher.decrypt("lu7+g8XK"))
                .setMessage(message)
                .setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TopicSetTopParam param = new TopicSetTopParam(work.getFactionWorkId(), work.getIsToped() ? 2 : 1, topicId);
                        presenter.post(param);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showCompetitiveDialog(final Work work) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringCipher.decrypt("lu7+g8XK"))
                .setMessage(StringCipher.decrypt("l8DAgc/qic/vkuv6mM/4itzLlNz1i+fglfrQhtzahOD2htLr"))
                .setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TopicCompetitiveParam param = new TopicCompetitiveParam(work.getFactionWorkId(), topicId);
                        presenter.post(param);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same as refresh; used by the empty view's retry handler.
     */
    private void refreshList() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * topicData must not be null, because its id is read here; its level later decides whether
     * long presses open the options dialog.
     */
    public void setTopicArgs(int orderType, TopicBean.DataBean topicData) {
        this.orderType = orderType;
        this.topicData = topicData;
        this.topicId = topicData.getId();
    }

    /**
     * Sends the current cursor and page; callers set loading before calling this.
     */
    private void requestTopicList() {
        TopicListByTypeParam param = new TopicListByTypeParam(orderType, pageNum, topicId, pageIndex);
        presenter.get(param);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header:
                // Builds a new popup on each header click; every choice sets orderType, updates
                // the label, scrolls to the top and auto-refreshes, so the refresh listener resets
                // the paging.
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_order, null);
                orderPopup = new PopupHelper.PopupBuilder(getContext())
                        .setView(contentView)
                        .setSize(DeviceUtils.dpToPx(140.0F), DeviceUtils.dpToPx(110.0F))
                        .build();
                TextView timeText = contentView.findViewById(R.id.tv_time);
                timeText.setText(StringCipher.decrypt("lv3CgfDYhurDksfs"));
                timeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderType = 5;
                        updateOrderText();
                        if (refreshLayout != null) {
                            recyclerView.scrollToPosition(0);
                            refreshLayout.autoRefresh();
                        }
                        orderPopup.dismiss();
                    }
                });
                TextView reverseText = contentView.findViewById(R.id.tv_time_desc);
                reverseText.setText(StringCipher.decrypt("lv3Cgv34hurDksfs"));
                reverseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderType = 6;
                        updateOrderText();
                        if (refreshLayout != null) {
                            recyclerView.scrollToPosition(0);
                            refreshLayout.autoRefresh();
                        }
                        orderPopup.dismiss();
                    }
                });
                TextView otherText = contentView.findViewById(R.id.tv_hot);
                otherText.setText(StringCipher.decrypt("l/XVjcPoh+nVksfs"));
                otherText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderType = 2;
                        updateOrderText();
                        if (refreshLayout != null) {
                            recyclerView.scrollToPosition(0);
                            refreshLayout.autoRefresh();
                        }
                        orderPopup.dismiss();
                    }
                });
                // Appends a marker to the choice that is currently selected; order modes 1 and 3
                // mark none of the three.
                if (orderType == 5) {
                    timeText.setText(timeText.getText() + StringCipher.decrypt("UEFORIP4+w=="));
                } else if (orderType == 2) {
                    otherText.setText(otherText.getText() + StringCipher.decrypt("UEFORIP4+w=="));
                } else if (orderType == 6) {
                    reverseText.setText(reverseText.getText() + StringCipher.decrypt("UEFORIP4+w=="));
                }
                // Lines up the popup's right edge with the header's right edge; a 360 px header
                // and a 280 px popup give an x offset of 80.
                int offset = headerView.getWidth() - DeviceUtils.dpToPx(140.0F);
                orderPopup.showAsDropDown(headerView, offset, 0);
                break;
            case R.id.tv_set_top:
                // currentWork was set by onLongClick before the options dialog that sent this
                // click was shown.
                showSetTopDialog(currentWork);
                dismissOptsDialog();
                break;
            case R.id.tv_set_competitive:
                // The same button removes or adds the boutique flag, depending on the work's
                // current state.
                if (currentWork.getIsBoutique()) {
                    showUnCompetitiveDialog(currentWork);
                } else {
                    showCompetitiveDialog(currentWork);
                }
                dismissOptsDialog();
                break;
            case R.id.tv_del:
                showRemoveDialog(currentWork);
                dismissOptsDialog();
                break;
        }
    }

    /**
     * Kept as a field so the choice handlers inside the popup can dismiss it.
     */
    PopupHelper orderPopup;

    private void dismissOptsDialog() {
        if (optsDialog != null) {
            optsDialog.dismiss();
        }
    }

    private void updateOrderText() {
        if (orderType == 5) {
            // Any order mode other than 5 or 6 shows the same label as popup choice 2.
            orderTypeText.setText(StringCipher.decrypt("lv3CgfDYhurDksfs"));
        } else if (orderType == 6) {
            orderTypeText.setText(StringCipher.decrypt("lv3Cgv34hurDksfs"));
        } else {
            orderTypeText.setText(StringCipher.decrypt("l/XVjcPoh+nVksfs"));
        }
    }

    /**
     * Single gate for extra pages, called by the layout, the scroll listener, automatic follow-ups
     * and TaggedPoint events.
     */
    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        requestTopicList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the fragment is destroyed.
        presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter when the view is destroyed.
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // A failed list request stops both indicators and clears loading, so a later scroll or
        // refresh can retry; the current content stays in place.
        if (101004 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            if (e.isLoginExpired()) {
                // The recycler is put into its error state only when the failure is an expired
                // login.
                recyclerView.setError();
            }
            loading = false;
        } else {
            // A failed action leaves currentWork unchanged and shows the server's message when
            // there is one.
            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(TaggedPoint taggedPoint) {
        // Reacts only when x is 5235 and y matches the current orderType; if a request is already
        // running, loadMore returns but the flag stays set, so the pending reply answers the
        // event.
        if (taggedPoint.x == 5235 && taggedPoint.y == orderType) {
            shouldPostEvent = true;
            eventLabel = taggedPoint.label;
            loadMore();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.recommend_item) {
            if (topicData != null) {
                // Only topics whose level is 2 or more open the options dialog, and only for item
                // views whose tag is a Work.
                if (topicData.getLevel() >= 2) {
                    Object target = v.getTag(R.id.recommend_item);
                    if (target != null && target instanceof Work) {
                        currentWork = (Work) target;
                        optsDialog = TopicOptsDialog.newInstance(currentWork, orderType, topicData.getType());
                        optsDialog.setClickListener(this);
                        optsDialog.showDialog(getFragmentManager());
                    }
                }
            }
        }
        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWorkLikeCount(PageRange pageRange) {
        // Passes like-count updates to the adapter only once it exists and only for page numbers
        // above zero.
        if (adapter != null && pageRange.page > 0) {
            adapter.updateLikeState(pageRange.page, pageRange.count, pageRange.total);
        }
    }
}
