package net.melteria.draw.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tendcloud.tenddata.TalkingDataSDK;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.im.ui.ConversationFragment;
import net.melteria.draw.im.ui.ConversationWithNotLoginFragment;
import net.melteria.draw.im.ui.group.MyImGroupsActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MsgPagerTitleView;
import net.melteria.draw.view.ScrollTrigger;

import app.util.FolderManager;

import app.collect.LoginGuard;

import app.state.AppState;

import app.event.ShowTimGroupChangedEvent;
import app.event.ScopedCount;

import app.im.LoginManager;

import net.melteria.draw.comment.CommentFaceLoader;

import theme.ThemeUtils;

import app.draw.theme.ThemeConfig;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgAndChatFragment extends BaseFragment implements ConversationFragment.ConversationHost, View.OnClickListener, ScrollTrigger
{

    private MessageFragment messageFragment;

    private ConversationWithNotLoginFragment notLoginConversation;
    private int currentPage = 0;

    private CommonNavigator commonNavigator;
    private LinePagerIndicator linePagerIndicator;
    private ViewPager viewPager;
    private AppCompatImageView groupImageView;
    private TextView cancelDeleteView;
    private MsgPagerTitleView[] titleViews = new MsgPagerTitleView[2];

    private boolean conversationPageVisited = false;
    private View spacerView;

    public static MsgAndChatFragment newInstance()
    {
        return new MsgAndChatFragment();
    }

    public class MsgAndChatAdapter extends FragmentPagerAdapter
    {
        private int mCount;

        public MsgAndChatAdapter(@NonNull FragmentManager fm, int size)
        {
            super(fm);
            mCount = size;
        }

        @Override
        public int getCount()
        {
            return mCount;
        }

        @NonNull
        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return new MessageFragment();
                default:
                    // Every position other than 0 yields the conversation page, so the adapter
                    // only ever serves counts 1 or 2.
                    return ConversationWithNotLoginFragment.newInstance();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            if (position == 0)
            {
                // FragmentPagerAdapter may hand back an existing fragment restored by the
                // FragmentManager instead of calling getItem, so the references are captured here
                // rather than in getItem; otherwise they would stay null after recreation.
                messageFragment = (MessageFragment) super.instantiateItem(container, position);
                return messageFragment;
            } else
            {
                notLoginConversation = (ConversationWithNotLoginFragment) super.instantiateItem(container, position);
                return notLoginConversation;
            }
        }
    }


    private void initNavigatorAdapter()
    {

        if (commonNavigator == null) return;

        final String[] titles = {StringCipher.decrypt("ltfmguDf"), StringCipher.decrypt("mODkgcXZ")};

        final int size;

        // Must match the count chosen in setupViewPagerAdapter; the navigator and the pager are
        // built from the same checkYouthClosed result so titles and pages stay one-to-one.
        size = AppState.currentUser.checkYouthClosed() ? 2 : 1;

        NavigatorAdapter navigatorAdapter = new NavigatorAdapter()
        {

            @Override
            public int getCount()
            {
                return size;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index)
            {
                MsgPagerTitleView myTitleView = (MsgPagerTitleView) LayoutInflater.from(context).inflate(R.layout.msg_pager_title_view, null);

                myTitleView.init(getActivity().getTheme());
                // titleViews has room for two entries, which bounds index; entries are only filled
                // as the navigator inflates them, so readers must tolerate null slots.
                titleViews[index] = myTitleView;

                myTitleView.setText(titles[index]);
                myTitleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        viewPager.setCurrentItem(index);
                    }
                });
                return myTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context)
            {
                // No indicator is drawn, so linePagerIndicator is never assigned here and the
                // color update in onThemeChanged is skipped while it stays null.
                return null;
            }

        };

        commonNavigator.setAdapter(navigatorAdapter);

    }

    private void updateGroupImageVisibility()
    {
        // The group icon is only ever shown on page 1; any other page, or no pager yet, hides it.
        if (viewPager != null && viewPager.getCurrentItem() == 1)
        {
            if (AppState.currentUser.checkYouthClosed())
            {
                // While multi-select is showing, the group icon stays hidden so the cancel action
                // is the only control in that slot.
                if (cancelDeleteView.getVisibility() == View.VISIBLE) return;
                groupImageView.setVisibility(Dictionary.config.isTimGroupEnabled() ? View.VISIBLE : View.GONE);
            } else
            {
                // 青少年模式下隐藏群组入口
                groupImageView.setVisibility(View.GONE);
            }
        } else
        {
            groupImageView.setVisibility(View.GONE);
        }
    }

    private void setupViewPagerAdapter()
    {
        if (viewPager == null) return;

        final int size;

        // With checkYouthClosed false only the first page exists, so the conversation page cannot
        // be reached at all.
        if (AppState.currentUser.checkYouthClosed())
        {
            size = 2;
        } else
        {
            size = 1;
        }

        // A new adapter is made instead of changing the count in place, because the pager has to
        // rebuild its pages when the count changes.
        MsgAndChatAdapter adapter = new MsgAndChatAdapter(getChildFragmentManager(), size);

        viewPager.setAdapter(adapter);
    }

    /**
     * 子类在此获取view实例
     *
     * @param view 获取的根视图view
     */
    @Override
    protected void bindViews(View view)
    {
        // 获取view
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
        groupImageView = view.findViewById(R.id.imageView_group);
        cancelDeleteView = view.findViewById(R.id.cancel_mutil_delete);
        viewPager = view.findViewById(R.id.viewpager);

        // Registered before the adapter is set so the listener is in place for every later page
        // change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (position == 0)
                {
                    currentPage = 0;
                    // 隐藏群组
                    groupImageView.setVisibility(View.GONE);
                } else if (position == 1)
                {
                    // The event fires only once per fragment instance, on the first switch to page
                    // 1; the flag is not saved, so a recreated fragment fires it again.
                    if (!conversationPageVisited)
                    {
                        // 第一次进入这个讨论区
                        TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("HQAHCj4ZDDYaBgATGw=="), 0, null);
                    }
                    conversationPageVisited = true;
                    currentPage = 1;
                    // 非多选模式下才显示
                    if (cancelDeleteView.getVisibility() != View.VISIBLE)
                    {
                        // 显示群组
                        groupImageView.setVisibility(Dictionary.config.isTimGroupEnabled() ? View.VISIBLE : View.GONE);
                    }
                    // The refresh is skipped while the child is not attached or not shown, which
                    // avoids touching its views before they exist.
                    if (notLoginConversation != null && notLoginConversation.isAdded() && notLoginConversation.isVisible())
                    {
                        notLoginConversation.refreshConversationIfVisible();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the navigator follow the pager's scroll and selection; it has to happen
        // before either adapter is set so the first layout is in sync.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The navigator adapter and the pager adapter are set together so both report the same
        // page count.
        initNavigatorAdapter();
        setupViewPagerAdapter();

        View rootView = view.findViewById(R.id.rootView);
        spacerView = view.findViewById(R.id.tmp);
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity()).addView(rootView, R.attr.bg_color).build();

        // Runs after both adapters exist, since the visibility depends on the pager's current
        // item.
        updateGroupImageVisibility();

        // The spacer takes the top bar height so the content starts below the bar.
        spacerView.getLayoutParams().height = getTopBarHeight();
        ThemeHelper.applyNavBarBackground(spacerView, getTopBarHeight());
        ThemeUtils.tintImageView(groupImageView, ThemeHelper.getNavBarIconColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_icon_color).data));
        cancelDeleteView.setTextColor(ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal).data));
    }

    /**
     * 加载该fragment时执行的初始化代码
     */
    @Override
    protected void initData()
    {
        TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("HQAHCj4dBBodFQYVLwQTDwcK"), 0, null);
        CommentFaceLoader.getInstance().load();
    }

    /**
     * 为该fragment声明view实例
     *
     * @param inflater  传入的字段
     * @param container 传入的字段
     * @return 加载后的根视图view
     */
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_msg_and_chat, null);
    }

    @Override
    protected void initViews()
    {
        groupImageView.setOnClickListener(this);
        cancelDeleteView.setOnClickListener(this);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeResource)
    {

        // Titles are re-initialised with the new theme before notifyDataSetChanged, because
        // freshly inflated title views may not yet know the current theme.
        if (commonNavigator != null && commonNavigator.getAdapter() != null)
        {
            NavigatorAdapter adapter = commonNavigator.getAdapter();
            // 提前设置pagertitleview的主题，因为PagerTitleView加载时可能不知道当前主题
            for (MsgPagerTitleView view : titleViews)
            {
                if (view != null)
                {
                    view.init(theme);
                }
            }
            adapter.notifyDataSetChanged();
        }

        FragmentActivity activity = getActivity();

        if (activity != null)
        {
            if (linePagerIndicator != null)
            {
                linePagerIndicator.setColors(ThemeUtils.resolveContextAttr(activity, R.attr.topbar_underline_color).data);
            }
        }

    }

    @Override
    public void onFirstVisible()
    {
        super.onFirstVisible();
        ThemeHelper.applyNavBarBackground(spacerView, getTopBarHeight());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImUnreadMsgEvent(ScopedCount event)
    {
        // Types 1 and 3 both drive the dot on the first title, type 2 drives the second; any other
        // type is ignored.
        switch (event.first)
        {
            case 3:
            case 1:
                MsgPagerTitleView pagerTitleView = titleViews[0];
                if (pagerTitleView != null)
                {
                    if (event.second == 0)
                    {
                        pagerTitleView.hidePoint();
                    } else
                    {
                        pagerTitleView.showPoint();
                    }
                }
                break;
            case 2:
                MsgPagerTitleView pagerTitleView1 = titleViews[1];
                if (pagerTitleView1 != null)
                {
                    // For type 2 the dot follows event.limit, not event.second as the first tab
                    // does.
                    if (event.limit == 0)
                    {
                        pagerTitleView1.hidePoint();
                    } else
                    {
                        pagerTitleView1.showPoint();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowTimGroupChanged(ShowTimGroupChangedEvent event)
    {
        // The current page is read here without a null check, so this event must not arrive before
        // bindViews has run.
        if (viewPager.getCurrentItem() == 1)//当前是第二页
        {
            setGroupImageVisible(Dictionary.config.isTimGroupEnabled());
        }
    }

    @Override
    public void onUiModeChange(ThemeConfig config)
    {
        super.onUiModeChange(config);
        ThemeHelper.applyNavBarBackground(spacerView, getTopBarHeight());
        ThemeUtils.tintImageView(groupImageView, ThemeHelper.getNavBarIconColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_icon_color).data));
        cancelDeleteView.setTextColor(ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal).data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(LoginUser loginUser)
    {
        // Only changes for the signed-in user count; events about other users are ignored.
        if (loginUser != null && AppState.currentUser != null && AppState.currentUser.isSelf(loginUser))
        {
            int size = loginUser.checkYouthClosed() ? 2 : 1;
            if (viewPager != null && viewPager.getAdapter() instanceof MsgAndChatAdapter)
            {
                int count = viewPager.getAdapter().getCount();

                // Both adapters are rebuilt only when the page count really changes, so an
                // unrelated profile update does not reset the pager to its first page.
                if (count != size)
                {
                    setupViewPagerAdapter();
                }

            }
            if (commonNavigator != null && commonNavigator.getAdapter() != null)
            {
                int count = commonNavigator.getAdapter().getCount();

                if (count != size)
                {
                    initNavigatorAdapter();
                }

            }

            updateGroupImageVisibility();

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageView_group: //群按钮
                // The checks run in order: feature switch, then login, then youth mode, then a 500
                // ms double-tap guard, so each refusal gives its own message before anything
                // opens.
                if (!Dictionary.config.isTimGroupEnabled())
                {
                    ToastHelper.show(StringCipher.decrypt("l9/KjOD6hOzLke7TlcfTi+HSmfbE"));
                    return;
                }
                if (LoginGuard.requireLogin(getActivity()))
                {
                    return;
                }
                if (!AppState.currentUser.checkYouthClosed())
                {
                    ToastHelper.show(StringCipher.decrypt("ldbcgd3whPnBnfzilcDwi93VlsnIi8jun8zx"));
                    return;
                }
                // Taps closer than 500 ms are dropped so the group screen is not opened twice.
                if (FolderManager.isFastClick(500))
                    return;

                if (LoginManager.getInstance().isLoggedIn())
                {
                    MyImGroupsActivity.start(getContext());
                } else
                {
                    // The loading dialog is dismissed in both onFailure and onLoginSuccess;
                    // onStart leaves it alone.
                    showLoadingDialog();
                    LoginManager.getInstance().loginAfterCheck(new LoginManager.LoginCallback()
                    {
                        @Override
                        public void onStart()
                        {
                        }

                        @Override
                        public void onFailure(String msg)
                        {
                            dismissProgressDialog();
                            // An empty failure message dismisses the dialog without a toast.
                            if (!TextUtils.isEmpty(msg))
                            {
                                ToastHelper.showWithType(msg, ToastHelper.ToastType.ERROR);
                            }
                        }

                        @Override
                        public void onLoginSuccess()
                        {
                            dismissProgressDialog();
                            MyImGroupsActivity.start(getContext());
                        }
                    });
                }
                break;
            case R.id.cancel_mutil_delete:
                cancelDeleteView.setVisibility(View.GONE);
                // This assumes the conversation page has been created; the cancel control only
                // becomes visible through onEditModeChanged, which that page triggers.
                notLoginConversation.getConversationFragment().setEditMode(false);
                break;
            default:
                break;
        }
    }

    public int getUnreadCount(int chatType)
    {
        // The name says count, but the call goes through clearByType; with no message page yet the
        // result is 0.
        return messageFragment != null ? messageFragment.clearByType(chatType) : 0;
    }

    public ConversationWithNotLoginFragment getNotLoginConversation()
    {
        return notLoginConversation;
    }

    public MessageFragment getMessageFragment()
    {
        return messageFragment;
    }

    public void setGroupImageVisible(boolean visible)
    {
        // 非多选模式下才显示
        if (cancelDeleteView.getVisibility() != View.VISIBLE)
            groupImageView.setVisibility(currentPage == 1 && visible && Dictionary.config.isTimGroupEnabled() ? View.VISIBLE : View.GONE);
    }

    public void setCurrentPage(int page)
    {
        if (viewPager != null)
        {
            viewPager.setCurrentItem(page);
        }
    }

    public void refreshMessages()
    {
        if (messageFragment != null)
        {
            messageFragment.refreshCounts();
        }
    }

    @Override
    public void onEditModeChanged(boolean isEditMode)
    {
        cancelDeleteView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode)
        {
            groupImageView.setVisibility(View.GONE);
        } else
        {
            // On leaving edit mode, the icon comes back only when logged in; otherwise it keeps
            // its current visibility.
            if (LoginManager.getInstance().isLoggedIn())
            {
                groupImageView.setVisibility(Dictionary.config.isTimGroupEnabled() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onTrigger()
    {
    }
}
