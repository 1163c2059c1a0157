/*
 * Shows recommendation categories as tabs over a pager of per-category pages. The category list is
 * requested through a NetPresenter, and the reply is merged with a JSON cache on disk. The merged
 * list feeds both the title navigator and FoundPagerAdapter, and is then written back to that
 * cache. The code relies on bindViews running before initViews and initData, because both use
 * views that bindViews looks up. A RecommendList event rebuilds the tabs while keeping the current
 * page, and theme changes recolor the titles, the indicator, the top bar and the sort icon.
 */
package net.melteria.draw.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.RecommendTypeManageActivity;
import net.melteria.draw.model.result.RecommendType;
import net.melteria.draw.model.result.RecommendTypesResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.RecommendTypeParam;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ThemeHelper;
import util.common.DensityUtil;
import net.melteria.draw.view.AutoDestroyFragmentPagerAdapter;
import net.melteria.draw.view.RecommendTypePagerTitleView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;
import net.melteria.draw.view.ScrollTrigger;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import app.event.RecommendList;

import theme.UiModeListener;
import theme.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.ThreadMode;

/**
 * As a ScrollTrigger it forwards triggers to the visible page. As a ResultCallback it receives the
 * category request results from the presenter.
 */
public class FoundFragment extends MLazyLoadFragment implements View.OnClickListener, ScrollTrigger, ResultCallback<RecommendTypesResult> {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private int accentColor;
    private CommonNavigator commonNavigator;
    private FoundPagerAdapter pagerAdapter;
    /**
     * Set just before presenter.get and cleared in both onSuccess and onFail; while it is set,
     * loadRecommendTypes does nothing.
     */
    private boolean isRequesting = false;
    /**
     * Written by TypeNavigatorAdapter.getIndicator so that onUiModeChange can recolor the most
     * recently created indicator.
     */
    private LinePagerIndicator linePagerIndicator;
    private View topSearchView;
    private AppCompatImageView sortIcon;
    private NetContract.Presenter presenter;
    private NoDataAndErrorDataView noDataView;
    private MainActivity mainActivity;
    /**
     * Page selected after each setupPager. Starting at 1 opens the second tab on the first load;
     * with a single type, ViewPager clamps it to 0.
     */
    private int currentIndex = 1;
    /**
     * Makes loadRecommendTypesOnce one-shot; the retry handler calls loadRecommendTypes directly
     * and skips this flag.
     */
    private boolean hasRequested = false;

    /**
     * Empty on purpose: loading is started from loadRecommendTypesOnce and the retry handler, not
     * from this hook.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Ignored before initData has created the presenter, or while a request is pending. The answer
     * arrives in onSuccess or onFail.
     */
    private void loadRecommendTypes() {
        if (presenter == null)
            return;
        if (isRequesting)
            return;
        isRequesting = true;
        RecommendTypeParam loadRecommmeds = new RecommendTypeParam();
        presenter.get(loadRecommmeds);
    }


    /**
     * Keeps the cached order of the types, refreshes them from the server result,
     * drops types the server no longer returns and appends new ones at the end.
     */
    private ArrayList<RecommendType> mergeRecommendTypes(RecommendTypesResult types) {
        // With no cache file or an empty cached list, the server list is returned unchanged.
        RecommendTypesResult result = JsonUtils.readJson(FileHelper.getRecommendTypesCachePath(), RecommendTypesResult.class);
        if (result != null && result.getTypes() != null && result.getTypes().size() > 0) {
            ArrayList<RecommendType> rs = result.getTypes();
            ArrayList<RecommendType> temp = new ArrayList<>();
            ArrayList<Integer> rcoldids = new ArrayList<>();
            ArrayList<Integer> rnewids = new ArrayList<>();
            // Id lists used below only for membership checks against each side.
            for (RecommendType type : rs) {
                rcoldids.add(type.getId());
            }
            for (RecommendType type : types.getTypes()) {
                rnewids.add(type.getId());
            }

            // Copies the server's fields onto the cached object with the same id, so the cached
            // order survives while its contents are refreshed.
            for (RecommendType t : rs) {
                for (RecommendType type : types.getTypes()) {
                    if (type.getId() == t.getId()) {
                        t.setName(type.getName());
                        t.setDescription(type.getDescription());
                        t.setDifficultStart(type.getDifficultStart());
                        t.setSequence(type.getSequence());
                        t.setStatus(type.getStatus());
                        t.setToRecommendLimit(type.getToRecommendLimit());
                    }
                }
            }

            // Keeps cached entries in cached order, dropping ids the server no longer returns.
            for (RecommendType type : rs) {
                if (rnewids.contains(type.getId())) {
                    temp.add(type);
                }
            }

            // Example: cached [A,B,C] and server [C,A,D] give temp [A,C]. Its size is 2 against 3
            // server ids, so D is appended, giving [A,C,D]. New types keep the server's order.
            if (temp.size() != rnewids.size()) {
                ArrayList<RecommendType> other = new ArrayList<>();
                for (RecommendType type : types.getTypes()) {
                    if (!rcoldids.contains(type.getId())) {
                        other.add(type);
                    }
                }
                if (other.size() > 0)
                    temp.addAll(other);
            }
            return temp;
        } else {
            return types.getTypes();
        }
    }

