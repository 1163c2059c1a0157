package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.SignedInUsers;
import net.melteria.draw.R;
import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.adapters.SearchMembersAdapter;
import net.melteria.draw.fragments.SearchWorkFragment;
import net.melteria.draw.fragments.TopicMemberSearchFragment;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.SearchMemberBean;
import net.melteria.draw.fragments.SearchContentFragment;
import net.melteria.draw.fragments.SearchTopicFragment;
import net.melteria.draw.fragments.SearchUserFragment;
import net.melteria.draw.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.SearchApi;
import app.database.ApiClient;

/**
 * Searching users: the search screen's result pager (SearchContentFragment) shows two pages, users
 * and topics, and hands the keyword to its user page; that page's first load holds 20 matches,
 * loading more appends the next page, and the page counter moves on with each answer.
 * (SearchActivity itself stops at its start: it asks for the input method service under a hidden name.)
 * A work search's failed answer leaves its page where it was; a found fan's follow button follows back.
 * A special-list removal answered after the list was refreshed reports no row; a topic member search's
 * pull to refresh ends with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagingTest extends SignedInUsers {


    private static int users(FanItemAdapter adapter) {
        if (adapter.getUserList() == null || adapter.getUserList().getUsers() == null) {
            return 0;
        }
        int n = 0;
        for (net.melteria.draw.model.result.user.BaseUser u : adapter.getUserList().getUsers()) {
            if (u.getId() > 0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void userSearchPages() throws Exception {
        for (int i = 0; i < 24; i++) {
            WorksTestServer.signIn();
        }
        LoginUser me = WorksTestServer.signInAsCurrent();
        int total = WorksTestServer.body(ApiClient.getInstance().create(SearchApi.class).searchUser(me.getId(), 1, 1000, "user"))
                .getUsers().size();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchContentFragment results = new SearchContentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, results).commitNow();
        // what SearchActivity.showSearchResults does with the typed keyword
        results.refreshFragments();
        results.setKeyword("user");
        results.refreshCurrentPage();
        ViewPager pages = results.getView().findViewById(R.id.viewpager);
        WorksTestServer.idleUntil(() -> pages.getChildCount() == 2);
        assertEquals(2, pages.getAdapter().getCount());
        // the pager's pages are the result fragment's own children: users, then topics
        SearchUserFragment search = (SearchUserFragment) results.getChildFragmentManager().getFragments().get(0);
        assertTrue(results.getChildFragmentManager().getFragments().get(1) instanceof SearchTopicFragment);
        RecyclerView list = search.getView().findViewById(R.id.recylerview);
        FanItemAdapter adapter = (FanItemAdapter) list.getAdapter();

        WorksTestServer.idleUntil(() -> users(adapter) == 20);

        SmartRefreshLayout refresh = search.getView().findViewById(R.id.swipe_refresh_layout);
        refresh.autoLoadMore();
        WorksTestServer.idleUntil(() -> users(adapter) > 20);
        assertEquals(Math.min(total, 40), users(adapter));
    }

    @Test
    public void workSearchRetriesThePageAfterAFailedAnswer() throws Exception {
        WorksTestServer.publish(WorksTestServer.signInAsCurrent(), "birch", "", null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchWorkFragment search = new SearchWorkFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        RecommendAdapter adapter = (RecommendAdapter) ((RecyclerView) search.getView().findViewById(R.id.recylerview)).getAdapter();
        search.reload(); // no keyword yet: the server answers page 1 with a failure status
        Field keyword = SearchWorkFragment.class.getDeclaredField("keyword");
        keyword.setAccessible(true);
        keyword.set(search, "birch"); // the fragment has no setter for it
        SmartRefreshLayout refresh = search.getView().findViewById(R.id.swipe_refresh_layout);
        WorksTestServer.idleUntil(() -> {
            refresh.autoLoadMore(); // the next load asks page 1 again
            return adapter.getItemCount() > 0;
        });
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void foundFanFollowedBackFromTheRow() throws Exception {
        LoginUser fan = WorksTestServer.signIn();
        LoginUser me = WorksTestServer.signInAsCurrent();
        WorksTestServer.follow(fan, me);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchMembersAdapter adapter = new SearchMembersAdapter(activity, null, true, false);
        SearchMemberBean.DataBean member = new SearchMemberBean.DataBean();
        member.setId(fan.getId());
        member.setIsFollow(3); // follows me, not followed back
        adapter.setItems(new ArrayList<>(Collections.singletonList(member)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SearchMembersAdapter.MemberViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        row.focusButton.performClick();
        WorksTestServer.idleUntil(() -> me.getAttentionCount() == 1); // counted once the follow is answered
        assertEquals(2, member.getIsFollow()); // both ways now
    }

    @Test
    public void specialListRemovalAfterARefreshReportsNoRow() throws Exception {
        LoginUser member = WorksTestServer.signIn();
        WorksTestServer.signInAsCurrent();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchMembersAdapter adapter = new SearchMembersAdapter(activity, null, true, true);
        SearchMemberBean.DataBean row = new SearchMemberBean.DataBean();
        row.setId(member.getId());
        adapter.setItems(new ArrayList<>(Collections.singletonList(row)));
        List<Integer> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SearchMembersAdapter.MemberViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.focusButton.performClick();
        int toasts = ShadowToast.shownToastCount();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        adapter.setItems(new ArrayList<>()); // the list was refreshed while the removal was pending
        WorksTestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(Collections.emptyList(), removed);
    }

    @Test
    public void topicMemberSearchRefreshEndsWithItsAnswer() throws Exception {
        WorksTestServer.signInAsCurrent();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicMemberSearchFragment search = new TopicMemberSearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        SmartRefreshLayout refresh = search.getView().findViewById(R.id.swipe_refresh_layout);
        assertTrue(refresh.autoRefresh());
        WorksTestServer.runUntil(refresh::isRefreshing);
        WorksTestServer.idleUntil(() -> !refresh.isRefreshing());
    }
}
