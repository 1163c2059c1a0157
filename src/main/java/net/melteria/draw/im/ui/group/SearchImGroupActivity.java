/*
 * Searches IM groups by keyword and lists the results. A tap on the search button, the keyboard's
 * search action or the empty view's retry calls the refresh layout's autoRefresh, whose listener
 * runs startSearch. startSearch posts a SearchGroupParam through the presenter, and the reply
 * arrives in onSuccess or onFail. Successful results are marked joined against the id list from
 * the launching intent, then given member counts from the IM SDK before the adapter shows them.
 * The searching flag blocks a second request until stopLoading clears it.
 */
package net.melteria.draw.im.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import app.im.ImGroupHelper;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.GroupInfoSimpleActivity;
import net.melteria.draw.im.adapter.GroupSearchAdapter;
import net.melteria.draw.model.GroupShareData;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.GroupBean;
import net.melteria.draw.net.bean.GroupDetailBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.imgroup.SearchGroupParam;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import theme.ThemeUtils;

import ui.click.ClickHandler;

public class SearchImGroupActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {

    /**
     * Created in setActiContentView and released in onDestroy; its replies come back to this
     * activity, which is the ResultCallback.
     */
    private NetContract.Presenter presenter;

    private AppCompatImageView backButton;
    private ClearEditText searchEditText;
    private AppCompatImageView searchButton;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView resultList;

    /**
     * Ids of groups the user is already in, read from the launch intent; a searched group whose id
     * appears here is marked joined.
     */
    private ArrayList<String> joinedGroupIds;
    private GroupSearchAdapter adapter;

