package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.fragments.HomeFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.Banner;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorksResult;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.event.TaggedPoint;

/**
 * Browsing the follow feed: HomeFragment shows the works of followed users in pages of 20, and the
 * work detail pager's request for more loads the next page. The screen is not made visible, so no
 * row is bound: a row's text goes through AtTextView, whose @-mention patterns are hidden strings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends SignedInUsers {

    private static int works(RecyclerView list) {
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
        // Before the first answer, the result or its works are null; both count as no works.
        return adapter.getWorksResult() == null || adapter.getWorksResult().getWorks() == null
                ? 0 : adapter.getWorksResult().getWorks().size();
    }

    @Test
    public void followFeedPagesThroughFollowedWorks() throws Exception {
        // 21 works are one more than a page of 20, so the second page holds one.
        HomeFragment feed = openFollowFeed(21);
        RecyclerView list = feed.getView().findViewById(R.id.recylerview);

        WorksTestServer.idleUntil(() -> works(list) == 20);
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
        // Newest first: the last work published heads the first page.
        assertEquals("work20", adapter.getWorksResult().getWorks().get(0).getRealTitle());

        // the detail pager reached the end of what it was given
        feed.onLoadMore(new TaggedPoint(45782, HomeFragment.HOME_SHOW_TYPE.FOLLOW.ordinal(), 0, "detail"));
        WorksTestServer.idleUntil(() -> works(list) == 21);
        // The oldest work arrives with the next page and is appended at index 20.
        assertEquals("work0", adapter.getWorksResult().getWorks().get(20).getRealTitle());
    }

    @Test
    public void refreshWithoutBannerDropsTheBannerRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendAdapter adapter = new RecommendAdapter(0, activity, null);
        ArrayList<Work> works = new ArrayList<>();
        works.add(new Work());
        WorksResult withBanner = new WorksResult();
        withBanner.setWorks(works);
        withBanner.setBanner(Collections.singletonList(new Banner()));
        adapter.setWorksResult(withBanner);

        WorksResult refreshed = new WorksResult();
        refreshed.setWorks(works);
        // No banner is set on the refreshed answer.
        adapter.setWorksResult(refreshed);

        // the work and the bottom spacer, no header row left from the first answer
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void feedLoadsAgainWhenItsViewIsRebuilt() throws Exception {
        HomeFragment feed = openFollowFeed(1);
        RecyclerView list = feed.getView().findViewById(R.id.recylerview);
        WorksTestServer.idleUntil(() -> works(list) == 1);

        // a pager drops the page's view and builds it again while the fragment stays
        feed.getParentFragmentManager().beginTransaction().detach(feed).commitNow();
        feed.getParentFragmentManager().beginTransaction().attach(feed).commitNow();
        RecyclerView rebuilt = feed.getView().findViewById(R.id.recylerview);
        // The new view gets a list of its own, which must fill again without being asked.
        WorksTestServer.idleUntil(() -> works(rebuilt) == 1);
    }

    /** A fan's follow feed, on a screen, after a star the fan follows published the given number of works. */
    private static HomeFragment openFollowFeed(int works) throws Exception {
        LoginUser star = WorksTestServer.signIn();
        for (int i = 0; i < works; i++) {
            WorksTestServer.publish(star, "work" + i);
        }
        LoginUser fan = WorksTestServer.signInAsCurrent();
        WorksTestServer.follow(fan, star);

        // Created, started and resumed, but never made visible.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        HomeFragment feed = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.FOLLOW, fan.getId(), fan.getId());
        // The tests never ask for a load, so the feed has to load on its own.
        feed.setAutoLoad(true);
        // commitNow gives the fragment its view before it is returned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        return feed;
    }
}
