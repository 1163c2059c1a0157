/*
 * Pages through the works attached to one idea and shows them in a two-column staggered grid. The
 * grid can be refreshed, can load more, and can be re-sorted from a header popup. List and remove
 * requests go through a NetPresenter, and its callbacks land in onSuccess and onFail, which branch
 * on the request code. State shared across these paths is the next page number, the sort type and
 * the loading flag, which keeps list requests from overlapping. Bus events can ask for the next
 * page and get the result posted back. Bus events also update like counts and reload an empty list
 * after a work is published to this idea. A long press opens an options dialog that can remove a
 * work after the user confirms.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaDetailWorkAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.events.DrawIdeaActionEvent;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaDetailWorkListResult;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.IdeaDetailWorkListParam;
import net.melteria.draw.net.param.idea.RemoveWorkParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.DrawIdeaWorkOptsDialog;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.event.TaggedPoint;
import event.PublishWorkSuccessEvent;
import app.event.PageRange;
import app.event.WorkPage;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class DrawIdeaDetailWorkFragment extends MLazyLoadFragment implements ResultCallback<ResultBase>, View.OnClickListener, View.OnLongClickListener, DrawIdeaWorkOptsDialog.WorkOptionListener {
    private NetContract.Presenter presenter;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private DrawIdeaDetailWorkAdapter adapter;
    private NoDataAndErrorDataView emptyView;
    /**
     * Value 1 hides the sort header. The popup sets 2, 3 or 4, and updateSortText shows a label
     * for each of these three.
     */
    private int sortType = 1;
    /**
     * Page number the next list request asks for. It is reset to 1 for a refresh and raised by one
     * after every successful list response, including empty ones.
     */
    private int page = 1;
    private int ideaId;
    /**
     * Guards against overlapping requests; set before each list request and cleared when a list
     * response arrives or fails.
     */
    private boolean loading = false;
    /**
     * Set by a matching TaggedPoint event, so that the next response for a page after the first
     * posts a WorkPage event carrying eventParam. A page-1 response leaves it set.
     */
    private boolean notifyPending = false;
    private String eventParam;
    private PopupHelper orderPopup;
    private View headerLayout;
    private TextView orderTypeText;
    /**
     * Long-press options open only when this value is 2 or more; it stays 0 until setPermission is
     * called.
     */
    private int permission = 0;
    private DrawIdeaWorkOptsDialog workOptsDialog;

    /**
     * Starts the refresh layout's own refresh. That runs the onRefresh listener, so the same
     * page-reset and loading checks apply.
     */
    private void refreshData() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Does not check or set loading itself; every caller sets loading to true first.
     */
    private void loadWorkList() {
        IdeaDetailWorkListParam param = new IdeaDetailWorkListParam(ideaId, sortType, page);
        presenter.post(param);
    }

    private void loadMore() {
        if (loading) return;
        loading = true;
        loadWorkList();
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh that starts while a request is in flight sends nothing. The indicator
                // is finished when that pending response arrives, because both callbacks call
                // finishRefresh.
                if (loading) return;
                // Clears a finished load-more state so that load-more works again after the
                // refresh. The scroll listener also depends on this, since it returns early while
                // load-more is finished.
                if (DrawIdeaDetailWorkFragment.this.refreshLayout.isLoadmoreFinished()) {
                    DrawIdeaDetailWorkFragment.this.refreshLayout.setLoadmoreFinished(false);
                }
                // Page 1 makes onSuccess replace the adapter's works instead of appending to them.
                page = 1;
                loading = true;
                loadWorkList();
            }
        });
        // Retry from the error view goes through autoRefresh, so it reloads from page 1.
        emptyView.setRetryHandler(() -> DrawIdeaDetailWorkFragment.this.refreshData());
        headerLayout.setOnClickListener(this);
    }

    public static DrawIdeaDetailWorkFragment newInstance(int sort, int ideaId) {
        DrawIdeaDetailWorkFragment fragment = new DrawIdeaDetailWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringCipher.decrypt("HxMKARMkGBkL"), sort);
        bundle.putInt(StringCipher.decrypt("FBMPEygUBAgnEA=="), ideaId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            sortType = getArguments().getInt(StringCipher.decrypt("HxMKARMkGBkL"));
            ideaId = getArguments().getInt(StringCipher.decrypt("FBMPEygUBAgnEA=="));
        }
        // The sort header is shown for sort types 2, 3 and 4 and hidden for type 1.
        if (sortType != 1) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Once load-more is finished, scrolling no longer asks for more pages until a
                // refresh clears that state.
                if (refreshLayout.isLoadmoreFinished()) {
                    return;
                }
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) rv.getLayoutManager();
                int[] lastVisibleItems = new int[manager.getSpanCount()];
                manager.findLastVisibleItemPositions(lastVisibleItems);
                // Only the first column's last visible position is checked. With 20 items, a load
                // starts once that position reaches 16. loadMore then drops repeat calls while one
                // request is still pending.
                if (lastVisibleItems[0] >= adapter.getItemCount() - 4) {
                    loadMore();
                }

            }
        });
        
        // The constant 9235 is used again in the WorkPage events and in the TaggedPoint match, so
        // the three must stay equal.
        adapter = new DrawIdeaDetailWorkAdapter(getActivity(), 9235, sortType, true, 3);
        adapter.setLongClickListener(this);
        // Stable ids require the adapter's getItemId to return a fixed id for each work; otherwise
        // the grid can animate or rebind the wrong cells.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        updateSortText();
        // Last: a visible page loads at once, with the idea and sort read above.
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        presenter = new NetPresenter(this);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.rv_detail);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        headerLayout = view.findViewById(R.id.layout_header);
        orderTypeText = (TextView) view.findViewById(R.id.tv_orderType);
    }

    @Override
    protected void lazyLoad() {
        // lazyEnabled makes this a one-time load; later loads go through refresh, load-more or the
        // bus events.
        if (lazyEnabled) {
            lazyEnabled = false;
            loading = true;
            loadWorkList();
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme newTheme, int oldTheme) {
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_draw_idea_detail_work, container, false);
    }

    /**
     * 排序改变，更新Text
     */
    private void updateSortText() {
        // Sort type 1 leaves the label untouched; the header is hidden in that case anyway.
        if (sortType == 2) {
            orderTypeText.setText(StringCipher.decrypt("lv3CgfDY"));
        } else if (sortType == 3) {
            orderTypeText.setText(StringCipher.decrypt("lv3Cgv34"));
        } else if (sortType == 4) {
            orderTypeText.setText(StringCipher.decrypt("luHVgsfs"));
        }
    }

    /**
     * Delegates to the adapter's clearImages and does nothing before initData has created the
     * adapter.
     */
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.clearImages();
        }
    }

    /**
     * 用户想取消画意参赛
     */
    @Override
    public void onUpgradeWork(int workId) {
        //显示弹窗
        CommonDialog commonDialog = new CommonDialog.Builder(getContext())
                .setMessage(R.string.draw_idea_remove_work)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is sent only from the confirm button; cancel sends nothing.
                        removeWork(workId);
                    }
                }).create();
        commonDialog.show();
    }

    @Override
    public void onSharePaidWork(int workId, String phone) {

    }

    @Override
    public void onShareWork(int workId, String phone) {

    }

    /**
     * 取消画意参赛
     */
    private void removeWork(int workId) {
        // The response comes back through onSuccess or onFail with the remove request code, and
        // the work is removed from the list only on success.
        RemoveWorkParam param = new RemoveWorkParam(ideaId, workId);
        presenter.post(param);
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // Responses with code 106009 are list results and are cast to
        // DrawIdeaDetailWorkListResult.
        if(106009 == param.code()) {
            
            DrawIdeaDetailWorkListResult detailWorkListResult = (DrawIdeaDetailWorkListResult) result;
            if (detailWorkListResult != null) {
                // The first page replaces the list even when its data is empty, so the empty view
                // can appear. Only later pages can mark no more data.
                if (page == 1) {
                    adapter.setWorks(detailWorkListResult.getData());
                } else {
                    // An empty later page stops load-more and, if an event asked for this page,
                    // posts WorkPage with false and no data.
                    if (detailWorkListResult.getData() == null || detailWorkListResult.getData().size() == 0) {
                        refreshLayout.setNoMoreData(true);
                        if (notifyPending) {
                            notifyPending = false;
                            //无作品数据
                            EventBus.getDefault().post(new WorkPage(false, 9235, null, eventParam));
                        }
                    } else {
                        adapter.appendWorks(detailWorkListResult.getData());
                        if (notifyPending) {
                            notifyPending = false;
                            //有作品数据
                            EventBus.getDefault().post(new WorkPage(true, 9235, detailWorkListResult.getData(), eventParam));
                        }
                    }
                }
                // Both indicators are finished whichever one started the request, and page moves
                // on even after an empty page.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                loading = false;
                page++;

            } else {
                // A null result finishes both indicators and clears loading, so refresh and
                // load-more can retry.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                loading = false;
                recyclerView.setError();
                ToastHelper.show(ResourceHelper.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
            }
        }  else if (106012 == param.code()) {
            // Code 106012 marks a remove response; the work id is read back from the request
            // object, not from the result.
            RemoveWorkParam removeWorkParam = (RemoveWorkParam) param;
            ToastHelper.show(ResourceHelper.getString(R.string.draw_idea_remove_work_success), ToastHelper.ToastType.SUCCESS);
            adapter.removeWork(removeWorkParam.workId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_header) {
            //点击排序
            View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_order, null);
            orderPopup = new PopupHelper.PopupBuilder(getContext())
                    .setView(v)
                    .setSize(DeviceUtils.dpToPx(140.0F), DeviceUtils.dpToPx(110.0F))
                    .build();

            TextView timeView = (TextView) v.findViewById(R.id.tv_time);
            timeView.setText(StringCipher.decrypt("lv3CgfDY"));
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each option sets the sort, updates the label, scrolls to the top and
                    // refreshes, so the list reloads from page 1 in the new order.
                    sortType = 2;
                    updateSortText();
                    if (refreshLayout != null) {
                        recyclerView.scrollToPosition(0);
                        refreshLayout.autoRefresh();
                    }
                    orderPopup.dismiss();

                }
            });
            TextView timeDescView = (TextView) v.findViewById(R.id.tv_time_desc);
            timeDescView.setText(StringCipher.decrypt("lv3Cgv34"));
            timeDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortType = 3;
                    updateSortText();
                    if (refreshLayout != null) {
                        recyclerView.scrollToPosition(0);
                        refreshLayout.autoRefresh();
                    }
                    orderPopup.dismiss();

                }
            });
            TextView hotTextView = (TextView) v.findViewById(R.id.tv_hot);
            hotTextView.setText(StringCipher.decrypt("luHVgsfs"));
            hotTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortType = 4;
                    updateSortText();
                    if (refreshLayout != null) {
                        recyclerView.scrollToPosition(0);
                        refreshLayout.autoRefresh();
                    }
                    orderPopup.dismiss();
                }
            });
            // The current sort's option gets a fixed suffix appended so the user can see which one
            // is active.
            if (sortType == 2) {
                timeView.setText(timeView.getText() + StringCipher.decrypt("UEFORIP4+w=="));
            } else if (sortType == 3) {
                timeDescView.setText(timeDescView.getText() + StringCipher.decrypt("UEFORIP4+w=="));
            } else if (sortType == 4) {
                hotTextView.setText(hotTextView.getText() + StringCipher.decrypt("UEFORIP4+w=="));
            }
            // Lines up the popup's right edge with the header's right edge. For example, a 1080px
            // header with 140dp at 3x density (420px) gives an offset of 660px.
            int offsetX = headerLayout.getWidth() - DeviceUtils.dpToPx(140.0F);
            orderPopup.showAsDropDown(headerLayout, offsetX, 0);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released when the view is torn down; the presenter is created again in bindViews for
        // each new view.
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException error) {
        // A failed list request clears the loading state and indicators just as a null result
        // does, and shows the error message after a separator when there is one.
        if (106009 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            loading = false;
            recyclerView.setError();
            ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + (TextUtils.isEmpty(error.getMessage()) ? "" : StringCipher.decrypt("Sg==") + error.getMessage()), ToastHelper.ToastType.ERROR);
        } else {
            // Any other failed request, such as a remove, only shows a toast and leaves the list
            // unchanged.
            ToastHelper.show(ResourceHelper.getString(R.string.operation_fail) + (TextUtils.isEmpty(error.getMessage()) ? "" : StringCipher.decrypt("Sg==") + error.getMessage()), ToastHelper.ToastType.ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(TaggedPoint message) {
        // Acts only on events whose x matches this adapter's constant and whose y matches the
        // current sort type; the label is kept for the WorkPage reply.
        if (message.x == 9235 && message.y == sortType) {
            notifyPending = true;
            eventParam = message.label;
            loadMore();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.recommend_item) {
            // A long press on a work item opens the options dialog only at permission 2 or more.
            // The item's tag must be a Work, and its id is passed as the event position with type
            // 0.
            if (permission >= 2) {
                DrawIdeaActionEvent event = new DrawIdeaActionEvent();
                Object o = v.getTag(R.id.recommend_item);
                if (o instanceof Work) {
                    Work work = (Work) o;
                    if (work != null) {
                        event.setType(0);
                        event.setPosition(work.getId());
                    }
                    workOptsDialog = DrawIdeaWorkOptsDialog.newInstance(event);
                    workOptsDialog.setListener(this);
                    workOptsDialog.showDialog(getChildFragmentManager());
                }
            }
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * 获赞更新，更新作品点赞信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWorkLikeCount(PageRange message) {
        if (adapter != null) {
            // Like updates are applied only for positive values of message.page.
            if (message.page > 0) {
                adapter.updateLike(message.page, message.count, message.total);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishWorkSuccess(PublishWorkSuccessEvent message) {
        int id = message.value;
        // Only a publish to this idea counts. The list is reloaded from page 1 when no request is
        // pending and the adapter shows no works.
        if (id > 0 && id == ideaId) {
            if (!loading) {
                if (adapter != null && adapter.getItemCount() == 0) {
                    page = 1;
                    loading = true;
                    loadWorkList();

                }
            }
        }
    }

}
