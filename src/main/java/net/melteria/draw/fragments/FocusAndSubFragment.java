/*
 * Hosts a two-page pager whose first page is a HomeFragment in FOLLOW mode and whose second is a
 * SubscriptionFragment, with a tab strip bound to it. initViews restores the follow filter from a
 * per-user preference, builds the tab titles and underline indicator, and attaches the
 * child-fragment adapter. Tapping the first tab while it is already showing opens a filter popup.
 * Picking an entry there updates the tab label, the shared selectedFilter field and the
 * preference, then calls refresh, which passes the filter to the cached HomeFragment. applyTheme
 * re-themes the stored title views and the underline color.
 */
package net.melteria.draw.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import util.common.DensityUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.PrefKeys;
import net.melteria.draw.R;
import net.melteria.draw.common.AppContext;
import net.melteria.draw.access.AccessChecker;
import net.melteria.draw.theme.ThemeHelper;
import net.melteria.draw.theme.ThemeAttrs;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.PrefsUtils;
import net.melteria.draw.utils.DimenUtils;
import net.melteria.draw.view.FilterPopup;
import net.melteria.draw.view.FocusPagerTitleView;
import net.melteria.draw.view.Refreshable;

public class FocusAndSubFragment extends BaseFragment implements Refreshable {

    /**
     * These two fields are set in instantiateItem, so refresh reaches the live child instances,
     * including ones the fragment manager kept rather than created through getItem.
     */
    private HomeFragment homeFragment;
    private SubscriptionFragment subscriptionFragment;
    private CommonNavigator commonNavigator;
    private FocusAndSubAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * The accent color is paired with state_selected, and the item text color with the empty state
     * set, which in an Android ColorStateList matches any state; so the selected entry must stay
     * first, or the accent would never show.
     */
    private ColorStateList buildTextColorList(Context ctx){
        int color1 = ThemeAttrs.resolveAttribute(getActivity(), R.attr.colorAccent).data;
        int color2 = ThemeAttrs.resolveAttribute(ctx,R.attr.item_text_color).data;
        return ThemeAttrs.createColorStateList(new int[]{color1, color2}, new int[]{android.R.attr.state_selected}, new int[0]);
    }

    /**
     * Both animations are null until initArrowAnimations runs at the end of initViews, and
     * showFilterPopup and its dismiss listener rely on them.
     */
    private Animation expandAnimation, collapseAnimation;

    /**
     * Both animations rotate the arrow by 180 degrees around its own center. fillAfter keeps the
     * end angle, so the arrow stays flipped while the popup is open. The collapse starts from
     * -180, so it turns back from exactly where the expand stopped.
     */
    private void initArrowAnimations() {
        expandAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        expandAnimation.setInterpolator(interpolator);
        expandAnimation.setDuration(150);
        expandAnimation.setFillAfter(true);
        collapseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setInterpolator(interpolator);
        collapseAnimation.setDuration(150);
        collapseAnimation.setFillAfter(true);
    }


    /**
     * currentTitleView is the title that opened the popup; FilterClickListener writes the chosen
     * label into it. titleViews is filled by position in getTitleView, one slot per tab.
     */
    private FocusPagerTitleView currentTitleView;
    private FocusPagerTitleView[] titleViews = new FocusPagerTitleView[2];
    private LinePagerIndicator linePagerIndicator;
    // -1: all, 0: status, 1: special focus, 2: painters
    private int selectedFilter = -1;

    /**
     * Any code other than 0, 1 or 2, including -1, falls back to the plain follow title. The
     * application context is used when the fragment is detached, so the string lookup still works.
     */
    private String getFilterTitle(final int type){
        Context ctx = getContext();
        if (ctx == null) ctx = DrawApplication.getAppContext();
        switch (type){
            case 0:
                return ctx.getString(R.string.my_follow_status);
            case 1:
                return ctx.getString(R.string.special_list);
            case 2:
                return ctx.getString(R.string.my_follow_paint);
            default:
                return ctx.getString(R.string.my_follow);
        }

    }

