package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.TopicListAllFragment;
import net.melteria.draw.fragments.TopicListSubscribedFragment;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.MsgPagerTitleView;

import app.collect.LoginGuard;

import app.state.AppState;

import app.event.TopicHolder;
import app.event.TopicList;

import app.callback.TopicItemListener;
import app.callback.VoidResultListener;

import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import org.greenrobot.eventbus.ThreadMode;

//话题界面
public class TopicListNewActivity extends BaseActivity implements View.OnClickListener, TopicItemListener {

    public static final String EXTRA_TYPE = StringCipher.decrypt("");
    public static final String EXTRA_SELECTED_TOPICS = StringCipher.decrypt("");
    public static final String EXTRA_IS_SELECT_MODE = StringCipher.decrypt("");
    public static int REQUEST_CODE_CREATE = 100;
    public static int REQUEST_CODE_CREATE_SUBSCRIBED = 101;

    private View topBar;
    private ImageView backIcon;
    private MagicIndicator magicIndicator;
    private TextView rightText;
    private CommonNavigator commonNavigator;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ViewPager viewPager;
    private TopicListAdapter adapter;
    private TopicListAllFragment allFragment;
    private TopicListSubscribedFragment subscribedFragment;
    private int type;
    //选择话题列表
    private ArrayList<TopicBean.DataBean> selectedTopics = new ArrayList<>();
    private HashMap<Integer, TopicBean.DataBean> selectedTopicMap = new HashMap<>();
    private ArrayList<Integer> selectedTopicIds = new ArrayList<>();

    private WalletPayHelper loginGuard;

    private TopicBean topicBean = null;

    private int initialTab = 0;

