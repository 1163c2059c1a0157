/*
 * Hosts either the conversation list or a not-logged-in page in one container and switches between
 * them by the current user's login state. showCurrentFragment runs on first data load, on every
 * resume and on each login-state event; it hides both children, then creates or shows the one that
 * fits. Children are added under fixed tags, which onCreate uses to find them again after
 * recreation so they are not added twice. A conversation event with value 9 sets needsRefresh,
 * which makes the next return to an existing list reload it.
 */
package net.melteria.draw.im.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.crypto.StringCipher;

import app.event.IndexHolder;
import app.event.IntBox3;

import org.greenrobot.eventbus.Subscribe;

import net.melteria.draw.R;
import net.melteria.draw.fragments.NotLoginFragment;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;

import org.greenrobot.eventbus.ThreadMode;

import app.state.AppState;

public class ConversationWithNotLoginFragment extends BaseFragment {

    /**
     * Created lazily by showCurrentFragment or recovered by tag in onCreate; it stays null until a
     * logged-out state has been shown.
     */
    private NotLoginFragment notLoginFragment;
    private ConversationFragment conversationFragment;
    /**
     * Set from the event bus and consumed the next time an existing list is shown, so several
     * events before that lead to a single reload.
     */
    private boolean needsRefresh;

    public static ConversationWithNotLoginFragment newInstance() {
        return new ConversationWithNotLoginFragment();
    }

    @Override
    protected void initData() {
        showCurrentFragment();
    }

    @Override
    protected void bindViews(View root) {
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
                .addViews(R.attr.bg_color, root, root.findViewById(R.id.space))
                .build();
    }

    public ConversationFragment getConversationFragment() {
        return conversationFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.coversation_width_not_login_fragment, container, false);
    }

    @Override
    protected void initViews() {
    }

    public void refreshConversationIfVisible() {
        Fragment fragment = this.conversationFragment;
        // Loads data only when the list is attached and visible; a hidden or not-yet-added list is
        // left alone.
        if (fragment != null && fragment.isAdded() && this.conversationFragment.isVisible()) {
            this.conversationFragment.loadData();
        }
    }

    /**
     * 根据登录状态显示对话列表或未登录页
     */
    public void showCurrentFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Both children are hidden first, so at most one is visible after the commit, whatever was
        // shown before.
        if (null != conversationFragment) {
            transaction.hide(conversationFragment);
        }

        if (null != notLoginFragment) {
            transaction.hide(notLoginFragment);
        }

        if (AppState.currentUser.hasLogin()) {
            if (null == conversationFragment) {
                this.conversationFragment = ConversationFragment.newInstance();
                // The tag must match the one used in onCreate, or a recreated fragment would add a
                // second conversation list.
                transaction.add(R.id.frag_container, conversationFragment, StringCipher.decrypt("My4gMiQi"));
            } else {
                // Only checked when an existing list is shown again; creating the list leaves the
                // flag untouched.
                if (needsRefresh) {
                    needsRefresh = false;
                    conversationFragment.reload();
                }
                transaction.show(conversationFragment);
            }
        } else {
            if (null == notLoginFragment) {
                NotLoginFragment notLoginFragment = new NotLoginFragment();
                this.notLoginFragment = notLoginFragment;
                transaction.add(R.id.frag_container, notLoginFragment, StringCipher.decrypt("Pi46Oy0/JiAg"));
            } else {
                transaction.show(notLoginFragment);
            }
        }

        // commitAllowingStateLoss lets the switch go through even when called after the state was
        // saved, such as from an event callback; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the child manager already holds the old children, so they are looked up
        // by tag instead of being created again.
        if (savedInstanceState != null) {
            this.conversationFragment = (ConversationFragment) getChildFragmentManager()
                    .findFragmentByTag(StringCipher.decrypt("My4gMiQi"));
            this.notLoginFragment = (NotLoginFragment) getChildFragmentManager()
                    .findFragmentByTag(StringCipher.decrypt("Pi46Oy0/JiAg"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImCoversationEvent(IntBox3 event) {
        // Only the value 9 marks the list for reload; other values are ignored.
        if (event.val == 9) {
            needsRefresh = true;
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme newTheme, int newStyleRes) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Login state is checked again on every resume, so a login or logout made elsewhere is
        // reflected.
        showCurrentFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStateChanged(IndexHolder liveData_UserLoginStateChanged) {

        showCurrentFragment();

    }

}
