/*
 * Loads a user list one page at a time from the user API and hands it to a FanItemAdapter shown in
 * a refreshable list. newInstance stores the user id, list type, source id and keyword in the
 * arguments. initData reads them back, builds the adapter and calls reload, which resets paging
 * and calls loadPage. loadPage picks the request for the current type, and its callback fills or
 * extends the adapter and moves the page counter on. Pull-to-refresh, load-more and the retry view
 * all go through reload or loadPage, which share the page, loading and call fields.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.BlackApi;
import app.api.UserApi;
import app.database.ApiClient;
import app.event.IntTriple;
import app.state.AppState;
import http.ApiCall;
import http.ApiCallback;
import retrofit2.Response;

/**
 * One page of users: the follows or fans of a user, the current user's black, block and special
 * lists, or the follows to pick from when mentioning someone.
 */
public class FansFragment extends BaseFragment {

    /**
     * newInstance writes a constant's ordinal into the arguments and initData reads it back, so
     * reordering or inserting constants changes which list a saved fragment shows. The aliases
     * below are plain static fields, so values() holds only the fourteen constants listed here,
     * and an alias stores the ordinal of the constant it points to.
     */
    public enum SHOWING_TYPE {
        FOLLOW, FANS, ALL, SPECIAL, BLACK_LIST, BLOCK_LIST, SPECIAL_LIST, AT, AT_FRIEND, SELECT,
        SELECT_COMPACT, LIKE_HOT, GIFT_GIVERS, DEFAULT;

        /** Other names the screens use for the same lists. */
        public static final SHOWING_TYPE FOLLOWS = FOLLOW;
        public static final SHOWING_TYPE USER = BLOCK_LIST;
        public static final SHOWING_TYPE BLOCK = BLACK_LIST;
        public static final SHOWING_TYPE BLOCK_USER = BLOCK_LIST;
        public static final SHOWING_TYPE SPECIAL_USER = SPECIAL_LIST;

        /** Mask state the server keeps for a blocked user (1) and for a special follow (2). */
        String maskState() {
            // Only BLOCK_LIST maps to "1", and every other constant, SPECIAL and SPECIAL_LIST
            // included, yields "2". request calls this only for BLOCK_LIST, SPECIAL_LIST and
            // SPECIAL.
            return this == BLOCK_LIST ? "1" : "2";
        }
    }

    private static final String ARG_USER = "userId";
    private static final String ARG_TYPE = "showingType";
    private static final String ARG_SOURCE = "sourceId";
    private static final String ARG_KEYWORD = "keyWord";
    /**
     * A page returning fewer users than this, counted before keyword filtering, marks the list as
     * complete.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView emptyView;
    private FanItemAdapter adapter;
    private SHOWING_TYPE showingType = SHOWING_TYPE.FOLLOW;
    private int userId;
    private int sourceId;
    private String keyWord;
    /**
     * Next page to request, starting at 1. It advances only after a page succeeds, so a failed
     * page is asked for again on retry or load-more.
     */
    private int page = 1;
    /**
     * Set while a request is in flight so a second load-more sends no duplicate.
     */
    private boolean loading;
    /**
     * Latest request, kept so reload and onDestroyView can cancel it.
     */
    private ApiCall<UserListResult> call;

    public static FansFragment newInstance(int userId, SHOWING_TYPE type, int sourceId) {
        return newInstance(userId, type, sourceId, false, null);
    }