    /**
     * Steps run in this order: remember the title, start the expand rotation, work out the
     * offsets, build and show the popup, then mark the stored filter as selected.
     */
    private void showFilterPopup(FocusPagerTitleView titleView){
        Context ctx = getContext();
        currentTitleView = titleView;
        titleView.getPointView().clearAnimation();
        titleView.getPointView().startAnimation(expandAnimation);
        final int titleHeight = titleView.getMeasuredHeight();
        final int navHeight = commonNavigator.getMeasuredHeight();
        // Half the height gap between the navigator bar and the title pushes the popup down; for
        // example, a 48 px bar and a 40 px title give 4 px.
        final int offYMenu = (navHeight - titleHeight)/2;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_filter_pop_layout, null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(DensityUtil.dp2px(ctx, 1), ThemeAttrs.resolveAttribute(ctx, R.attr.dialog_line).data);
        drawable.setColor(ThemeAttrs.resolveAttribute(ctx, R.attr.dialog_bg_color).data);
        contentView.setBackgroundDrawable(drawable);
        // Measuring with zero (UNSPECIFIED) specs gives the content's natural width before it is
        // shown, which offsetX needs.
        contentView.measure(0,0);
        // Negated in showAsDropDown, this value centers the popup under the title; for example, a
        // 200 px popup and a 120 px title give 40, so the popup shifts 40 px left.
        final int offsetX = (contentView.getMeasuredWidth() - titleView.getMeasuredWidth())/2;
        FilterPopup.Builder builder = new FilterPopup.Builder(ctx);
        builder.setContentView(contentView);
        builder.enableBackgroundDark(false);
        builder.setBackgroundDarkAlpha(1f);
        builder.setFocusable(true);//点击空白处/按返回键消失
        builder.setOutsideTouchable(true);
        builder.enableOutsideTouchableDismiss(true);
        // The arrow rotates back however the popup closes: by an item tap, an outside touch or the
        // back key.
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.getPointView().clearAnimation();
                titleView.getPointView().startAnimation(collapseAnimation);
            }
        });
        FilterPopup popup = builder.create();
        popup.showAsDropDown(titleView, -offsetX, offYMenu);
        TextView tvAll = contentView.findViewById(R.id.tv_all);
        TextView tvSpecial = contentView.findViewById(R.id.tv_filter_special_focus);
        TextView tvPaint = contentView.findViewById(R.id.tv_filter_paint);
        TextView tvStatus = contentView.findViewById(R.id.tv_filter_status);
        // Each TextView gets its own freshly built color list, so the selected state turns only
        // that entry to the accent color.
        tvAll.setTextColor(buildTextColorList(ctx));
        tvSpecial.setTextColor(buildTextColorList(ctx));
        tvPaint.setTextColor(buildTextColorList(ctx));
        tvStatus.setTextColor(buildTextColorList(ctx));
        // All four entries use the same listener class, which tells the choices apart by view id.
        tvAll.setOnClickListener(new FilterClickListener(popup));
        tvSpecial.setOnClickListener(new FilterClickListener(popup));
        tvPaint.setOnClickListener(new FilterClickListener(popup));
        tvStatus.setOnClickListener(new FilterClickListener(popup));
        // The highlight comes from the stored preference, not from selectedFilter. A stored value
        // outside -1..2 leaves no entry selected.
        int theFilter = PrefsUtils.getInt(AppContext.currentUser.getId() + PrefKeys.decode("Fg4NERIvBwACAAQC"), -1);
        switch (theFilter){
            case -1:
                tvAll.setSelected(true);
                break;
            case 0:
                tvStatus.setSelected(true);
                break;
            case 1:
                tvSpecial.setSelected(true);
                break;
            case 2:
                tvPaint.setSelected(true);
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator_focus);

        viewPager = rootView.findViewById(R.id.viewpager_focus);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles evenly across the bar's width.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The key is the user id plus a decoded suffix, so each account keeps its own filter; it
        // defaults to -1 when nothing is stored.
        selectedFilter = PrefsUtils.getInt(AppContext.currentUser.getId() + PrefKeys.decode("Fg4NERIvBwACAAQC"), -1);
        // the special focus filter needs a logged-in user
        if (selectedFilter == 1 && !AppContext.currentUser.hasLogin()){
            // The reset is written back too, so later reads of the key agree with the field.
            selectedFilter = -1;
            PrefsUtils.putInt(AppContext.currentUser.getId()+PrefKeys.decode("Fg4NERIvBwACAAQC"),selectedFilter);
        }
        final String[] titles = new String[]{getString(R.string.my_follow), getString(R.string.subscription)};
        final int underlineColor = ThemeAttrs.resolveAttribute(getActivity(), R.attr.topbar_underline_color).data;
        commonNavigator.setAdapter(new NavigatorAdapter(){
            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                // Titles are inflated here and kept by position, so applyTheme can re-init them
                // later.
                final FocusPagerTitleView simplePagerTitleView = (FocusPagerTitleView) LayoutInflater.from(context).inflate(R.layout.focus_pager_title_view, null);
                simplePagerTitleView.init(getActivity().getTheme());
                titleViews[position] = simplePagerTitleView;
                simplePagerTitleView.setText(titles[position]);
                simplePagerTitleView.setTextSize(17);
                if (position == 0) {
                    // Only the first tab replaces its fixed title with the label of the current
                    // filter.
                    simplePagerTitleView.setText(getFilterTitle(selectedFilter));
                }
                // Only the first tab shows the sign; its point view is what the popup's arrow
                // animations rotate.
                simplePagerTitleView.shouldShowSign(position==0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup opens only when the first tab is tapped while it is already
                        // the current page; any other tap just switches to that page.
                        if (position == 0 && position == viewPager.getCurrentItem()){
                            showFilterPopup(simplePagerTitleView);
                        }else {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setRoundRadius(DimenUtils.dp2px(1f));
                linePagerIndicator.setLineHeight(DimenUtils.dp2px(2.7f));
                linePagerIndicator.setColors(underlineColor);
                return linePagerIndicator;
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        // The child fragment manager makes these pages owned by this fragment rather than by the
        // activity.
        pagerAdapter = new FocusAndSubAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        View rootLayout = rootView.findViewById(R.id.rootView);
        View tmp = rootView.findViewById(R.id.tmp);
        ThemeHelper.Builder builder = new ThemeHelper.Builder(getActivity());
        builder.addBackground(rootLayout,R.attr.bg_color);
        builder.addBackgrounds(R.attr.top_bar_color,tmp,magicIndicator);
        super.themeHelper = builder.build();
        initArrowAnimations();
    }

    public class FocusAndSubAdapter extends FragmentPagerAdapter {
        public FocusAndSubAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The filter is handed over only when the fragment is first created; later changes
            // reach it through refresh.
            if (position == 0){
                HomeFragment fragment = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.FOLLOW, AppContext.currentUser.getId()
                        , AppContext.currentUser.getId());
                fragment.setFilterType(selectedFilter);
                fragment.setInFocusPage( true);
                return fragment;
            }else {
                return net.melteria.draw.fragments.SubscriptionFragment.newInstance(AppContext.currentUser.getId(), 0);
            }

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0){
                // super.instantiateItem returns either an existing fragment or one from getItem,
                // so caching here covers both cases.
                homeFragment = (HomeFragment) super.instantiateItem(container,position);
                return homeFragment;
            }else {
                subscriptionFragment = (net.melteria.draw.fragments.SubscriptionFragment) super.instantiateItem(container,position);
                return subscriptionFragment;
            }

        }

        @Override
        public int getCount() {
            // The fixed count of 2 matches the length of titles and the size of titleViews.
            return 2;
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_focus_and_sub,null);
    }

    @Override
    protected void applyTheme(Resources.Theme mTheme, int color) {
        // Nothing happens until the navigator and its adapter exist. Each stored title is
        // re-initialized with the new theme before the adapter is told its data changed.
        if (commonNavigator != null && commonNavigator.getAdapter() != null){
            NavigatorAdapter adapter = commonNavigator.getAdapter();
            for (net.melteria.draw.view.FocusPagerTitleView view : titleViews){
                view.init(mTheme);
                view.invalidate();
            }
            adapter.notifyDataSetChanged();
        }
        // The indicator is created only when the navigator calls getIndicator, so it can still be
        // null here.
        if (linePagerIndicator != null){
            int underlineColor = ThemeAttrs.resolveAttribute(getActivity(), R.attr.topbar_underline_color).data;
            linePagerIndicator.setColors(underlineColor);
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * The popup is dismissed first, so the collapse animation runs for every choice, even a
     * special-focus tap that is then refused.
     */
    private class FilterClickListener implements View.OnClickListener {
        FilterPopup popup;
        public FilterClickListener(FilterPopup popup){
            this.popup = popup;
        }
        @Override
        public void onClick(View v) {
            popup.dismiss();
            // A click with no recorded title view only closes the popup.
            if (currentTitleView == null) return;
            switch (v.getId()){
                case R.id.tv_all:
                    currentTitleView.setText(getString(R.string.my_follow));
                    selectedFilter = -1;
                    PrefsUtils.putInt(AppContext.currentUser.getId()+PrefKeys.decode("Fg4NERIvBwACAAQC"),selectedFilter);
                    refresh();
                    break;
                case R.id.tv_filter_status:
                    currentTitleView.setText(getString(R.string.my_follow_status));
                    selectedFilter = 0;
                    PrefsUtils.putInt(AppContext.currentUser.getId()+PrefKeys.decode("Fg4NERIvBwACAAQC"),selectedFilter);
                    // The status choice also stores the same value under a second per-user key.
                    PrefsUtils.putInt(AppContext.currentUser.getId()+PrefKeys.decode("HRgxAg4cDQYZKxIEEQQUHQ=="),selectedFilter);
                    refresh();
                    break;
                case R.id.tv_filter_paint:
                    currentTitleView.setText(getString(R.string.my_follow_paint));
                    selectedFilter = 2;
                    PrefsUtils.putInt(AppContext.currentUser.getId()+PrefKeys.decode("Fg4NERIvBwACAAQC"),selectedFilter);
                    refresh();
                    break;
                case R.id.tv_filter_special_focus:
                    // Special focus is applied only when AccessChecker.isRestricted returns false;
                    // otherwise the popup closes and the label, field and preferences stay
                    // unchanged.
                    if (!AccessChecker.isRestricted(getActivity())){
                        currentTitleView.setText(getString(R.string.special_list));
                        selectedFilter = 1;
                        PrefsUtils.putInt(AppContext.currentUser.getId()+PrefKeys.decode("Fg4NERIvBwACAAQC"),selectedFilter);
                        // This choice also stores its value under a further per-user key, besides
                        // the shared filter key.
                        PrefsUtils.putInt(AppContext.currentUser.getId()+PrefKeys.decode("AxELBwgRDTYCHRIE"),selectedFilter);
                        refresh();
                    }
                    break;
            }
        }

    }

    /**
     * Only the page currently shown is refreshed. Page 0 is given the filter before it reloads, so
     * the new choice takes effect. The method returns quietly before initViews has run or before a
     * child has been cached.
     */
    @Override
    public void refresh() {
        if (viewPager == null) return;
        switch(viewPager.getCurrentItem()) {
            case 0:
                if (homeFragment != null) {
                    homeFragment.setFilterType(selectedFilter);
                    homeFragment.refresh();
                }
                break;
            case 1:
                if (subscriptionFragment != null) {
                    subscriptionFragment.refresh();
                }break;
            default:break;
        }
    }
}
