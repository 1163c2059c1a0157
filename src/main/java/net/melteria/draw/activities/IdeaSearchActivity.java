package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaItemAdapter;
import net.melteria.draw.fragments.DrawIdeaFragment;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.ThemeSimplePagerTitleView;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import theme.ThemeUtils;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class IdeaSearchActivity extends BaseActivity implements View.OnClickListener,
        DrawIdeaItemAdapter.OnIdeaActionListener, DrawIdeaFragment.CountListener {

    @BindView(R.id.search_back)
    AppCompatImageView search_back;
    @BindView(R.id.search_edittext)
    ClearEditText search_edittext;
    @BindView(R.id.beginSearch)
    AppCompatImageView beginSearch;


    @BindView(R.id.magic_indicator2)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;


    private List<String> tabTitles = new ArrayList<>();
    private List<Integer> tabTypes = new ArrayList<>();
    private NavigatorAdapter navigatorAdapter;
    private SearchIdeaTypeAdapter typeAdapter;

    private boolean returnResult;
    private boolean searchByType;
    private CommonNavigator navigator;

    @BindView(R.id.topView)
    View topView;
    private List<DrawIdeaFragment> fragments = new ArrayList<>();

    public static void launchForResult(Activity activity, boolean returnResult, boolean searchByType, int request) {
        Intent intent = new Intent(activity, IdeaSearchActivity.class);
        intent.putExtra(StringCipher.decrypt(""), returnResult);
        intent.putExtra(StringCipher.decrypt(""), searchByType);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_idea_search);
    }


    public static void launch(Context context, boolean returnResult, boolean searchByType) {
        Intent intent = new Intent(context, IdeaSearchActivity.class);
        intent.putExtra(StringCipher.decrypt(""), returnResult);
        intent.putExtra(StringCipher.decrypt(""), searchByType);
        context.startActivity(intent);
    }

    private void setupTabs() {
        tabTitles.clear();
        tabTypes.clear();
        if (searchByType) {
            tabTitles.add(StringCipher.decrypt(""));
            tabTitles.add(StringCipher.decrypt(""));
            tabTitles.add(StringCipher.decrypt(""));

            tabTypes.add(1);
            tabTypes.add(2);
            tabTypes.add(3);
        } else {
            tabTitles.add(StringCipher.decrypt(""));
            tabTypes.add(1);
            magicIndicator.setVisibility(View.GONE);
        }
        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(ScreenUtils.dpToPx(1f));
                indicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                indicator.setColors(ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_underline_color).data);
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {

                ThemeSimplePagerTitleView pagerTitleView = new ThemeSimplePagerTitleView(context);
                pagerTitleView.setText(tabTitles.get(position));
                pagerTitleView.setTextSize(16);
                pagerTitleView.setNormalColor(ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_textColor_normal).data);
                pagerTitleView.setSelectedColor(ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_textColor_sel).data);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return pagerTitleView;
            }
        };
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        typeAdapter = new SearchIdeaTypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(typeAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    private void performSearch() {
        if (TextUtils.isEmpty(search_edittext.getText()) || TextUtils.isEmpty(search_edittext.getText().toString())) {
            ToastHelper.showWithType(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).search(search_edittext.getText().toString());
        }
    }


    @Override
    public void onCountChanged(int count) {
        tabTitles.clear();
        if (count > 0) {
            tabTitles.add(StringCipher.decrypt("") + count);
        } else {
            tabTitles.add(StringCipher.decrypt(""));
        }
        tabTitles.add(StringCipher.decrypt(""));
        tabTitles.add(StringCipher.decrypt(""));
        navigatorAdapter.notifyDataSetChanged();
    }


    @Override
    protected void bindListener() {
        search_back.setOnClickListener(this);
        beginSearch.setOnClickListener(this);

        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            returnResult = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);
            searchByType = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);
        }
        setupTabs();
    }

    @Override
    protected void initView() {
        search_edittext.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(search_edittext);
            }
        }, 200);
        ThemeHelper.setViewNavBarColor(topView, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        ThemeHelper.setImageTint(search_back, ThemeUtils.resolveContextAttr(this, R.attr.topbar_textColor_normal).data);
        ThemeHelper.setImageTint(beginSearch, ThemeUtils.resolveContextAttr(this, R.attr.topbar_textColor_normal).data);

    }

    @Override
    public void onIdeaClick(DrawIdea idea) {
        if (returnResult) {
            Intent data = new Intent();
            data.putExtra(StringCipher.decrypt(""), idea);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            DrawIdeaDetailActivity.start(mActivity, idea.getId(), searchByType);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.beginSearch:
                performSearch();
                break;
            case R.id.search_back:
                hideSoftInput();
                finish();

                break;
        }

    }

    @Override
    public void onIdeaLongClick(DrawIdea idea) {

    }

    public class SearchIdeaTypeAdapter extends FragmentPagerAdapter {

        public SearchIdeaTypeAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return tabTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            DrawIdeaFragment fragment;
            if (searchByType) {
                fragment = DrawIdeaFragment.newAuditInstance(search_edittext.getText().toString(), true, tabTypes.get(position));
            } else {
                fragment = DrawIdeaFragment.newInstance(tabTypes.get(position), search_edittext.getText().toString(), true);
            }
            fragment.setItemListener(IdeaSearchActivity.this);
            if (!fragments.contains(fragment)) {
                fragments.add(fragment);
            }
            return fragment;
        }

        // Pages are kept alive so that searches reach every created fragment
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DrawIdeaFragment fragment = (DrawIdeaFragment) super.instantiateItem(container, position);
            fragment.setItemListener(IdeaSearchActivity.this);
            return fragment;
        }
    }

}
