/*
 * Shows the instant-messaging conversation list as a pull-to-refresh list. Conversations are paged
 * by cursor from the shared ImSession client and kept in the shared ImSession.listeners list,
 * which the adapter draws after each sort. Pull-to-refresh, the empty-view retry and reload set
 * the cursor back to zero and call loadConversations; load-more continues from the stored cursor.
 * EventBus subscribers react to events from elsewhere by redrawing, removing or marking entries in
 * that shared list. The context menu and the edit-mode bar delete or pin conversations through the
 * conversation manager, then update the local list. The view fields stay null until bindViews
 * runs.
 */
package net.melteria.draw.im.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.MLazyLoadFragment;
import net.melteria.draw.im.adapter.ConversationAdapter;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.ContextMenuRecyclerView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.chat.message.ConversationItem;
import app.chat.message.SortableChatItem;
import ui.click.ClickHandler;
import app.crypto.StringCipher;
import app.event.IntBox3;
import app.event.LogoutEvent;
import app.event.MarkerEight;
import app.event.ScopedCount;
import app.event.StringArrayList;
import app.event.StringFlagInfo;
import app.event.StringTag;
import app.event.TextFlag;
import app.im.GroupHelper;
import app.im.ImInfoManager;
import app.im.LoginManager;
import app.im.listener.ConversationCallback;
import app.chat.util.IMConversationManager;
import app.chat.util.MessageNotifier;
import app.im2.ConversationRegistry;
import app.config2.ImSession;
import app.state.AppState;
import util.common.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表
 */
