/*
 * Shows the signed-in user's subscriptions as two swipeable tabs: subscribed topics at position 0
 * and subscribed albums at position 1, under a title bar with a line indicator. bindViews builds
 * the pager, the navigator whose title views are cached in titleViews, and a pager adapter that
 * keeps references to both child fragments. Login state decides whether the content or a
 * NotLoginFragment is shown, first on lazyLoad and later on IndexHolder events. An
 * AlbumUpdateEvent puts a badge on the album title, and selecting that tab clears it. Theme
 * changes recolor the background, the link text, the titles and the underline.
 */
package net.melteria.draw.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.tendcloud.tenddata.TalkingDataSDK;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.activities.TopicListNewActivity;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MySubscriptionPagerTitleView;

import app.crypto.StringCipher;
import app.event.IndexHolder;
import event.AlbumUpdateEvent;
import app.state.AppState;
import theme.ThemeUtils;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import org.greenrobot.eventbus.Subscribe;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.ThreadMode;

public class MySubscriptionFragment extends MLazyLoadFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private CommonNavigator navigator;
    /**
     * Filled by getTitleView for indices 0 and 1, so code that touches titleViews[1] relies on the
     * navigator having already built its titles.
     */
    private MySubscriptionPagerTitleView[] titleViews = new MySubscriptionPagerTitleView[2];
    private View backgroundView;
    private TextView goAllTopicsText;
    private LinePagerIndicator linePagerIndicator;
    private int underlineColor;
    /**
     * Makes the album-tab analytics event fire only on the first visit to that tab for this
     * fragment instance.
     */
    private boolean albumTabVisited = false;

    @Override
    protected void initViews() {
        goAllTopicsText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Reports an analytics event each time initData runs, after the parent's initData.
        TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("AxQMFwICCBkaHQ4eLwQOHg0CLxUbDxcK"), 0, null);
    }

    @Override
    protected void bindViews(View view) {
        // contentView and notLoginContainer, found below, are the two views that updateLoginState
        // shows or hides.
        rootView = view;

        backgroundView = view.findViewById(R.id.tmp);
        backgroundView.setBackgroundColor(ThemeHelper.getNavBarBgColor(0));
        goAllTopicsText = view.findViewById(R.id.tv_go_all_topics);
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator_focus);
        contentView = view.findViewById(R.id.contentView);
        notLoginContainer = view.findViewById(R.id.not_login_fragment);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the album tab clears its badge on the cached title view and in
                // albumFragment before notifyDataSetChanged. Any title view then rebuilt by
                // getTitleView reads the cleared flag.
                if (position == 1) {
                    if (!albumTabVisited) {
                        TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("AxQMFwICCBkaHQ4eLxENDBEMLxUbDxcK"), 0, null);
                    }
                    albumTabVisited = true;

                    if (navigator != null && navigator.getAdapter() != null) {
                        NavigatorAdapter adapter = navigator.getAdapter();
                        titleViews[1].hidePoint();
                        if (albumFragment != null) {
                            albumFragment.setAlbumUpdated(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // The all-topics link belongs to the topics tab only and is hidden on the album
                // tab.
                goAllTopicsText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the width of the bar.
        navigator.setAdjustMode(true);
        magicIndicator.setNavigator(navigator);
        // Forwards pager scrolling and selection to the indicator. The other direction is handled
        // by the click listener set on each title.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        underlineColor = ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_underline_color_my_subscription).data);
        String[] pageTitles = {
                getString(R.string.topics),
                getString(R.string.activity_paint_album),
        };

        navigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                // Must match pageTitles and TopicAndAlbumAdapter.getCount, which both have two
                // entries.
                return 2;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                MySubscriptionPagerTitleView mySubscriptionPagerTitleView = (MySubscriptionPagerTitleView) LayoutInflater.from(context).inflate(R.layout.my_subscription_pager_title_view, null);
                // getActivity() is dereferenced here, so titles must be built while the fragment
                // is attached.
                mySubscriptionPagerTitleView.init(getActivity().getTheme());

                mySubscriptionPagerTitleView.setText(pageTitles[index]);
                mySubscriptionPagerTitleView.setTextSize(15);

                // 初始情况下根据专辑更新状态显示或隐藏角标
                if (index == 1 && albumFragment != null) {
                    if (albumFragment.isAlbumUpdated()) {
                        mySubscriptionPagerTitleView.showPoint();
                    } else {
                        mySubscriptionPagerTitleView.hidePoint();
                    }
                }

                // Each rebuild overwrites the cached entry, so titleViews holds the most recently
                // built view for each index.
                titleViews[index] = mySubscriptionPagerTitleView;

                mySubscriptionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return mySubscriptionPagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                // Kept in a field so onThemeChanged can recolor the underline. The line is 2.7dp
                // high with a 1dp corner radius and is sized to the title text.
                linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setRoundRadius(ScreenUtils.dpToPx(1.0f));
                linePagerIndicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                linePagerIndicator.setColors(underlineColor);
                return linePagerIndicator;
            }
        });
        // Uses the child fragment manager, so the tab fragments are owned by this fragment.
        pagerAdapter = new TopicAndAlbumAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        goAllTopicsText.setTextColor(ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.normal_text_color).data));
        Drawable[] drawables = goAllTopicsText.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // mutate() gives the drawable its own state, so the tint does not reach other
                // views that share the same resource drawable.
                DrawableCompat.setTint(drawable.mutate(), ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.setting_arrow_color).data));
            }
        }

        // Registers the root view with the switcher so it can reapply the item_clor attribute when
        // the theme changes.
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity()).addView(view, R.attr.item_clor).build();
    }

    @Override
    protected void lazyLoad() {
        // lazyEnabled is cleared first, so the login check runs once each time the flag is set.
        // Passing false means no child refresh is requested.
        if (lazyEnabled) {
            lazyEnabled = false;
            updateLoginState(false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_subscription, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme newTheme, int oldThemeId) {
        // Every themed color is re-read from the new theme rather than reusing the values resolved
        // in bindViews.
        backgroundView.setBackgroundColor(ThemeHelper.getNavBarBgColor(0));
        goAllTopicsText.setTextColor(ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.normal_text_color).data));
        Drawable[] drawables = goAllTopicsText.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                DrawableCompat.setTint(drawable.mutate(), ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.setting_arrow_color).data));
            }
        }

        if (navigator != null && navigator.getAdapter() != null) {
            NavigatorAdapter adapter = navigator.getAdapter();
            // Each cached title view is re-initialized with the new theme before
            // notifyDataSetChanged, so the navigator redraws with the new colors.
            for (MySubscriptionPagerTitleView titleView : titleViews) {
                titleView.init(newTheme);
                titleView.invalidate();
            }

            adapter.notifyDataSetChanged();

            if (linePagerIndicator != null) {
                // underlineColor is refreshed as well, since getIndicator reads this field
                // whenever the navigator asks for a new indicator.
                underlineColor = ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_underline_color_my_subscription).data);
                linePagerIndicator.setColors(underlineColor);
            }
        }
    }

    private SubscribedTopicFragment topicFragment;
    private SubscribedAlbumFragment albumFragment;
    private TopicAndAlbumAdapter pagerAdapter;

    private View rootView;
    private View notLoginContainer;
    private View contentView;

    /**
     * Tag under which at most one NotLoginFragment is kept: any existing one is removed in the
     * same transaction that adds the new one.
     */
    private String notLoginTag = StringCipher.decrypt("Hg4aOw0fBgAAKxcZFQc=");

    /**
     * Logged out, it swaps in a fresh NotLoginFragment and shows its container instead of the
     * content. Logged in, it shows the content and, only when reloadData is true, asks whichever
     * child fragments already exist to refresh.
     */
    private void updateLoginState(boolean reloadData) {
        if (!AppState.currentUser.hasLogin()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(notLoginTag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.add(R.id.not_login_fragment, new NotLoginFragment(), notLoginTag);
            transaction.commit();

            notLoginContainer.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            notLoginContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            if (reloadData) {
                if (topicFragment != null) {
                    topicFragment.refresh();
                }
                if (albumFragment != null) {
                    albumFragment.refresh();
                }
            }
        }
    }

    /**
     * One-shot flag: loadSubscriptionData refreshes the children on the first call only, and later
     * calls do nothing.
     */
    private boolean subscriptionsLoaded = false;

    public void loadSubscriptionData() {
        if (!subscriptionsLoaded) {
            subscriptionsLoaded = true;
            if (topicFragment != null) {
                topicFragment.refreshTopics();
            }
            if (albumFragment != null) {
                albumFragment.refreshAlbums();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_go_all_topics) {
            TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("BA4eDQIvAAUCKwIcGRMK"), 0, null);
            // Opens the full topic list, passing 0 to TopicListNewActivity.start.
            TopicListNewActivity.start(getContext(), 0);
        }
    }

    /**
     * Delivered on the main thread, which the view changes in updateLoginState require. An index
     * of 1 requests a child reload; any other value only toggles visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(IndexHolder holder) {
        updateLoginState(holder.index == 1);
    }

    /**
     * getItem hands out new child fragments, but instantiateItem records whatever the
     * FragmentPagerAdapter base returns, including a fragment the manager already holds. That way
     * topicFragment and albumFragment point at the live instances.
     */
    public class TopicAndAlbumAdapter extends FragmentPagerAdapter {

        public TopicAndAlbumAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new SubscribedTopicFragment();
            } else {
                return new SubscribedAlbumFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                topicFragment = (SubscribedTopicFragment) super.instantiateItem(container, position);
                return topicFragment;
            } else {
                albumFragment = (SubscribedAlbumFragment) super.instantiateItem(container, position);
                return albumFragment;
            }
        }

        /**
         * No-op: pages stay attached, so the cached topicFragment and albumFragment references
         * remain valid while the user swipes.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // pages are kept instead of being destroyed
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAlbumHasUpdate(AlbumUpdateEvent event) {
        // The badge is added only while the topics tab is showing. When the album tab is already
        // open, the update is not flagged.
        if (navigator != null && navigator.getAdapter() != null && viewPager.getCurrentItem() == 0) {
            NavigatorAdapter adapter = navigator.getAdapter();
            titleViews[1].showPoint();
            adapter.notifyDataSetChanged();
        }
    }
}
