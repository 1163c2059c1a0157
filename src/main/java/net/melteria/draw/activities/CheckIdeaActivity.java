package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.ThemeSimplePagerTitleView;

import theme.ThemeUtils;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.crypto.StringCipher;

public class CheckIdeaActivity extends BaseActivity implements DrawIdeaItemAdapter.OnIdeaActionListener,
        DrawIdeaFragment.CountListener {

    @BindView(R.id.iv_search)
    AppCompatImageView iv_search;
    @BindView(R.id.top_back)
    ImageView top_back;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.top_layout)
    View top_layout;
    @BindView(R.id.top_title)
    TextView top_title;

    private List<String> titles = new ArrayList<>();
    private List<Integer> types = new ArrayList<>();

    private CheckIdeaTypeAdapter typeAdapter;
    private NavigatorAdapter navigatorAdapter;
    private CommonNavigator commonNavigator;


    public static void launch(Context context) {
        context.startActivity(new Intent(context, CheckIdeaActivity.class));
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_check_draw_idea);
    }

    @Override
    protected void bindListener() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IdeaSearchActivity.launch(mActivity, false,true);
            }
        });
        top_back.setOnClickListener(this::onTopBackClick);
    }

    private void onTopBackClick(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titles.clear();
        titles.add(StringCipher.decrypt(""));
        titles.add(StringCipher.decrypt(""));
        titles.add(StringCipher.decrypt(""));
        types.clear();
        types.add(1);
        types.add(2);
        types.add(3);

        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(ScreenUtils.dpToPx(1.0F));
                indicator.setLineHeight(ScreenUtils.dpToPx(2.7F));
                indicator.setColors(ThemeHelper.getNavBarTitleIndicatorColor(
                        ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_underline_color).data));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ThemeSimplePagerTitleView simplePagerTitleView = new ThemeSimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_textColor_normal).data));
                simplePagerTitleView.setSelectedColor(ThemeHelper.getNavBarTitleColor(true, ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_textColor_sel).data));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        };
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        typeAdapter = new CheckIdeaTypeAdapter(getSupportFragmentManager());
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

    @Override
    protected void initView() {
        int colorIcon = ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data;
        ThemeHelper.setImageTint(iv_search, colorIcon);
        ThemeHelper.setImageTint(top_back, colorIcon);
        ThemeHelper.setViewNavBarColor(top_layout, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        ThemeHelper.setViewNavBarColor(magicIndicator, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        top_title.setTextColor(ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(this, R.attr.title_text_color).data));
    }

    @Override
    public void onIdeaClick(DrawIdea drawIdea) {
        DrawIdeaDetailActivity.start(mActivity, drawIdea.getId(), true);
    }

    @Override
    public void onIdeaLongClick(DrawIdea drawIdea) {
    }


    @Override
    public void onCountChanged(int count) {
        titles.clear();
        if (count > 0) {
            titles.add(StringCipher.decrypt("") + count);
        }else {
            titles.add(StringCipher.decrypt(""));
        }
        titles.add(StringCipher.decrypt(""));
        titles.add(StringCipher.decrypt(""));
        navigatorAdapter.notifyDataSetChanged();
    }

    public class CheckIdeaTypeAdapter extends FragmentPagerAdapter {

        public CheckIdeaTypeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Fragment getItem(int position) {
            DrawIdeaFragment fragment = DrawIdeaFragment.newAuditInstance("", false, position + 1);
            fragment.setItemListener(CheckIdeaActivity.this);
            fragment.setCountListener(CheckIdeaActivity.this);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DrawIdeaFragment fragment = (DrawIdeaFragment) super.instantiateItem(container, position);
            fragment.setItemListener(CheckIdeaActivity.this);
            fragment.setCountListener(CheckIdeaActivity.this);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }
}
