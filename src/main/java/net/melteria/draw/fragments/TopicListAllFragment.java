/*
 * Shows a two-pane topic browser: a left list of topic types and a right, paged list of topics for
 * the selected type, inside a pull-to-refresh layout with load-more. bindViews finds the views and
 * creates the presenter, initViews wires refresh, load-more and the search tap, and initData
 * builds both adapters and sends the type request. Every request goes through the presenter and
 * comes back to onSuccess or onFail, which tell the two request kinds apart by param code. A
 * successful type reply selects the first type and starts page 1 of topics, and each non-empty
 * topics page advances pageNo. The fields selectedTypeId, pageNo, loading and topicParam carry the
 * shared state between these steps.
 */
package net.melteria.draw.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.SearchActivity;
import net.melteria.draw.activities.TopicListNewActivity;
import net.melteria.draw.adapters.TopicListAllAdapter;
import net.melteria.draw.managers.CenterLayoutManager;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.TopicTypeListResult;
import net.melteria.draw.model.result.TopicWorkListResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicTypeListParam;
import net.melteria.draw.net.param.topic.TopicWorkListByIdParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.decoration.TopicListDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.callback.TopicItemListener;

import theme.ThemeUtils;

import app.crypto.StringCipher;

/**
 * <p/>
 * 话题页面（全部）
 */
public class TopicListAllFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, TopicItemListener {

    private EmptyRecyclerView rightRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView leftRecyclerView;
    private View searchBackground;
    private LeftAdapter leftAdapter;
    private TopicListAllAdapter rightAdapter;

    /**
     * Id of the type whose topics the right list shows; it stays 0 until the type list arrives,
     * and LeftAdapter compares each row against it to pick the highlighted one.
     */
    private int selectedTypeId = 0;
    /**
     * Next page to request, starting at 1; it is advanced only after a non-empty topics page
     * arrives.
     */
    private int pageNo = 1;
    private boolean loading = false;
    /**
     * Latest topics request sent; a topics reply carrying any other param object is dropped.
     */
    private IParam topicParam;

    private TopicItemListener topicListener;
    private NetContract.Presenter presenter;
    /**
     * Read from the fragment arguments in initData and handed to the right adapter and to the
     * search screen.
     */
    private int topicSource = 0;
    private NoDataAndErrorDataView noDataView;
    private TopicListNewActivity activity;

    /**
     * Set when a type request is sent and cleared only if that request fails, so it blocks repeat
     * type requests.
     */
    private boolean typesRequested = false;
    /**
     * Passed on to the right adapter as its login requirement and to SearchActivity when search is
     * opened.
     */
    private boolean searchFlag;
    private TopicListDecoration leftDecoration;
    private TopicListDecoration rightDecoration;

