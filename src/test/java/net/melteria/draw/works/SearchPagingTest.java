package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.fragments.SearchContentFragment;
import net.melteria.draw.fragments.SearchUserFragment;
import net.melteria.draw.fragments.SearchWorkFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.work.WorksResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.SearchApi;
import app.database.ApiClient;

/**
 * Searching users: the first page holds 20 matches, loading more appends the next page, and the
 * page counter moves on with each answer; the search screen's result pager (SearchContentFragment)
 * hands the keyword to its works page, which lists the matching works. (SearchActivity itself stops
 * at its start: it asks for the input method service under a hidden name.)
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagingTest {

    @Before
    public void server() throws Exception {
        WorksTestServer.start();
    }

    @AfterClass
    public static void stop() {
        WorksTestServer.stop();
    }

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
        SearchUserFragment search = SearchUserFragment.newInstance(0, 0, true);
        search.setKeyword("user");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        RecyclerView list = search.getView().findViewById(R.id.recylerview);
        FanItemAdapter adapter = (FanItemAdapter) list.getAdapter();

        WorksTestServer.idleUntil(() -> users(adapter) == 20);

        SmartRefreshLayout refresh = search.getView().findViewById(R.id.swipe_refresh_layout);
        refresh.autoLoadMore();
        WorksTestServer.idleUntil(() -> users(adapter) > 20);
        assertEquals(Math.min(total, 40), users(adapter));
    }

    @Test
    public void searchScreenListsMatchingWorks() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        WorksTestServer.publish(author, "blue whale");
        WorksTestServer.publish(author, "red fox");
        WorksTestServer.signInAsCurrent();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchContentFragment results = new SearchContentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, results).commitNow();
        // what SearchActivity.showSearchResults does with the typed keyword
        results.refreshFragments();
        results.setKeyword("whale");
        results.refreshCurrentPage();
        ViewPager pages = results.getView().findViewById(R.id.viewpager);
        WorksTestServer.idleUntil(() -> pages.getChildCount() == 2);
        ((TabLayout) results.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        SearchWorkFragment works = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchWorkFragment) {
                works = (SearchWorkFragment) page;
            }
        }
        RecyclerView list = works.getView().findViewById(R.id.recylerview);
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();

        WorksTestServer.runUntil(() -> adapter.getWorksResult() != null);
        WorksResult found = adapter.getWorksResult();
        assertEquals(1, found.getWorks().size());
        assertEquals("blue whale", found.getWorks().get(0).getRealTitle());
    }
}
