package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.fragments.CommunityFragment;
import net.melteria.draw.fragments.FoundFragment;
import net.melteria.draw.fragments.MainFragment;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.MsgAndChatFragment;
import net.melteria.draw.model.PushData;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.ScrollTrigger;

import app.database.ActivityStackManager;
import app.database.DeepLinkRouter;
import app.database.LocalDataStore;
import app.event.EventDispatcher;
import app.event.IntBox3;
import app.event.ScopedCount;
import app.event.StringFlagInfo;
import app.im.LoginManager;
import app.im.callback.ConversationCallback;
import app.im2.ConversationWatcher;
import app.state.AppState;

/**
 * The app's home: a bottom tab bar over four pages, drawing (local drafts), discover, community
 * and messages. Selecting the shown tab again asks its page to go back to the top.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ConversationCallback {

    private static final String KEY_TAB = "main_tab";
    private static final int[] TAB_IDS = {R.id.tab_draw, R.id.tab_found, R.id.tab_community, R.id.tab_message};

    RelativeLayout rootview;
    View line;

    private LinearLayout tabBar;
    private TextView messageBadge;
    private int currentTab = -1;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        tabBar = findViewById(R.id.main_tab_bar);
        messageBadge = findViewById(R.id.tab_message_badge);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_TAB, 0));
        EventDispatcher.getDefault().register(this);
        if (LoginManager.getInstance().isLoggedIn()) {
            ConversationWatcher.getInstance().start(this);
        }
        openPush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openPush(intent);
    }

    /**
     * A push that the splash or the push receiver hands on: a chat message (type 100) opens the
     * messages tab, a push with a link opens it as the app's links open.
     */
    private void openPush(Intent intent) {
        PushData pd = intent.getParcelableExtra(LocalDataStore.EXTRA_PUSH_DATA);
        if (pd == null) {
            return;
        }
        intent.removeExtra(LocalDataStore.EXTRA_PUSH_DATA);
        if (pd.getType() == 100) {
            selectTab(3);
        } else if (!TextUtils.isEmpty(pd.getUrl())) {
            DeepLinkRouter.openLinkFromString(this, pd.getUrl(), null, VerifyLinkSource.NOTICE);
        }
    }

    @Override
    protected void bindListener() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(KEY_TAB + index);
        if (index == currentTab) {
            if (target instanceof ScrollTrigger) {
                ((ScrollTrigger) target).onTrigger();
            }
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment shown = fm.findFragmentByTag(KEY_TAB + currentTab);
        if (shown != null) {
            transaction.hide(shown);
        }
        if (target == null) {
            transaction.add(R.id.main_container, createTab(index), KEY_TAB + index);
        } else {
            transaction.show(target);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new FoundFragment();
            case 2:
                return new CommunityFragment();
            case 3:
                return MsgAndChatFragment.newInstance();
            default:
                return new MainFragment();
        }
    }

    /** Finds the storage volumes that drafts may be kept on and picks the first when none is chosen. */
    public void loadHomeResources() {
        ArrayList<DeviceUtils.StorageInfo> volumes = DeviceUtils.getStorageVolumes(this).getVolumes();
        AppState.brushList = volumes;
        if (AppState.currentBrush == null && volumes != null && !volumes.isEmpty()) {
            AppState.currentBrush = volumes.get(0);
        }
    }

    /** Leaves the app after its start failed, so that the next launch starts from the splash again. */
    public void resetStartupFlags() {
        DrawApplication.getInstance().launched = false;
        ActivityStackManager.getInstance().onAppExit();
    }

    /** Hides the tab bar while a page is in a mode of its own (selecting drafts, for one). */
    public void setTabBarHidden(boolean hidden) {
        tabBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        line.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** Shows the count of unread messages on the messages tab. */
    public void setUnreadCount(long count) {
        messageBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        messageBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void clearAllMessage() {
        setUnreadCount(0);
    }

    /** Signed in to the chat service: live conversation changes and the unread count reach the messages tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLogin(StringFlagInfo event) {
        if (event.flag) {
            ConversationWatcher.getInstance().start(this);
        }
    }

    @Override
    public void onConversationListRefreshed(List<V2TIMConversation> conversationList, boolean isFinished) {
        EventDispatcher.getDefault().post(new IntBox3(5));
    }

    @Override
    public void onConversationDeleted(List<String> conversationIdList) {
        EventDispatcher.getDefault().post(new IntBox3(5));
    }

    @Override
    public void onConversationsLoaded(List<V2TIMConversation> conversationList) {
        EventDispatcher.getDefault().post(new IntBox3(5));
    }

    @Override
    public void onTotalUnreadChanged(int totalUnreadCount) {
        setUnreadCount(totalUnreadCount);
        EventDispatcher.getDefault().post(new ScopedCount(2, 0, totalUnreadCount));
    }

    @Override
    public void onMessageReceived(V2TIMMessage msg, boolean isOnline) {
        EventDispatcher.getDefault().post(new IntBox3(5));
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getDefault().unregister(this);
        ConversationWatcher.getInstance().stop();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, currentTab);
    }
}