    /**
     * Builds a fresh navigator adapter and a fresh pager adapter on every call, then reselects
     * currentIndex.
     */
    private void setupPager(ArrayList<RecommendType> types) {
        commonNavigator.setAdapter(new TypeNavigatorAdapter(types));
        pagerAdapter = new FoundPagerAdapter(getChildFragmentManager(), types);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }


    /**
     * Before the first pager exists there is nothing to scroll. Otherwise the visible page, as
     * tracked by setPrimaryItem, scrolls up and refreshes.
     */
    @Override
    public void onTrigger() {
        if (pagerAdapter == null)
            return;
        RecommendTypeFragment fragment = pagerAdapter.getCurrentFragment();
        if (null != fragment) {
            fragment.scrollToTopAndRefresh();
        }
    }

    @Override
    protected void initViews() {
        sortIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here, so any load attempted earlier returns at the null check.
        presenter = new NetPresenter(this);
        commonNavigator = new CommonNavigator(getContext());
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recommond, container, false);
    }

    @Override
    protected void bindViews(View root) {

        Resources resources = getResources();
        // Resolved from the theme's colorAccent and read later by getIndicator when the indicator
        // is built.
        accentColor = ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.colorAccent).data);
        noDataView = root.findViewById(R.id.view_no_data);

        // Retry goes straight to loadRecommendTypes; only the isRequesting guard prevents a double
        // request.
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                loadRecommendTypes();

            }
        });
        sortIcon = root.findViewById(R.id.iv_sort);
        viewPager = root.findViewById(R.id.view_pager);
        topSearchView = root.findViewById(R.id.top_search_view);
        magicIndicator = root.findViewById(R.id.magic_indicator);
        // Uses mainActivity, which onAttach sets before the view is created.
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(mainActivity)
                .addView(root.findViewById(R.id.rootview), R.attr.bg_color)
                .build();
        ThemeHelper.setViewNavBarColor(topSearchView, ThemeUtils.resolveContextAttr(getContext(), R.attr.item_clor).data);
        ThemeHelper.setImageTint(sortIcon, ThemeUtils.resolveContextAttr(getContext(), R.attr.name_text_color).data);
    }

    /**
     * Re-runs the lazy load of every page that is still attached, once the pager exists.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int mode) {
        // Only TypeNavigatorAdapter is ever set on commonNavigator here, which the cast relies on.
        if (null != commonNavigator && null != commonNavigator.getAdapter()) {
            ((TypeNavigatorAdapter) commonNavigator.getAdapter()).onUiModeChange(theme, mode);
        }
        ThemeHelper.setViewNavBarColor(topSearchView, ThemeUtils.resolveContextAttr(getContext(), R.attr.item_clor).data);
        ThemeHelper.setImageTint(sortIcon, ThemeUtils.resolveContextAttr(getContext(), R.attr.name_text_color).data);
        // pagerAdapter is set up only by a first successful load or a refresh event, so it may
        // still be null here.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * hasRequested is set even if loadRecommendTypes returns early on a null presenter, so a call
     * made before initData uses up the single attempt.
     */
    public void loadRecommendTypesOnce() {
        if (!hasRequested) {
            hasRequested = true;
            loadRecommendTypes();
        }
    }

    @Override
    public void onSuccess(IParam param, RecommendTypesResult result) {
        // Cleared first, so any reply allows a new request. A reply with null types leaves the
        // views as they were.
        isRequesting = false;
        if (result.getTypes() != null) {
            ArrayList<RecommendType> temp = mergeRecommendTypes(result);
            setupPager(temp);
            noDataView.showType(NO_DATA_TYPE.NONE);
            RecommendTypesResult r = new RecommendTypesResult();
            r.setTypes(temp);
            // Writes the merged list to the cache, so the next merge starts from this order.
            JsonUtils.writeJson(FileHelper.getRecommendTypesCachePath(), r);
        }
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        isRequesting = false;
        // Shows the error view, whose retry handler triggers a new load.
        noDataView.showType(NO_DATA_TYPE.ERROR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRemmondTypesEvent(RecommendList event) {
        // Saves the visible page so the rebuilt pager reopens it. The event's list is not written
        // to the cache here.
        currentIndex = viewPager.getCurrentItem();
        setupPager(event.types);
        noDataView.showType(NO_DATA_TYPE.NONE);
    }


    @Override
    public void onClick(View view) {
        // Only the sort icon is handled. It opens the management screen with the adapter's current
        // list, and does nothing before the first pager exists.
        switch (view.getId()) {
            case R.id.iv_sort:
                if (pagerAdapter != null) {
                    RecommendTypeManageActivity.launch(getActivity(), pagerAdapter.getTypes());
                }
                break;
        }
    }

    /**
     * Tracks live pages through instantiateItem and destroyItem, and the visible page through
     * setPrimaryItem.
     */
    public static class FoundPagerAdapter extends AutoDestroyFragmentPagerAdapter {
        private ArrayList<RecommendType> types;
        private RecommendTypeFragment currentFragment;
        /**
         * Fragments that have been instantiated and not yet destroyed.
         */
        private List<RecommendTypeFragment> fragments = new ArrayList<>();

        public FoundPagerAdapter(FragmentManager fm, ArrayList<RecommendType> types) {
            super(fm);
            this.types = types;
        }

        public RecommendTypeFragment getCurrentFragment() {
            return currentFragment;
        }

        public ArrayList<RecommendType> getTypes() {
            return types;
        }

        /**
         * Skips fragments that are no longer added to their manager.
         */
        public void refreshFragments() {
            for (RecommendTypeFragment fragment :
                    fragments) {
                if (fragment.isAdded())
                    fragment.onLazyLoad();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            RecommendTypeFragment found = (RecommendTypeFragment) object;
            // Releases the page's images before dropping it from the live list.
            found.recycleImages();
            fragments.remove(found);
        }


        @Override
        public int getCount() {
            return types == null ? 0 : types.size();
        }

        @Override
        public Fragment getItem(int position) {
            // One page per type, built from the id of the type at that position.
            return RecommendTypeFragment.newInstance(1, types.get(position).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records whatever the base class returns, whether new or reattached, so
            // refreshFragments and destroyItem can reach it.
            Object object = super.instantiateItem(container, position);
            fragments.add((RecommendTypeFragment) object);
            return object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Updated on every call, so getCurrentFragment follows the selected page.
            currentFragment = (RecommendTypeFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Kept non-static so it can use the fragment's viewPager, accentColor, linePagerIndicator and
     * mainActivity.
     */
    class TypeNavigatorAdapter extends NavigatorAdapter implements UiModeListener {
        private ArrayList<RecommendType> types;
        /**
         * Every title view this adapter has created, kept so onUiModeChange can recolor them.
         */
        private List<RecommendTypePagerTitleView> titleViews = new ArrayList<>();

        public TypeNavigatorAdapter(ArrayList<RecommendType> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public PagerIndicator getIndicator(Context context) {
            // Stored in the fragment's field, so a later call replaces the indicator that theme
            // changes recolor.
            linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            linePagerIndicator.setRoundRadius(DensityUtil.dpToPx(1.0F));
            // 4.5 × 0.6 = 2.7 dp line height.
            float lineHeight = DensityUtil.dpToPx(4.5f * .6f);
            linePagerIndicator.setLineHeight(lineHeight);
            linePagerIndicator.setColors(accentColor);
            return linePagerIndicator;
        }

        @Override
        public PagerTitleView getTitleView(Context context, final int position) {
            RecommendTypePagerTitleView titleView = new RecommendTypePagerTitleView(context, mainActivity.getTheme());
            titleView.setText(types.get(position).getName());
            titleView.setTextSize(15);
            // Normal and selected colors both come from normal_text_color and differ only by the
            // selected flag.
            titleView.setNormalColor(ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data));
            titleView.setSelectedColor(ThemeHelper.getNavBarTitleColor(true, ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per view, so each title selects its own page.
                    viewPager.setCurrentItem(position);
                }
            });
            titleViews.add(titleView);
            return titleView;
        }


        @Override
        public void onUiModeChange(Resources.Theme theme, int mode) {
            // Recolors each title from the new theme, then notifies the navigator and re-resolves
            // the accent for the indicator.
            for (RecommendTypePagerTitleView titleView :
                    titleViews) {
                titleView.initColors(theme);
            }
            notifyDataSetChanged();
            if (null != linePagerIndicator) {
                accentColor = ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(FoundFragment.this.getContext(), R.attr.colorAccent).data);
                linePagerIndicator.setColors(accentColor);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host throws ClassCastException here.
        mainActivity = ((MainActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if initData never ran.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