public class ConversationFragment extends MLazyLoadFragment implements ImInfoManager.RefreshListener, ConversationAdapter.OnConversationClickListener, View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private ConversationAdapter adapter;
    private NoDataAndErrorDataView emptyView;
    /**
     * Set once in bindViews and never cleared. showNotLoggedIn and onImLoginEvent check it because
     * the view fields are null before then.
     */
    private boolean viewCreated = false;
    /**
     * The first onResume redraws at once; every later resume goes through the 500 ms debounce in
     * scheduleRefresh.
     */
    private boolean firstResume = true;
    /**
     * Makes loadData act only on its first call for this fragment instance.
     */
    private boolean loadRequested = false;
    /**
     * Zero means the next fetch is the first page. Each page response replaces it, and
     * loadConversations compares it against the cursor a request started with to spot pages made
     * stale by a reset.
     */
    private long nextCursor = 0;
    private HorizontalDividerItemDecoration dividerDecoration;
    /**
     * Used only to delay the post-login refresh by 500 ms.
     */
    private Handler loginHandler = new Handler();
    /**
     * True while a page fetch is in flight, so overlapping gestures do not start a second fetch.
     * Every callback path clears it, and so does the IntBox3 event with value 2.
     */
    private boolean loadingMore = false;
    /**
     * Dedicated to scheduleRefresh, which clears every pending message on it before posting
     * refreshTask again.
     */
    private Handler delayHandler = new Handler();
    private View optLayout;
    private TextView selectAllButton;
    private TextView optButton;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshList();
        }
    };

    /**
     * Fetches one page starting at nextCursor and appends its accepted conversations to the shared
     * list. A page fetched at cursor zero first empties that list, so a refresh replaces the
     * content rather than adding to it.
     */
    private void loadConversations() {
        if (ImSession.getInstance() == null) return;
        // When the session has no client, the session is reset with the hosting activity, but only
        // if that activity implements the callback interface. Otherwise the client stays null and
        // the next check returns.
        if (ImSession.getInstance().client == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof app.im.callback.ConversationCallback) {
                ImSession.getInstance().reset((app.im.callback.ConversationCallback) activity);
            }
        }
        // Skips the call while a fetch is running, so the same page is not appended twice.
        if (ImSession.getInstance().client == null || loadingMore) return;
        loadingMore = true;
        // Example: a load-more at cursor 40 is in flight and the user pulls to refresh. onRefresh
        // sets nextCursor to 0, but its own call returns here because loadingMore is still true.
        // When the cursor-40 page arrives, 40 no longer equals 0, so that page is dropped and the
        // first page is fetched.
        final long requestedCursor = nextCursor;

        ImSession.getInstance().client.fetchConversations(nextCursor, new ConversationCallback() {
            // Belongs to this callback instance, so only the request that was dropped ignores its
            // own onFinish.
            private boolean dropped;

            @Override
            public void onFinish() {
                // A dropped page's end says nothing of the first page fetched in its place.
                if (dropped) return;
                loadingMore = false;
                // Turns off load-more on the refresh layout. onRefresh, reload and the no-data
                // action path reset it with setNoMoreData(false) or by restarting from zero.
                refreshLayout.setNoMoreData(true);
            }

            @Override
            public void onConversations(long nextCursorValue, List<V2TIMConversation> conversations) {
                // Cleared before the stale-page check, because the recursive loadConversations
                // call would otherwise return at once on the loadingMore guard.
                loadingMore = false;
                // A page requested before the cursor was reset is dropped and the first page is
                // fetched instead.
                if (requestedCursor != nextCursor) {
                    dropped = true;
                    loadConversations();
                    return;
                }
                // Both spinners are stopped because either a pull-to-refresh or a load-more could
                // have started this fetch.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();

                // nextCursor is still the requested cursor here. A first page also refreshes the
                // unread badge, and an empty first page switches the list to its empty view.
                if (nextCursor == 0) {
                    fetchTotalUnread();
                    ImSession.getInstance().listeners.clear();
                    if (conversations == null || conversations.size() == 0) {
                        recyclerView.setEmpty();
                    }
                }

                if (conversations != null) {
                    if (ImSession.getInstance() != null && ImSession.getInstance().client != null) {
                        // The page is narrowed by the client's filter when a client is still
                        // present. If it is not, the unfiltered page is used.
                        conversations = ImSession.getInstance().client.filterConversations(conversations);
                    }
                    for (int i = 0; i < conversations.size(); i++) {
                        V2TIMConversation c = conversations.get(i);
                        // Group conversations are kept only when their group type equals
                        // GroupHelper.GroupConfig.keyThird or is null. Every non-group
                        // conversation is kept.
                        if (c.getType() == V2TIMConversation.V2TIM_GROUP) {
                            String groupType = conversations.get(i).getGroupType();
                            if (GroupHelper.GroupConfig.keyThird.equals(groupType) || groupType == null) {
                                ImSession.getInstance().listeners.add(new ConversationItem(c));
                            }
                        } else {
                            ImSession.getInstance().listeners.add(new ConversationItem(c));
                        }
                    }
                }
                // Advanced only after the entries are added, so the nextCursor == 0 check above
                // still refers to the page that was just received.
                nextCursor = nextCursorValue;
                refreshList();
            }

            @Override
            public void onError(int code, String desc) {
                loadingMore = false;
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Only a failed first page replaces the list with the error view. A failed later
                // page leaves the items already shown in place.
                if (nextCursor == 0) {
                    recyclerView.setError();
                    emptyView.getErrorTv().setText(ResourceHelper.getString(R.string.net_error));
                    emptyView.getRetryTv().setText(ResourceHelper.getString(R.string.im_click_login));
                }
            }
        });
    }

    /**
     * setEditMode casts both the context and the grandparent fragment to this type to tell them
     * when edit mode is entered or left.
     */
    public interface ConversationHost {
        void onEditModeChanged(boolean editMode);
    }

    /**
     * Posted by the empty-view retry handler and by loadData when the user is neither logged in
     * nor logging in. This fragment's own IntBox3 subscriber does not handle the value 1.
     */
    private static void postReloadEvent() {
        EventBus.getDefault().post(new IntBox3(1));
    }

    /**
     * Removes the previous decoration first, so calling this again on a theme change does not
     * stack two dividers. The color comes from the current theme's all_line_gray attribute.
     */
    private void setupDivider() {
        if (dividerDecoration != null) recyclerView.removeItemDecoration(dividerDecoration);
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.all_line_gray, typedValue, true);
        dividerDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
            .color(typedValue.data)
            .sizeResId(R.dimen.divider)
            .marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                @Override
                public int dividerLeftMargin(int position, RecyclerView parent) {
                    // Each divider starts 58 dp in from the left edge and runs to the right edge.
                    return DensityUtil.dp2px(58.0F);
                }

                @Override
                public int dividerRightMargin(int position, RecyclerView parent) {
                    return 0;
                }
            })
            .build();
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * When logged out, this shows the not-logged-in state instead. Otherwise it sorts the shared
     * list by its elements' natural order and redraws the whole adapter, so callers can change the
     * list in any order before calling it.
     */
    private void refreshList() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            showNotLoggedIn();
            return;
        }
        Collections.sort(ImSession.getInstance().listeners);
        adapter.notifyDataSetChanged();
    }

    private void showNotLoggedIn() {
        // Before bindViews the adapter and views are null, so this does nothing.
        if (viewCreated) {
            adapter.clearConversations();
            recyclerView.setError();
            emptyView.getErrorTv().setText(ResourceHelper.getString(R.string.im_not_login));
            emptyView.getRetryTv().setText(ResourceHelper.getString(R.string.im_click_login));
        }
    }

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    /**
     * 确认删除聊天
     */
    private void confirmDelete(final ConversationItem convItem) {
        // On confirmation, deletes the single conversation, passing its display text as the
        // identifier. On success it marks the item read, removes the first list entry with the
        // same display text and redraws. A failure is handled only by the toast inside
        // deleteConversations.
        CommonDialog build = new CommonDialog.Builder(getContext())
            .setCancelable(true)
            .setMessageGravity(Gravity.CENTER)
            .setMessage(StringCipher.decrypt("l8DAgc/qhOHOnfjUlMz7hsv8lfH+gcj+"))
            .setSureButton(R.string.ok, new View.OnClickListener() {
                public void onClick(View view) {
                    if (convItem != null) {
                        ArrayList<String> conversations = new ArrayList<>();
                        conversations.add(convItem.getDisplayText());
                        deleteConversations(conversations, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                convItem.markRead();
                                // Only the first entry whose display text matches is removed. The
                                // -1 start value means nothing is removed when no entry matches.
                                int markDel = -1;
                                for (int i = 0; i < ImSession.getInstance().listeners.size(); i++) {
                                    if (ImSession.getInstance().listeners.get(i).getDisplayText().equals(convItem.getDisplayText())) {
                                        markDel = i;
                                        break;
                                    }
                                }
                                if (markDel >= 0) {
                                    ImSession.getInstance().listeners.remove(markDel);
                                }
                                refreshList();
                            }

                            @Override
                            public void onError(int code, String desc) {

                            }
                        });
                    }
                }
            })
            .setCancelButton(StringCipher.decrypt("le74gtf4"), (View.OnClickListener) null)
            .create();
        build.show();
    }

    /**
     * Posts the total unread count as ScopedCount(2, 0, count). The result is cast to Long and
     * narrowed with intValue, so a count above the int range would wrap. onImLoginEvent and
     * onResume repeat the same call inline.
     */
    private void fetchTotalUnread() {
        IMConversationManager.getInstance().getTotalUnreadCount(new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                int count = ((Long) o).intValue();
                EventBus.getDefault().post(new ScopedCount(2, 0, count));
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    @Override
    public void onConversationClick() {
        showNotLoggedIn();
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 刷新的时候从头开始取列表数据
                nextCursor = 0;
                // Load-more is turned back on here because a finished fetch turns it off through
                // onFinish.
                ConversationFragment.this.refreshLayout.setNoMoreData(false);

                recyclerView.reset();
                if (LoginManager.getInstance().isLoggedIn()) {
                    loadConversations();
                } else {
                    ConversationFragment.this.refreshLayout.finishRefresh();
                    showNotLoggedIn();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadConversations();
            }
        });
        // The retry action posts a reload event instead of fetching directly.
        emptyView.setRetryHandler(() -> postReloadEvent());
        selectAllButton.setOnClickListener(this);
        optButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        // Set first, so the not-logged-in and login-event paths can rely on the views existing
        // once they see it.
        viewCreated = true;

        // Unregistered in onDestroy. Its onRefresh callback checks the adapter because bindViews
        // may not have run yet.
        ImInfoManager.getInstance().addListener(this);

        recyclerView = view.findViewById(R.id.recylerview);
        emptyView = view.findViewById(R.id.view_no_data);
        optLayout = view.findViewById(R.id.opt_layout);
        selectAllButton = view.findViewById(R.id.selectAllBtn);
        optButton = view.findViewById(R.id.optBtn);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(getActivity()));
        // 头部固定，下拉时内容不跟随
        refreshLayout.setEnableHeaderTranslationContent(false);
        // 阻尼
        refreshLayout.setDragRate(0.8f);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupDivider();

        adapter = new ConversationAdapter(getActivity(), this);
        // With stable ids, the adapter's getItemId must stay fixed per conversation for
        // notifyDataSetChanged to keep item views matched up.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        // 禁止列表动画
        recyclerView.setItemAnimator(null);

        // Starts again from the first page. Unlike pull-to-refresh, this path does not call
        // setNoMoreData(false) or recyclerView.reset().
        emptyView.setNoDataActionListener(ResourceHelper.getString(R.string.click_retry), new ClickHandler() {
            @Override
            public void onDebouncedClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    nextCursor = 0;
                    loadConversations();
                } else {
                    refreshLayout.finishRefresh();
                    showNotLoggedIn();
                }
            }
        });
        // A long press opens the menu that onCreateContextMenu builds from the pressed position.
        registerForContextMenu(recyclerView);
        View root = view.findViewById(R.id.root);
        // Recolors the root with bg_color and the list with item_clor when the theme changes.
        this.themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
            .addView(root, R.attr.bg_color)
            .addView(recyclerView, R.attr.item_clor)
            .build();
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            refreshList();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int mode) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The divider is rebuilt so it picks up the new theme's line color. The adapter is
            // then told about the mode change and redrawn.
            setupDivider();
            ((ConversationAdapter) recyclerView.getAdapter()).onUiModeChange(theme, mode);
            refreshList();
        }
        if (emptyView != null) {
            emptyView.onUiModeChange(theme, mode);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Runs only once. When logged in with an empty list, it shows the loading view if the session
     * is already logged in, or otherwise triggers autoRefresh, which fetches the first page. While
     * a login is in progress it only shows the loading view. When neither applies it posts the
     * reload event. A non-empty list is left as it is.
     */
    public void loadData() {
        if (loadRequested) return;
        loadRequested = true;
        if (LoginManager.getInstance().isLoggedIn()) {
            if (ImSession.getInstance().listeners.size() == 0) {
                if (ImSession.getInstance().loggedIn) {
                    recyclerView.setLoading();
                } else {
                    refreshLayout.autoRefresh();
                }
            }
        } else if (LoginManager.getInstance().loggingIn) {
            recyclerView.setLoading();
        } else {
            postReloadEvent();
        }
    }

    /**
     * 删除会话，可以同时删除多个
     */
    public void deleteConversations(ArrayList<String> conversations, V2TIMCallback callback) {
        // The outcome is judged by the number of results. Example: three requested and three
        // results gives the first toast and onSuccess. Three requested and two results gives the
        // partial toast but still onSuccess, so callers remove all three entries locally. Zero
        // results gives onError(-1, "").
        V2TIMManager.getConversationManager().deleteConversationList(conversations, false, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMConversationOperationResult> v2TIMConversationOperationResults) {
                // Edit mode is left on every reply, including error replies and a null result.
                setEditMode(false);
                // A null result leaves the callback uncalled, so the caller's list is not changed.
                if (v2TIMConversationOperationResults == null) return;
                if (v2TIMConversationOperationResults.size() == conversations.size()) {
                    ToastHelper.show(StringCipher.decrypt("lenOjfjUhdX0nM7tlvjxi+7+n93o"));
                    if (callback != null) callback.onSuccess();
                } else if (v2TIMConversationOperationResults.size() > 0) {
                    ToastHelper.show(StringCipher.decrypt("meLGgen2hdX0nM7tlfjBh/3FlcXYhsDEn8zx"));
                    if (callback != null) callback.onSuccess();
                } else {
                    ToastHelper.show(StringCipher.decrypt("lN30jM7thOHOnfjUldTQhtDEn93o"));
                    if (callback != null) callback.onError(-1, "");
                }
            }

            @Override
            public void onError(int code, String desc) {
                setEditMode(false);
                // The error toast appends the SDK error code and description to the message.
                ToastHelper.show(StringCipher.decrypt("lN30jM7thOHOnfjUldTQhtDEn93l") + code + StringCipher.decrypt("UFtO") + desc);
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    public ConversationAdapter getAdapter() {
        return adapter;
    }

    /**
     * Switches the adapter between mode 1 (edit) and mode 0 (normal), and notifies both the
     * hosting context and the grandparent fragment. Both casts throw ClassCastException unless
     * they implement ConversationHost. The call chain also needs the fragment to have a parent
     * fragment.
     */
    public void setEditMode(boolean mode) {
        if (mode) {
            adapter.setMode(1);
            refreshList();
            ConversationHost context = (ConversationHost) getContext();
            if (context != null) {
                context.onEditModeChanged(true);
            }
            ConversationHost parent = (ConversationHost) getParentFragment().getParentFragment();
            if (parent != null) {
                parent.onEditModeChanged(true);
            }
            optLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setMode(0);
            refreshList();
            optLayout.setVisibility(View.GONE);
            ConversationHost context = (ConversationHost) getContext();
            if (context != null) {
                context.onEditModeChanged(false);
            }
            ConversationHost parent = (ConversationHost) getParentFragment().getParentFragment();
            if (parent != null) {
                parent.onEditModeChanged(false);
            }
            // Leaving edit mode clears every selection flag, so the next edit session starts with
            // nothing selected.
            clearSelection();
        }
    }

    /**
     * Collapses bursts of requests into one refresh. Example: three calls 100 ms apart cancel the
     * earlier posts and refresh once, 500 ms after the third call.
     */
    public void scheduleRefresh() {
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(refreshTask, 500);
    }

    /**
     * Behaves like pull-to-refresh without showing the spinner. It does nothing when logged out.
     */
    public void reload() {
        if (LoginManager.getInstance().isLoggedIn()) {
            nextCursor = 0;
            refreshLayout.setNoMoreData(false);
            recyclerView.reset();
            loadConversations();
        }
    }

    /**
     * Only clears the flags; callers redraw if they need to.
     */
    public void clearSelection() {
        for (SortableChatItem conversationItem : ImSession.getInstance().listeners) {
            conversationItem.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectAllBtn:
                // Selects every entry loaded so far, then redraws so the checkmarks appear.
                for (SortableChatItem conversationItem : ImSession.getInstance().listeners) {
                    conversationItem.setSelected(true);
                }
                refreshList();
                break;
            case R.id.optBtn:
                new CommonDialog.Builder(getContext())
                    .setTitle(R.string.hint)
                    .setMessage(R.string.chat_multi_del_tips)
                    .setSureButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Collects the display texts of the selected entries and stops once
                            // 101 are collected, which is enough to detect the over-limit case.
                            // Example: 150 selected gives 101, which shows the limit toast and
                            // deletes nothing. Exactly 100 selected are all deleted.
                            ArrayList<String> list = new ArrayList<>();
                            for (ConversationItem item : ImSession.getInstance().listeners) {
                                if (item.isSelected()) {
                                    list.add(item.getDisplayText());
                                    // 最多能删除100个会话
                                    if (list.size() > 100) break;
                                }
                            }
                            if (list.size() == 0) {
                                ToastHelper.show(StringCipher.decrypt("mM7ZjeH5h+LHnMfxlfjBh/3Fl/vtisj7mN/tjtLl"));
                            } else if (list.size() > 100) {
                                ToastHelper.show(StringCipher.decrypt("ls7hgs3Rh/XukcXqluTOiOjglenJh+3FQUBAhdbOhcz7gcHp"));
                            } else {
                                deleteConversations(list, new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Walks backwards so that removing an entry does not shift
                                        // the indices still to be visited.
                                        for (int i = ImSession.getInstance().listeners.size() - 1; i >= 0; i--) {
                                            if (list.contains(ImSession.getInstance().listeners.get(i).getDisplayText())) {
                                                ImSession.getInstance().listeners.remove(i);
                                            }
                                        }
                                        refreshList();
                                    }

                                    @Override
                                    public void onError(int code, String desc) {

                                    }
                                });
                            }
                        }
                    })
                    .setCancelButton(R.string.cancel, null)
                    .create()
                    .show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info carries the pressed position. A position at or beyond the list size means
        // the list has shrunk since the menu opened, so the event goes to super.
        ContextMenuRecyclerView.RecyclerContextMenuInfo ci = (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
        AppState.currentUser.getId();
        if (ci == null || ci.position >= ImSession.getInstance().listeners.size()) {
            return super.onContextItemSelected(item);
        }

        final ConversationItem convItem = ImSession.getInstance().listeners.get(ci.position);

        switch (item.getItemId()) {
            // These item ids match the ones added in onCreateContextMenu: 1 delete, 2 pin toggle,
            // 3 multi-select delete.
            case 1:
                // 删除
                if (convItem != null) {
                    confirmDelete(convItem);
                }
                break;
            case 2:
                // 置顶/取消置顶
                if (convItem.isPinned()) {
                    IMConversationManager.getInstance().pinConversationForced(convItem.getDisplayText(), false, new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            // The failure toast fills the resource's format string with the error
                            // code and description joined by a separator.
                            ToastHelper.show(String.format(
                                ResourceHelper.getString(R.string.not_pin_conversation_fail_with_reason),
                                code + StringCipher.decrypt("Sg==") + desc
                            ));
                        }

                        @Override
                        public void onSuccess() {
                            ToastHelper.show(ResourceHelper.getString(R.string.not_pin_conversation_success));
                        }
                    });
                } else {
                    IMConversationManager.getInstance().pinConversationForced(convItem.getDisplayText(), true, new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            ToastHelper.show(String.format(
                                ResourceHelper.getString(R.string.pin_conversation_fail_with_reason),
                                code + StringCipher.decrypt("Sg==") + desc
                            ));
                        }

                        @Override
                        public void onSuccess() {
                            ToastHelper.show(ResourceHelper.getString(R.string.pin_conversation_success));
                        }
                    });
                }
                break;
            case 3:
                // 进入多选删除模式
                setEditMode(true);
                break;
        }
        // Returns super's result even after one of the actions above has run.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ContextMenuRecyclerView.RecyclerContextMenuInfo ci = (ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo;
        if (ci != null && ci.position < ImSession.getInstance().listeners.size()) {
            SortableChatItem convItem = ImSession.getInstance().listeners.get(ci.position);
            if (convItem instanceof ConversationItem) {
                menu.add(0, 1, 0, getString(R.string.conversation_del));
                if (convItem.isPinned()) {
                    menu.add(0, 2, 0, getString(R.string.im_group_cancle_top));
                } else {
                    menu.add(0, 2, 0, getString(R.string.im_group_top));
                }
                if (AppState.currentUser.getIdentityLevel() >= 101) {
                    menu.add(0, 3, 0, getString(R.string.conversation_del_multi));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the addListener call in bindViews.
        ImInfoManager.getInstance().removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImCoversationEvent(IntBox3 event) {
        switch (event.val) {
            case 2:
                // 刷新会话列表
                refreshLayout.finishRefresh();
                loadingMore = false;
                refreshList();
                if (adapter.getItemCount() == 0) {
                    recyclerView.setEmpty();
                } else {
                    recyclerView.reset();
                }
                break;
            case 4:
                refreshList();
                break;
            case 5:
                scheduleRefresh();
                break;
            case 6:
                recyclerView.setLoading();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLoginEvent(StringFlagInfo event) {
        // Ignored before bindViews because the list and refresh views do not exist yet.
        if (!viewCreated) return;
        if (event.flag) {
            // After a successful login it waits 500 ms, then resets the list state and calls
            // autoRefresh, which fetches the first page through onRefresh, and updates the unread
            // badge.
            loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.reset();
                                refreshLayout.autoRefresh();
                                IMConversationManager.getInstance().getTotalUnreadCount(new V2TIMValueCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        int count = ((Long) o).intValue();
                                        EventBus.getDefault().post(new ScopedCount(2, 0, count));
                                    }

                                    @Override
                                    public void onError(int code, String desc) {

                                    }
                                });
                            }
                        });
                    }
                }
            }, 500);
        } else {
            // A failed login replaces the list with the error view.
            recyclerView.setError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(LogoutEvent event) {
        showNotLoggedIn();
    }

    /**
     * 我的群列表发生变化，可能被移除了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyGroupsChangedEvent(StringTag event) {
        // Does nothing when the session, its list or the event value is null. Otherwise it removes
        // the first entry whose display text equals the event value and then schedules a debounced
        // redraw.
        if (ImSession.getInstance() == null
            || ImSession.getInstance().listeners == null
            || event.value == null) return;
        int removeIdx = -1;
        for (int i = 0; i < ImSession.getInstance().listeners.size(); i++) {
            ConversationItem cItem = ImSession.getInstance().listeners.get(i);
            if (cItem == null) continue;
            if (event.value.equals(cItem.getDisplayText())) {
                removeIdx = i;
                break;
            }
        }

        if (removeIdx >= 0) {
            ImSession.getInstance().listeners.remove(removeIdx);
            scheduleRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotReceiveListChangedEvent(StringArrayList event) {
        // Marks read every entry whose key appears in the event's list, then redraws. The redraw
        // also happens when the event list is null or empty.
        if (adapter != null) {
            if (ImSession.getInstance().listeners != null && event.pics != null && event.pics.size() > 0) {
                for (int i = 0; i < ImSession.getInstance().listeners.size(); i++) {
                    ConversationItem cItem = ImSession.getInstance().listeners.get(i);
                    if (event.pics.contains(cItem.getKey())) {
                        cItem.setRead(true);
                    }
                }
            }
            refreshList();
        }
    }

    /**
     * 删除对应群的会话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitChatAndDelConversationEvent(TextFlag event) {
        // Searches only rank-2 entries for one whose group ID equals the event value and deletes
        // the first match through the session client.
        if (event.value == null || ImSession.getInstance().listeners == null || ImSession.getInstance().listeners.size() <= 0) return;
        ConversationItem markDel = null;
        for (int i = 0; i < ImSession.getInstance().listeners.size(); i++) {
            ConversationItem cItem = ImSession.getInstance().listeners.get(i);
            if (cItem.getRank() == 2) {
                if (event.value.equals(cItem.getConversation().getGroupID())) {
                    markDel = cItem;
                    break;
                }
            }
        }
        final ConversationItem toRemove = markDel;
        ImSession.getInstance().client.deleteConversation(markDel, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // On success it drops the group ID from ConversationRegistry.dismissedGroupIds and
                // removes the entry. When the event flag is set it also shows the group-dissolved
                // toast.
                ConversationRegistry.dismissedGroupIds.remove(event.value);
                ImSession.getInstance().listeners.remove(toRemove);
                // Notifies without re-sorting, because removing an entry keeps the remaining
                // entries in sorted order.
                adapter.notifyDataSetChanged();
                if (event.flag) {
                    ToastHelper.show(R.string.im_group_dissolved);
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The unread badge is refreshed only while logged in.
        if (LoginManager.getInstance().isLoggedIn()) {
            IMConversationManager.getInstance().getTotalUnreadCount(new V2TIMValueCallback() {
                @Override
                public void onSuccess(Object o) {
                    int count = ((Long) o).intValue();
                    EventBus.getDefault().post(new ScopedCount(2, 0, count));
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }

        // The first resume redraws at once; later resumes wait 500 ms so they merge with any
        // refresh already scheduled.
        if (!firstResume) {
            scheduleRefresh();
        } else {
            refreshList();
        }
        firstResume = false;

        // Opening the list cancels any message notification that is showing.
        MessageNotifier.getInstance().cancelNotification();
    }

    /**
     * 置顶列表发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopListChangedEvent(MarkerEight event) {
        // Re-sorts and redraws so the changed pin list takes effect in the order.
        refreshList();
    }
}
