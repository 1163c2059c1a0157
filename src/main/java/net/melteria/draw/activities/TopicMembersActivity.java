package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.melteria.draw.R;
import net.melteria.draw.fragments.MemberSearchFragment;
import net.melteria.draw.fragments.TopicBlockUserListFragment;
import net.melteria.draw.fragments.TopicMembersFragment;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.MsgPagerTitleView;
import net.melteria.draw.view.TopBar;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import app.state.AppState;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class TopicMembersActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.fl_root)
    View fl_root;  //根布局
    private PagerAdapter pagerAdapter;
    private TopicMembersFragment membersFragment;

    private TopicBlockUserListFragment blockedUsersFragment;
    private TopicBean.DataBean topic;
    //tab数目
    private int pageCount = 1;
    private MsgPagerTitleView[] titleViews = new MsgPagerTitleView[2];
    private TopBar topBar;
    private CommonNavigator commonNavigator;


    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);
        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//显示搜索界面，输入框和用户列表
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

                MemberSearchFragment searchFragment = new MemberSearchFragment();
                searchFragment.setup(TopicMembersActivity.this, MemberSearchFragment.SEARCH_TYPE.MEMBERS.ordinal(), topic.getId(), AppState.currentUser.getId(), topic,0);
                beginTransaction.add(R.id.fl_root, searchFragment);
                beginTransaction.addToBackStack(StringCipher.decrypt(""));
                beginTransaction.commit();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) { //显示搜索icon
                    topBar.showRightIcon();
                } else {
                    topBar.hiddenRightIconAndText();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        topBar.showRightIcon(); //显示
        Intent intent = getIntent();
        if (intent != null) {
            topic = intent.getParcelableExtra(StringCipher.decrypt(""));
        }
        if (topic == null) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return;
        }

        if (topic.getLevel() > 1) { //等级大于1时显示封禁用户页
            pageCount = 2;  //2页
        }


        // 设置tabLayou
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);       //设置宽度
        ViewGroup.LayoutParams layoutParams = magicIndicator.getLayoutParams();
        if(DeviceUtils.isNotTablet()){
            //手机
            layoutParams.width = ScreenUtils.dpToPx(300.0F);
        }else{
            //平板
            layoutParams.width = ScreenUtils.dpToPx(220.0F);
        }

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        final String[] mTitleDataList = {StringCipher.decrypt(""), StringCipher.decrypt("")};
        NavigatorAdapter adaper = new NavigatorAdapter() {

            @Override
            public int getCount() {
                return pageCount;   //页数
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                MsgPagerTitleView titleView = (MsgPagerTitleView) LayoutInflater.from(context).inflate(R.layout.msg_pager_title_view, null);
                titleView.init(getTheme());
                titleViews[index] = titleView;

                titleView.setText(mTitleDataList[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return null;
            }

        };
        commonNavigator.setAdapter(adaper);
    }


    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.toolbar_members);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {//关闭搜索界面
            getSupportFragmentManager().popBackStack();

            hideSoftInput();
        } else {//关闭自己
            super.onBackPressed();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_topic_members);
    }


    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                membersFragment = TopicMembersFragment.newInstance(topic);//显示话题下用户
                return membersFragment;

            } else if (position == 1) {
                return TopicBlockUserListFragment.newInstance(topic);//显示封禁的用户
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                membersFragment = (TopicMembersFragment) super.instantiateItem(container, position);//显示话题下用户
                return membersFragment;

            } else if (position == 1) {
                blockedUsersFragment = (TopicBlockUserListFragment) super.instantiateItem(container, position);//显示封禁的用户
                return blockedUsersFragment;
            }
            return super.instantiateItem(container, position);
        }
    }
}