    public static TopicListAllFragment newInstance(int source) {
        TopicListAllFragment fragment = new TopicListAllFragment();
        Bundle bundle = new Bundle();
        // initData reads the source back with the same decrypted key, so the two key strings must
        // stay identical.
        bundle.putInt(StringCipher.decrypt("AwkBEzUJEQw="), source);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Single-flight guard: while one page request is pending, further load-more calls are
     * dropped, so pageNo cannot be bumped twice for the same page. A refresh supersedes the
     * pending request, whose response is then ignored. The flag is cleared in onSuccess and onFail.
     */
    private void requestTopics() {
        if (loading) {
            return;
        }
        loading = true;
        TopicWorkListByIdParam param = new TopicWorkListByIdParam(selectedTypeId, pageNo);
        // Keeping this exact object lets onSuccess and onFail match a reply to this request by
        // identity.
        topicParam = param;
        presenter.get(param);
    }

    private void loadMore() {
        // Uses pageNo as onSuccess left it, already past the last page shown; e.g. after pages 1
        // and 2 have loaded, pageNo is 3.
        requestTopics();
    }

    /**
     * Resets paging to the first page and re-enables load-more before fetching. If a request is
     * already in flight, it is superseded by the new fetch.
     */
    private void refreshTopics() {
        pageNo = 1;
        loading = false;

        // Re-enables load-more in case an earlier empty page had set the no-more-data state.
        refreshLayout.setNoMoreData(false);
        requestTopics();
    }

    private void updateDecorations() {
        if (leftRecyclerView != null) {
            if (leftDecoration != null) {
                // The previous decoration is removed before a new one is added, so repeated calls
                // do not stack spacing.
                leftRecyclerView.removeItemDecoration(leftDecoration);
            }
            // The second constructor argument is 10dp here and 20dp for the right list.
            leftDecoration = new TopicListDecoration(0, ScreenUtils.dpToPx(10.0F));
            leftRecyclerView.addItemDecoration(leftDecoration);
        }
        if (rightRecyclerView != null) {
            if (rightDecoration != null) {
                rightRecyclerView.removeItemDecoration(rightDecoration);
            }
            rightDecoration = new TopicListDecoration(0, ScreenUtils.dpToPx(20.0F));
            rightRecyclerView.addItemDecoration(rightDecoration);
        }
    }

    /**
     * The topic type list is fetched once per fragment instance, again after a failure. Its success handler picks
     * the first type and triggers the first topic request.
     */
    private void requestTypes() {
        if (typesRequested) {
            return;
        }
        typesRequested = true;
        presenter.get(new TopicTypeListParam());
    }

    @Override
    protected void initViews() {
        searchBackground.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With no type list yet there is no type id to load topics for, so a pull retries
                // the type request; its reply, or onFail, then ends the refresh.
                if (!typesRequested) {
                    requestTypes();
                    return;
                }
                refreshTopics();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        // Logs an analytics event through TalkingData each time the fragment initialises its data.
        TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("BA4eDQIvCAcKERkvBAIADQ8="), 0.0, null);

        if (getArguments() != null) {
            topicSource = getArguments().getInt(StringCipher.decrypt("AwkBEzUJEQw="));
        }
        leftAdapter = new LeftAdapter(getContext());
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecyclerView.setLayoutManager(layoutManager);
        leftAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions outside the current type list, for example a click bound
                // before the list was replaced.
                if (position < 0 || position >= leftAdapter.getTypes().size()) {
                    return;
                }
                // Tapping the type that is already selected does nothing, so the topics are not
                // reloaded.
                if (leftAdapter.getTypes().get(position).getId() == selectedTypeId) {
                    return;
                }
                selectedTypeId = leftAdapter.getTypes().get(position).getId();
                // Rebinding every row moves the highlight, since each row compares its own id with
                // selectedTypeId.
                leftAdapter.notifyDataSetChanged();
                refreshTopics();
                // Scrolls the left list smoothly to the tapped type using the CenterLayoutManager
                // created above.
                layoutManager.smoothScrollToPosition(leftRecyclerView, new RecyclerView.State(), position);
            }
        });
        leftRecyclerView.setAdapter(leftAdapter);
        // The cast requires the host activity to be a TopicListNewActivity.
        rightAdapter = new TopicListAllAdapter((TopicListNewActivity) getActivity(), topicSource, this);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecyclerView.setAdapter(rightAdapter);
        rightRecyclerView.setEmptyView(noDataView);
        requestTypes();
    }

    @Override
    protected void bindViews(View view) {
        // The presenter reports every result back to this fragment's onSuccess and onFail.
        presenter = new NetPresenter(this);
        searchBackground = view.findViewById(R.id.bg_search);
        leftRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_left);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        rightRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerview_right);
        noDataView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        updateDecorations();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_list_all, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int resourceId) {

    }

    public void refreshRightAdapter() {
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(final IParam param, ResultBase result) {
        // Topics replies are dropped unless they belong to the latest request, compared by object
        // identity; type replies are never filtered here.
        if (101024 == param.code() && param != topicParam) {
            return;
        }
        loading = false;
        // 话题作品列表
        if (101024 == param.code()) {
            // Both indicators are finished because the reply may answer either a pull or a
            // load-more.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            if (result instanceof TopicWorkListResult) {
                TopicWorkListResult resultBase = (TopicWorkListResult) result;
                // An empty page ends paging: load-more is turned off, on page 1 the adapter is
                // given null, and pageNo is not advanced.
                if (resultBase.getData() == null || resultBase.getData().size() == 0) {
                    refreshLayout.setNoMoreData(true);
                    if (pageNo == 1) {
                        rightAdapter.setData(null);
                    }
                    return;
                } else {
                    if (pageNo == 1) {
                        // Jumps back to the top only when old rows exist, just before page 1
                        // replaces them.
                        if (rightRecyclerView.getAdapter() != null && rightRecyclerView.getAdapter().getItemCount() > 0) {
                            rightRecyclerView.scrollToPosition(0);
                        }
                        rightAdapter.setData(resultBase.getData());
                    } else {
                        rightAdapter.addData(resultBase.getData());
                    }
                    // For example, once page 1 has loaded pageNo becomes 2, so the next load-more
                    // asks for page 2.
                    pageNo++;
                }
            } else {
                rightAdapter.notifyDataSetChanged();
            }
        // 话题分类列表
        } else if (101023 == param.code()) {
            if (result instanceof TopicTypeListResult) {
                TopicTypeListResult typeResult = (TopicTypeListResult) result;
                if (typeResult != null && typeResult.getData() != null && typeResult.getData().size() > 0) {
                    // The first type is selected before the adapter rebinds, so its row shows
                    // highlighted; refreshTopics then loads its page 1, and that reply finishes
                    // the refresh.
                    selectedTypeId = typeResult.getData().get(0).getId();
                    leftAdapter.setTypes(new ArrayList<>(typeResult.getData()));
                    leftAdapter.notifyDataSetChanged();
                    refreshTopics();
                    return;
                }
            }
            // No topic request follows, so a pull that re-requested the types ends here.
            refreshLayout.finishRefresh();
        }
    }

    public void setActivity(TopicListNewActivity activity) {
        this.activity = activity;
    }

    public void setTopicListener(TopicItemListener topicListener) {
        this.topicListener = topicListener;
    }

    public void setSearchFlag(boolean searchFlag) {
        this.searchFlag = searchFlag;
        if (rightAdapter != null) {
            // If the adapter does not exist yet, only the field is set; initData does not pass it
            // to the adapter later.
            rightAdapter.setRequireLogin(searchFlag);
        }
    }

    @Override
    public void onTopicItemAction(TopicBean.DataBean bean, int type, boolean topicSelected) {
        if (topicListener != null) {
            // Forwards with the type argument fixed to 0, whatever value the adapter passed; the
            // subscribed list forwards 1.
            topicListener.onTopicItemAction(bean, 0, topicSelected);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bg_search) {
            // Reads the selected topics from the activity given through setActivity.
            SearchActivity.launch(getActivity(), topicSource, searchFlag, activity.getSelectedTopics());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the fragment.
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException ex) {
        // Failures of superseded topics requests are ignored, like their successes.
        if (101024 == param.code() && param != topicParam) {
            return;
        }
        if (101023 == param.code()) {
            // Clearing the flag lets the next pull retry the type list.
            typesRequested = false;
        }
        loading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The toast text is a fixed prefix, followed by a separator and the exception message only
        // when that message is non-empty.
        ToastHelper.showToast(StringCipher.decrypt("levOjNzNhM3fnNXV") + (TextUtils.isEmpty(ex.getMessage()) ? "" : StringCipher.decrypt("XA==") + ex.getMessage()));
    }

    /**
     * Inner, non-static class so binding can read the fragment's selectedTypeId; the selected row
     * gets the selected color, bold text and a visible line view, all others the normal color,
     * normal weight and a hidden line.
     */
    public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.ViewHolder> {

        private ArrayList<TopicTypeListResult.DataBean> types;
        private ItemClickListener clickListener;
        private int normalColor;
        private int selectedColor;

        public LeftAdapter(Context context) {
            // Both colors are resolved once from theme attributes here; onThemeChanged is empty,
            // so they are not resolved again.
            normalColor = ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data;
            selectedColor = ThemeUtils.resolveContextAttr(context, R.attr.name_text_color).data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_adapter, parent, false);
            return new ViewHolder(view);
        }

        public ArrayList<TopicTypeListResult.DataBean> getTypes() {
            // With no types set it returns a new empty list rather than the field, so callers can
            // check sizes without null checks, though adding to that list does not change the
            // adapter.
            return types == null ? new ArrayList<TopicTypeListResult.DataBean>() : types;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // types is non-null whenever this runs, because getItemCount returns 0 while it is
            // null.
            TopicTypeListResult.DataBean dataBean = types.get(position);
            holder.titleView.setText(dataBean.getName());
            if (selectedTypeId == dataBean.getId()) {
                holder.titleView.setTextColor(selectedColor);
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(normalColor);
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.lineView.setVisibility(View.GONE);
            }
            holder.titleView.setTag(dataBean.getName());
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Passes the position captured when the row was bound; the fragment's
                        // listener checks its range.
                        clickListener.onItemClick(position);
                    }
                }
            });
        }


        public void setTypes(ArrayList<TopicTypeListResult.DataBean> types) {
            this.types = types;
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return types == null ? 0 : types.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private View lineView;
            private TextView titleView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                lineView = itemView.findViewById(R.id.line);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
