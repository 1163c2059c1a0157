/*
 * Hosts search results in a ViewPager whose shape depends on an int read from the arguments: 1
 * gives a single topic page with the tabs hidden, anything else gives a user page at 0 and a topic
 * page at 1. The pager adapter's instantiateItem stores each live page in a field and hands it the
 * current keyword, so setKeyword, refreshFragments and refreshCurrentPage can forward to whichever
 * pages exist. Selecting a page asks that page to refresh if it needs to.
 */
package net.melteria.draw.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;


public class SearchContentFragment extends Fragment {

    /**
     * Must be read before the pager adapter is built, since getCount, getItem and getPageTitle all
     * depend on it.
     */
    private int type = 0;
    SearchContentPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Filled only by instantiateItem, so these stay null until the pager has created the pages.
     */
    SearchTopicFragment topicFragment;
    SearchUserFragment userFragment;

    /**
     * Kept so that pages instantiated later still receive the latest keyword.
     */
    String keyword;

    public SearchTopicFragment getTopicFragment() {
        return topicFragment;
    }

    /**
     * Forwards only to pages that already exist; later ones get the keyword in instantiateItem.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
        if (userFragment != null){
            userFragment.setKeyword(keyword);
        }
        if (topicFragment != null){
            topicFragment.setKeyword(keyword);
        }
    }

    public void refreshFragments(){
        if (userFragment != null){
            userFragment.clearResults();
        }
        if (topicFragment != null){
            topicFragment.clearAdapter();
        }
    }

    /**
     * With type 1 the topic page is the only page; otherwise the current pager position picks the
     * user page (0) or the topic page (1).
     */
    public void refreshCurrentPage(){
        if (viewPager != null){
            if (type == 1){
                if (topicFragment != null){
                    topicFragment.refreshIfNeeded();
                }
            }else{
                if (viewPager.getCurrentItem() == 0){
                    if (userFragment != null){
                        userFragment.refreshIfNeeded();
                    }
                }else if (viewPager.getCurrentItem() == 1){
                    if (topicFragment != null){
                        topicFragment.refreshIfNeeded();
                    }
                }
            }
        }
    }

    public SearchContentFragment() {
    }



    public class SearchContentPagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        public SearchContentPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new String[]{StringCipher.decrypt("l/XGgunH"), ResourceHelper.getString(R.string.topics)};
        }

        @Override
        public int getCount() {
            // One page for type 1, otherwise one per title, which is two.
            return type == 1 ? 1 : titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (type == 1){
                return SearchTopicFragment.newInstance(type);
            }
            if (position == 0) {
                return SearchUserFragment.newInstance(0, 0,true);
            } else if (position == 1) {
                return new SearchTopicFragment();
            }
            // No page exists beyond position 1.
            return null;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (type == 1){
                return ResourceHelper.getString(R.string.topics);
            }
            return titles[position];
        }

        /**
         * super.instantiateItem hands back the fragment the FragmentManager already holds for this
         * position when there is one, so the fields follow the live instance, for example after
         * recreation; any position other than 0 is treated as the topic page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (type == 1){
                topicFragment = (SearchTopicFragment) super.instantiateItem(container, position);
                topicFragment.setKeyword(keyword);
                return topicFragment;
            }
            if (position == 0){
                userFragment = (SearchUserFragment) super.instantiateItem(container, position);
                userFragment.setKeyword(keyword);
                return userFragment;
            }else{
                topicFragment = (SearchTopicFragment) super.instantiateItem(container, position);
                topicFragment.setKeyword(keyword);
                return topicFragment;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_content,null);
        if (getArguments() != null){
            // Read here, before the adapter is created below, so the page count is right from the
            // start.
            type = getArguments().getInt(StringCipher.decrypt("AwQPFgIYNRAeEQ=="));
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new SearchContentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // With a single page the tab strip is hidden.
        tabLayout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors refreshCurrentPage, but for the position just selected.
                if (type == 1){
                    if (topicFragment != null){
                        topicFragment.refreshIfNeeded();
                    }
                }else{
                    if (position == 0){
                        if (userFragment != null){
                            userFragment.refreshIfNeeded();
                        }
                    }else if (position == 1){
                        if (topicFragment != null){
                            topicFragment.refreshIfNeeded();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
