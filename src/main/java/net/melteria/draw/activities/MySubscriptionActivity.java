/*
 * Shows the user's subscriptions as two swipeable pages, topics at index 0 and albums at index 1,
 * under a tab strip. initView looks up the views, binds a CommonNavigator tab bar to the ViewPager
 * and installs the fragment adapter. bindListener uses backButton, which is only assigned in
 * initView, so it must run after initView. An analytics event is sent through TCAgent when data is
 * initialised, and another the first time the album page is selected. The adapter keeps references
 * to the fragment instances that are actually attached.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tendcloud.tenddata.TCAgent;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;
import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.fragments.SubscribedAlbumFragment;
import net.melteria.draw.fragments.SubscribedTopicFragment;
import theme.ThemeUtils;
import net.melteria.draw.view.MsgPagerTitleView;

public class MySubscriptionActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private CommonNavigator navigator;
    private View backButton;

    private TopicAndAlbumAdapter adapter;
    private SubscribedTopicFragment topicFragment;
    private SubscribedAlbumFragment albumFragment;
    /**
     * Starts this screen from the given Context without any extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MySubscriptionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_my_subscription);
    }

    @Override
    protected void bindListener() {
        // backButton stays null until initView has run, so this would throw if called earlier.
        backButton.setOnClickListener(this);
    }

    /**
     * Set on the first selection of page 1 and never reset, so the album event is sent at most
     * once per activity instance.
     */
    private boolean albumTabVisited = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sends an analytics event each time data is initialised; the event name is stored
        // encrypted and decrypted at call time.
        TCAgent.onEvent(mActivity, StringCipher.decrypt("AxQMFwICCBkaHQ4eLwQOHg0CLxUbDxcK"));
    }

    @Override
    protected void initView() {

        // 标题栏按钮
        backButton = findViewById(R.id.iv_back);

        // Tab标签栏

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator_focus);

        // ViewPager
        viewPager = findViewById(R.id.viewpager_focus);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the album page, matching the order of titles and getItem.
                if (position == 1) {
                    if (!albumTabVisited) {
                        TCAgent.onEvent(mActivity, StringCipher.decrypt("AxQMFwICCBkaHQ4eLxENDBEMLxUbDxcK"));
                    }
                    // Set after the check, so later returns to the album page skip the event.
                    albumTabVisited = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager标签栏
        navigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the two titles across the bar's width instead of letting the bar
        // scroll.
        navigator.setAdjustMode(true);
        magicIndicator.setNavigator(navigator);

        // This binding moves the tab bar when the pager is swiped, while taps on a title are
        // handled by that title's own click listener.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // This order must match the adapter, where index 0 is topics and index 1 is albums.
        final String[] titles = new String[]{getString(R.string.topics), getString(R.string.activity_paint_album)};

        int textColor = ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_underline_color).data;

        navigator.setAdapter(new NavigatorAdapter(){

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                // With a null indicator, no underline is drawn beneath the tabs.
                return null;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                // The title view is inflated with a null parent, and init applies the activity's
                // theme to it.
                MsgPagerTitleView simplePagerTitleView = (MsgPagerTitleView) LayoutInflater.from(context).inflate(R.layout.msg_pager_title_view, null);
                simplePagerTitleView.init(mActivity.getTheme());
                simplePagerTitleView.setText(titles[position]);
                // position is final so that the listener can capture it, and a tap moves the pager
                // to that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        });

        adapter = new TopicAndAlbumAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps its fragments in the FragmentManager and calls getItem only when
     * no fragment exists yet for a position. instantiateItem is overridden to record whichever
     * instance is attached, whether new or restored.
     */
    public class TopicAndAlbumAdapter extends FragmentPagerAdapter {

        public TopicAndAlbumAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the album fragment, and getCount limits positions to
            // 0 and 1.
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
                // After recreation, super.instantiateItem returns the existing fragment, so these
                // fields hold the live instances rather than ones newly built by getItem.
                topicFragment = (SubscribedTopicFragment) super.instantiateItem(container, position);
                return topicFragment;
            } else {
                albumFragment = (SubscribedAlbumFragment) super.instantiateItem(container, position);
                return albumFragment;
            }
        }
    }
}