    /**
     * True from the moment a request is posted until stopLoading runs; every branch of onSuccess
     * and onFail calls stopLoading, so the flag is released once a reply or failure arrives.
     */
    private boolean searching;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_search_im_group);

        presenter = new NetPresenter(this);
    }

    @Override
    protected void initView() {
        backButton = (AppCompatImageView) findViewById(R.id.search_back);
        searchEditText = (ClearEditText) findViewById(R.id.search_edittext);

        //skin
        GradientDrawable background = (GradientDrawable) searchEditText.getBackground();
        background.setColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
        searchEditText.setBackgroundDrawable(background);

        searchButton = (AppCompatImageView) findViewById(R.id.beginSearch);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        resultList = (EmptyRecyclerView) findViewById(R.id.empty_rv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null when the launcher passed no list; onSuccess then skips the joined check.
        joinedGroupIds = getIntent().getStringArrayListExtra(StringCipher.decrypt("Gg4HCgQUJhsBARE="));
        // Item taps open the simple group info screen; the add button goes through the join checks
        // below.
        adapter = new GroupSearchAdapter(this, new GroupSearchAdapter.OnGroupActionListener() {
            @Override
            public void onGroupItemClick(GroupDetailBean groupBean) {
                GroupInfoSimpleActivity.launch(SearchImGroupActivity.this, groupBean);
            }

            @Override
            public void onGroupAddClick(GroupDetailBean groupBean) {
                // A blocked user gets a toast and no dialog, and a group already marked joined is
                // ignored silently; only other groups reach the join dialog, whose share data
                // carries just the group id.
                if (groupBean.isHasBeenBlocked()) {
                    ToastHelper.showTextRes(R.string.refuse_and_black_cant_add);
                    return;
                }

                if (groupBean.isJoined()) {
                    return;
                }
                GroupShareData shareData = new GroupShareData();
                shareData.setGroupId(groupBean.getGroupId());
                ImGroupHelper.showJoinGroupDialog(SearchImGroupActivity.this, shareData, groupBean);
            }
        });
        // Every search runs through this listener, so the refresh spinner and the request start
        // together; callers trigger it with autoRefresh rather than calling startSearch directly.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                startSearch();
            }
        });

        resultList.setLayoutManager(new LinearLayoutManager(this));
        // dpToPx(16f) gives the gap above each row; see ItemSpaceDecoration.
        resultList.addItemDecoration(new ItemSpaceDecoration(ScreenUtils.dpToPx(16f)));
        resultList.setAdapter(adapter);
        NoDataAndErrorDataView dataAndErrorDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
        resultList.setEmptyView(dataAndErrorDataView);
        // Retry repeats the search only while the box still holds text; with an empty box nothing
        // happens.
        dataAndErrorDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                if (hasSearchKeyword()) {
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Replaces the listener set two lines above, so taps on the search button reach
        // onDebouncedClick rather than onClick.
        searchButton.setOnClickListener(new ClickHandler() {
            @Override
            public void onDebouncedClick(View v) {
                if (hasSearchKeyword()) {
                    refreshLayout.autoRefresh();
                }
            }
        });

        // Returning true consumes the search action even when the box is empty; any other action
        // returns false and gets the default handling.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (hasSearchKeyword()) {
                    refreshLayout.autoRefresh();
                }
                return true;
            }

            return false;
        });
    }

    /**
     * Hides the keyboard first, even when the search is then skipped. An empty box ends the
     * refresh at once, so the spinner started by autoRefresh does not stay visible.
     */
    private void startSearch() {
        hideSoftInput();

        if (searching) {
            return;
        }

        if (searchEditText.getText() != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
            searching = true;
            searchEditText.clearFocus();
            // Clears the list's empty or error state before the new request; the text is read
            // again here, so the query matches what is in the box now.
            resultList.reset();
            SearchGroupParam param = new SearchGroupParam(searchEditText.getText().toString());
            presenter.post(param);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private boolean hasSearchKeyword() {
        return searchEditText.getText() != null && !TextUtils.isEmpty(searchEditText.getText().toString());
    }

    @Override
    public void onSuccess(IParam iParam, ResultBase data) {
        // Only a reply whose param code is 111005 is handled as search data; any other code just
        // ends the loading state.
        if (111005 == iParam.code()) {
            GroupBean groupBean = (GroupBean) data;
            List<GroupDetailBean> groups = groupBean.getData();
            if (groups != null && groups.size() > 0) {
                List<String> groupIds = new ArrayList<>();
                // Every id is collected; only the joined marks need joinedGroupIds.
                for (GroupDetailBean g : groups) {
                    String id = g.getGroupId();
                    groupIds.add(id);

                    // The inner scan stops at the first match; with n joined ids each group costs
                    // up to n comparisons.
                    if (joinedGroupIds != null) {
                        for (String joinedImGroupId : joinedGroupIds) {
                            if (id.equals(joinedImGroupId)) {
                                g.setJoined(true);
                                break;
                            }
                        }
                    }
                }

                // Asks the IM SDK for group info for all ids in one call; the counts are written
                // into the same GroupDetailBean objects that the adapter then receives.
                V2TIMManager.getGroupManager().getGroupsInfo(groupIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                        // If the SDK returns no entries, the adapter is not given the new list;
                        // the loading state still ends below.
                        if (v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0) {
                            for (V2TIMGroupInfoResult imGroup : v2TIMGroupInfoResults) {
                                if (imGroup.getGroupInfo() != null) {
                                    // Each SDK entry is matched to search results by group id, so
                                    // an entry with no matching id changes nothing.
                                    for (GroupDetailBean g : groups) {
                                        if (g.getGroupId().equals(imGroup.getGroupInfo().getGroupID())) {
                                            g.setMemberCount(imGroup.getGroupInfo().getMemberCount());
                                            int maxMemberCount = imGroup.getGroupInfo().getMemberMaxCount();
                                            // A reported maximum of 500 is shown as a limit of
                                            // 200; any other value is kept, e.g. 2000 stays 2000.
                                            if (maxMemberCount == 500) {
                                                maxMemberCount = 200;
                                            }
                                            g.setMemberLimit(maxMemberCount);
                                        }
                                    }
                                }
                            }

                            adapter.setGroups(groups);
                        }

                        stopLoading();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // On an SDK error the search results are not shown; only the spinner and
                        // the flag are reset.
                        stopLoading();
                    }
                });
            } else {
                // A null or empty result list clears the adapter and switches the list to its
                // empty view.
                adapter.setGroups(null);
                resultList.setEmpty();
                stopLoading();
            }
        } else {
            stopLoading();
        }
    }

    @Override
    public void onFail(IParam iParam, ApiException e) {
        stopLoading();

        // Any failure clears the list and shows the empty view; the error toast appears only for
        // the search code.
        adapter.setGroups(null);
        resultList.setEmpty();
        if (111005 == iParam.code()) {
            ToastHelper.showWithType(e.getMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beginSearch:// 搜索
                if (hasSearchKeyword()) {
                    refreshLayout.autoRefresh();
                }
                break;
            case R.id.search_back: // 退出
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Ends the spinner and releases the searching flag, so the next refresh may post again.
     */
    private void stopLoading() {
        refreshLayout.finishRefresh();
        searching = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * The id list may be null, in which case no result is marked joined.
     */
    public static void start(Activity aty, ArrayList<String> imGroupIds) {
        Intent intent = new Intent(aty, SearchImGroupActivity.class);
        intent.putStringArrayListExtra(StringCipher.decrypt("Gg4HCgQUJhsBARE="), imGroupIds);
        aty.startActivity(intent);
    }

    /**
     * Adds a fixed gap above every item and none on the other sides; with spacing = 48 px, each
     * row, the first included, sits 48 px below what is above it.
     */
    public static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = spacing;
        }
    }
}