    @Override
    protected void setActiContentView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_topic_list_new);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, TopicListNewActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    public static void startForSelect(Activity activity, int type, ArrayList<TopicBean.DataBean> mTopics, int tab) {
        Intent intent = new Intent(activity, TopicListNewActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IS_SELECT_MODE, 1);
        if (mTopics != null && mTopics.size() > 0) {
            intent.putExtra(EXTRA_SELECTED_TOPICS, mTopics);
        }
        activity.startActivityForResult(intent, tab);
    }

    @Override
    protected void initView() {

        loginGuard = new WalletPayHelper(mActivity);

        topBar = findViewById(R.id.topBar);

        backIcon = (ImageView) findViewById(R.id.iv_back);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        rightText = (TextView) findViewById(R.id.tv_right);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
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

        commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        //设置顶栏的颜色和图标颜色
        ThemeHelper.setViewNavBarColor(topBar, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        ThemeHelper.setImageTint(backIcon, ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data);
        rightText.setTextColor(ThemeHelper.getNavBarTitleColor(true, ThemeUtils.resolveContextAttr(this, R.attr.topbar_right_text_color).data));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        String resp = AppPreferences.getStoredPathA();
        if (!TextUtils.isEmpty(resp)) {
            topicBean = JsonUtils.parseObject(TopicBean.class, resp);
        }

        if (getIntent() != null) {
            type = getIntent().getIntExtra(EXTRA_TYPE, 0);
            initialTab = getIntent().getIntExtra(EXTRA_IS_SELECT_MODE, 0);
            ArrayList<TopicBean.DataBean> dataBeans = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_TOPICS);
            selectedTopics.clear();
            selectedTopicMap.clear();
            selectedTopicIds.clear();

            if (dataBeans != null && dataBeans.size() > 0) {
                for (TopicBean.DataBean dataBean : dataBeans) {
                    if (dataBean != null) {
                        selectedTopicMap.put(dataBean.getId(), dataBean);
                        selectedTopicIds.add(dataBean.getId());
                    }
                }
            }
        }

        //添加title
        tabTitles.add(ResourceHelper.getString(R.string.topic_square));

        if (type == 0) {//话题
            rightText.setText(ResourceHelper.getString(R.string.topic_create));
        } else { //选择订阅话题
            rightText.setText(ResourceHelper.getString(R.string.finish));
            tabTitles.add(ResourceHelper.getString(R.string.topic_subscribed));
        }
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, int position) {
                MsgPagerTitleView titleView = (MsgPagerTitleView) LayoutInflater.from(context).inflate(R.layout.msg_pager_title_view, null);
                titleView.init(getTheme());
                titleView.setText(tabTitles.get(position));
                titleView.setTextSize(17);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return null;
            }

        });

        adapter = new TopicListAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        if (initialTab != 0) {
            viewPager.setCurrentItem(initialTab);
        }
        if (type == 1) {
            loginGuard.checkFaceVerified(new WalletPayHelper.PayCallback() {
                @Override
                public void onSuccess() {
                    //激活功能
                    if (allFragment != null) {
                        allFragment.setSearchFlag(true);
                    }

                    if (subscribedFragment != null) {
                        subscribedFragment.setSelectable(true);
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }

    }


    @Override
    protected void bindListener() {
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }


    @Override
    public void onTopicItemAction(TopicBean.DataBean topic, int tag, boolean checked) {
        if (topic != null) {
            if (checked) {
                selectedTopicMap.put(topic.getId(), topic);
                selectedTopicIds.add(topic.getId());
            } else {
                selectedTopicMap.remove(topic.getId());
                //移除所有
                ArrayList<Integer> remove = new ArrayList<>();
                for (int i = 0; i < selectedTopicIds.size(); i++) {
                    if (selectedTopicIds.get(i) == topic.getId()) {
                        remove.add(topic.getId());
                    }
                }
                if (remove.size() > 0) {
                    selectedTopicIds.removeAll(remove);
                }
            }
        }

        if (tag == 0) {
            if (subscribedFragment != null) {
                subscribedFragment.refreshAdapter();
            }
        } else if (tag == 1) {
            if (allFragment != null) {
                allFragment.refreshRightAdapter();
            }

        } else if (tag == 2) {
            if (subscribedFragment != null) {
                subscribedFragment.refreshAdapter();
            }

            if (allFragment != null) {
                allFragment.refreshRightAdapter();
            }
        } else if (tag == 3) {
            if (subscribedFragment != null) {
                subscribedFragment.refreshAdapter();
            }
        }
    }

    public ArrayList<TopicBean.DataBean> getSelectedTopics() {
        ArrayList<TopicBean.DataBean> list = new ArrayList<>();
        for (TopicBean.DataBean dataBean : selectedTopicMap.values()) {
            list.add(dataBean);
        }
        return list;
    }

    public ArrayList<Integer> getSelectedTopicIds() {
        return selectedTopicIds;
    }
    //完成

    public void confirmSelection() {

        if (selectedTopicMap.size() == 0) {
            ToastHelper.show(StringCipher.decrypt(""),ToastHelper.ToastType.WARNING);
            return;
        }
        selectedTopics.clear();
        selectedTopics.addAll(getSelectedTopics());

        //已选话题中是否有缓存话题列表里的话题，决定可选个数上限
        int selectFeatured = 0;
        if (topicBean != null) {
            outer:
            for (TopicBean.DataBean selected : selectedTopics) {
                for (TopicBean.DataBean subed : topicBean.getData()) {
                    if (subed.getId() == selected.getId()) {
                        selectFeatured = 1;
                        break outer;
                    }
                }
            }
        }

        if (selectFeatured == 1) {
            if (selectedTopicMap.size() > 10) {
                ToastHelper.show(StringCipher.decrypt(""),ToastHelper.ToastType.WARNING);
                return;
            }
        } else {
            if (selectedTopicMap.size() > 9) {
                ToastHelper.show(StringCipher.decrypt(""),ToastHelper.ToastType.WARNING);
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra(StringCipher.decrypt(""), selectedTopics);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CREATE) {
                EventBus.getDefault().post(new TopicHolder(new TopicBean.DataBean()));
            } else if (requestCode == REQUEST_CODE_CREATE_SUBSCRIBED) {
                onTopicItemAction((TopicBean.DataBean) data.getParcelableExtra(StringCipher.decrypt("")), 3, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:

                if (type == 0) {
                    if (LoginGuard.requireLogin(this)) {
                        return;
                    }
                    if (AppState.currentUser.getLevel() < 1) {
                        //首先升级到L3
                        CommonDialog dialog = new CommonDialog.Builder(mActivity)
                                .setMessage(R.string.need_level3_to_create_topic)
                                .setMiddleButton(R.string.got_it, null)
                                .create();
                        dialog.show();
                        return;
                    }
                    loginGuard.loadWalletThen(new VoidResultListener() {
                        @Override
                        public void onResultSuccess() {
                            Intent ideaIntent = new Intent(TopicListNewActivity.this, TopicCreateActivity.class);

                            if (type == 0) {
                                startActivityForResult(ideaIntent, REQUEST_CODE_CREATE);
                            } else if (type == 1) {
                                startActivityForResult(ideaIntent, REQUEST_CODE_CREATE_SUBSCRIBED);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else {
                    confirmSelection();
                }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTag(TopicList holder) {
        if (type == 1 && holder.topics != null) {
            if (holder.hasMore) {
                for (int i = 0; i < holder.topics.size(); i++) {
                    onTopicItemAction(holder.topics.get(i), 2, true);
                }

                confirmSelection();

            } else {
                selectedTopics.clear();
                selectedTopics.addAll(holder.topics);
                Intent intent = new Intent();
                intent.putExtra(StringCipher.decrypt(""), selectedTopics);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public class TopicListAdapter extends FragmentPagerAdapter {

        public TopicListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                allFragment = TopicListAllFragment.newInstance(type);
                allFragment.setActivity(TopicListNewActivity.this);
                allFragment.setTopicListener(TopicListNewActivity.this);
                return allFragment;
            } else {
                subscribedFragment = TopicListSubscribedFragment.newInstance(type);
                subscribedFragment.setTopicListener(TopicListNewActivity.this);
                return subscribedFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                allFragment = (TopicListAllFragment) super.instantiateItem(container, position);
                return allFragment;
            } else {
                subscribedFragment = (TopicListSubscribedFragment) super.instantiateItem(container, position);
                return subscribedFragment;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }


}
