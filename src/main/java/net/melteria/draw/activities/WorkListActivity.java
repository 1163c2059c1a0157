/*
 * Hosts a HomeFragment in WORK_LIST mode for the current user and reloads it when the screen comes
 * back after a restore. A LevelHolder event with a positive level sets a flag. The next onResume
 * consumes the flag by reloading the fragment. The activity is registered on the EventBus in
 * initView and unregistered in onDestroy, so events arrive only between those calls.
 */
package net.melteria.draw.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.melteria.draw.R;
import net.melteria.draw.fragments.HomeFragment;

import app.state.AppState;

import app.event.LevelHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class WorkListActivity extends BaseActivity {
    /**
     * FragmentManager
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * FragmentTransaction
     */
    private FragmentTransaction transaction;
    /**
     * HomeFragment
     */
    private HomeFragment homeFragment;

    /**
     * 作品是否已恢复
     */
    private boolean workRestored;


    public WorkListActivity() {
        workRestored = false;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // AppState.currentUser must be non-null here, because its id is passed as both user
        // arguments of the fragment.
        transaction = fragmentManager.beginTransaction();
        //打开作品列表Fragment
        homeFragment = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.WORK_LIST, AppState.currentUser.getId(), AppState.currentUser.getId(), 9, 1);
        transaction.add(R.id.mainContent, homeFragment);
        transaction.commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void bindListener() {

    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_works);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after one reload, so each restore event causes at most one reload.
        // Events with level 0 or below never set it.
        if (workRestored && homeFragment != null) {
            homeFragment.reload();
            workRestored = false;
        }
    }

    /**
     * Delivered on the main thread, so the flag is written on the same thread that reads it in
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restoreWorkSuccess(LevelHolder levelHolder) {
        if (levelHolder.level > 0) {
            workRestored = true;
        }
    }
}