    public static FansFragment newInstance(int userId, SHOWING_TYPE type, int sourceId, boolean specialOnly, String keyWord) {
        FansFragment fragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_USER, userId);
        // specialOnly overrides the given type. For example, (id, FOLLOW, src, true, null) stores
        // SPECIAL's ordinal, and that loads the user's special-follow mask list.
        bundle.putInt(ARG_TYPE, (specialOnly ? SHOWING_TYPE.SPECIAL : type).ordinal());
        bundle.putInt(ARG_SOURCE, sourceId);
        bundle.putString(ARG_KEYWORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SHOWING_TYPE getShowingType() {
        return showingType;
    }

    /** Switches the list (all follows or only special follows) and loads it again. */
    public void setShowingType(SHOWING_TYPE type) {
        // Before initData has built the adapter, only the field changes; initData then replaces it
        // with the type from the arguments when arguments exist.
        showingType = type;
        if (adapter != null) {
            adapter.setShowingType(adapterType());
            reload();
        }
    }

    /**
     * Maps list types onto row modes the adapter knows: both mention types become SELECT rows, ALL
     * and SPECIAL become FOLLOW rows, and every other type passes through unchanged.
     */
    private SHOWING_TYPE adapterType() {
        switch (showingType) {
            case AT:
            case AT_FRIEND:
                return SHOWING_TYPE.SELECT;
            case ALL:
            case SPECIAL:
                return SHOWING_TYPE.FOLLOW;
            default:
                return showingType;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_fans, container, false);
    }

    @Override
    protected void bindViews(View root) {
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.view_no_data);
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(layout -> reload());
        refreshLayout.setOnLoadMoreListener(layout -> loadPage());
        emptyView.setRetryHandler(this::reload);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt(ARG_USER);
            // An absent key reads as 0, which is FOLLOW.
            showingType = SHOWING_TYPE.values()[args.getInt(ARG_TYPE)];
            sourceId = args.getInt(ARG_SOURCE);
            keyWord = args.getString(ARG_KEYWORD);
        }
        adapter = new FanItemAdapter(getContext());
        adapter.setShowingType(adapterType());
        adapter.setSourceId(sourceId);
        // Only the two mention pickers ask the adapter for nicknames.
        adapter.setUseNickname(showingType == SHOWING_TYPE.AT || showingType == SHOWING_TYPE.AT_FRIEND);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new FansDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        reload();
    }

    public void reload() {
        // After the cancel, the old callback returns early on isCanceled, so a late page from the
        // previous load cannot land in the fresh list.
        if (call != null) {
            call.cancel();
        }
        // Cleared here because the cancelled callback returns without resetting it, and loadPage
        // would otherwise refuse to start.
        loading = false;
        page = 1;
        // Re-enables load-more that a short last page switched off.
        refreshLayout.setNoMoreData(false);
        loadPage();
    }

    private ApiCall<UserListResult> request() {
        // me is the signed-in user, sent as viewer; userId is the user whose list is shown. The
        // black list and mask lists are requested without a page size.
        int me = AppState.currentUser.getId();
        UserApi api = ApiClient.getInstance().create(UserApi.class);
        switch (showingType) {
            case FANS:
                return api.getFans(userId, me, page, PAGE_SIZE);
            case BLACK_LIST:
                return api.getBlackUsers(me, page);
            case BLOCK_LIST:
            case SPECIAL_LIST:
            case SPECIAL:
                // SPECIAL reads the shown user's mask list, while the block and special lists read
                // the signed-in user's own; maskState chooses the mask.
                return api.getMaskList(showingType == SHOWING_TYPE.SPECIAL ? userId : me, page, showingType.maskState());
            case AT:
            case AT_FRIEND:
                // Mention pickers always list the signed-in user's own follows, whatever userId
                // was passed.
                return api.getAttention(me, me, page, PAGE_SIZE);
            default:
                // FOLLOW, ALL and every type not named above read the follows of userId.
                return api.getAttention(userId, me, page, PAGE_SIZE);
        }
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured at send time so the callback advances from the page it actually asked for.
        final int requested = page;
        call = request();
        call.enqueue(new ApiCallback<UserListResult>() {
            @Override
            public void onResponse(ApiCall<UserListResult> c, Response<UserListResult> response) {
                // A cancelled call belongs to an earlier load, and a detached fragment has no
                // views to update.
                if (c.isCanceled() || !isAdded()) {
                    return;
                }
                loading = false;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                UserListResult result = response.body();
                // A missing body or a status other than 1 counts as a failure, and page stays
                // unchanged.
                if (result == null || result.getStatus() != 1) {
                    recyclerView.setError();
                    return;
                }
                ArrayList<BaseUser> users = result.getUsers() != null ? result.getUsers() : new ArrayList<>();
                // Counted before filtering, so paging ends on the server's page size rather than
                // on matches: 20 received with 3 matching still leaves more to load.
                int received = users.size();
                if (keyWord != null && !keyWord.isEmpty()) {
                    users.removeIf(u -> u.getNick() == null || !u.getNick().contains(keyWord));
                }
                result.setUsers(users);
                // The first page replaces the adapter's list, and later pages append unless the
                // adapter has no list yet.
                if (requested == 1 || adapter.getUserList() == null) {
                    adapter.setUserList(result);
                } else {
                    adapter.addUsers(users);
                }
                if (received < PAGE_SIZE) {
                    refreshLayout.setNoMoreData(true);
                }
                // For example, after page 2 succeeds, page becomes 3, the page the next load-more
                // sends.
                page = requested + 1;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiCall<UserListResult> c, Throwable t) {
                if (c.isCanceled() || !isAdded()) {
                    return;
                }
                loading = false;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                recyclerView.setError();
            }
        });
    }

    /** A follow or unfollow made in another list (or on a profile) shows here too (BaseFragment registers). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(IntTriple triple) {
        if (adapter != null) {
            adapter.updateFollowState(triple);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes the pending callback return early instead of touching released views.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int color) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Users listed now (empty before the first page arrives). */
    public ArrayList<BaseUser> getUsers() {
        // Falls back to a new empty list when there is no adapter or no page yet.
        UserListResult list = adapter != null ? adapter.getUserList() : null;
        return list != null && list.getUsers() != null ? list.getUsers() : new ArrayList<>();
    }
}
