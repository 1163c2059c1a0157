/*
 * Shows the users blocked in one topic as a paged, pull-to-refresh list and lets the user unblock
 * them. The topic arrives as a Parcelable argument set by newInstance. initData reads it and
 * starts an auto refresh, whose listener resets page to 1 and asks the presenter for that page.
 * Replies come back through onSuccess and onFail and are told apart by the request code: list
 * pages replace or extend the adapter's items and advance page, while an unblock reply removes the
 * matching row. The loading flag is shared by refresh, load-more and the event handler, so only
 * one list request is in flight at a time.
 */
package net.melteria.draw.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.SearchUserActivity;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.TopicBlockUserListResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicMemberBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicBlockUserListParam;
import net.melteria.draw.net.param.topic.TopicUnBlockUserParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.bumptech.glide.request.RequestOptions;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.event.ToggleHolder;

import theme.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import app.collect.LoginGuard;

import app.collect.UserActions;

import org.greenrobot.eventbus.ThreadMode;

public class TopicBlockUserListFragment extends BaseFragment implements ResultCallback<ResultBase>, View.OnClickListener {
    private EmptyRecyclerView memberList;
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;
    private View addBlockView;
    private ItemAdapter adapter;
    /**
     * True from the moment a list request is sent until its success or failure callback runs.
     * Refresh and load-more both return early while it is set.
     */
    private boolean loading = false;
    /**
     * Next page to request, counting from 1. It is reset to 1 on refresh and incremented after
     * each successful page.
     */
    private int page = 1;
    private NetContract.Presenter presenter;
    /**
     * Set once in initData from the arguments and used by both the list and the unblock requests.
     */
    private TopicBean.DataBean topic;
    private List<TopicMemberBean.DataBean> members = new LinkedList<>();

    /**
     * Jumps to the first row before refreshing, so the new first page is shown from the top. Each
     * step is skipped while its view is still null.
     */
    private void scrollToTopAndRefresh() {
        if (memberList != null) {
            memberList.scrollToPosition(0);
        }
        refreshList();
    }

    /**
     * autoRefresh fires the layout's refresh listener instead of calling loadFirstPage directly,
     * so the header animates and the same guarded path is used.
     */
    private void refreshList() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public static TopicBlockUserListFragment newInstance(TopicBean.DataBean topic) {
        TopicBlockUserListFragment fragment = new TopicBlockUserListFragment();
        Bundle data = new Bundle();
        // The key written here must match the one read in initData, which is the only place the
        // topic is recovered.
        data.putParcelable(StringCipher.decrypt("BA4eDQI="), topic);
        fragment.setArguments(data);
        return fragment;
    }

    private void onRefreshRequested(RefreshLayout ly1) {
        loadFirstPage();
    }

    /**
     * Does nothing while another list request is pending. Otherwise it rewinds to page 1 and
     * clears a no-more-data state left by an earlier last page or failure, so load-more works
     * again.
     */
    private void loadFirstPage() {
        if (loading) {
            return;
        }
        page = 1;
        refreshLayout.setNoMoreData(false);
        loading = true;
        requestPage();
    }

    /**
     * Sends one request for the current page. The reply arrives later in onSuccess or onFail,
     * which decide whether to replace or append.
     */
    private void requestPage() {
        TopicBlockUserListParam param = new TopicBlockUserListParam(topic.getId(), page);
        presenter.get(param);
    }

    @Override
    protected void initViews() {
        // Uses views found in bindViews, so bindViews must have run before this.
        addBlockView.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same guard as loadFirstPage, but page is not reset, so the next page is
                // requested.
                if (loading) return;
                loading = true;
                requestPage();
            }
        });
        // Retry from the empty or error view goes through the same auto refresh as a pull and
        // reloads page 1.
        emptyView.setRetryHandler(() -> {
            refreshList();
        });
        refreshLayout.setOnRefreshListener((RefreshLayout ly1) -> {
            onRefreshRequested(ly1);
        });
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            topic = args.getParcelable(StringCipher.decrypt("BA4eDQI="));
        }
        // Without a topic no adapter is created and no request is made, since every request needs
        // the topic id.
        if (topic == null) {
            ToastHelper.show(StringCipher.decrypt("lvTeguzeh+Txkfz/"), ToastHelper.ToastType.ERROR);
            return;
        }
        adapter = new ItemAdapter(getContext());
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberList.setAdapter(adapter);
        memberList.setEmptyView(emptyView);
        memberList.addItemDecoration(new FansDecoration());
        scrollToTopAndRefresh();
    }

    @Override
    protected void bindViews(View root) {
        // The presenter reports back to this fragment through onSuccess and onFail.
        presenter = new NetPresenter(this);
        memberList = root.findViewById(R.id.rv_members);
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        emptyView = root.findViewById(R.id.view_no_data);
        addBlockView = root.findViewById(R.id.add_block);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_block_user_list, container, false);
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // This branch treats the reply as a block-list page and casts the result to
        // TopicBlockUserListResult.
        if (param.code() == 101026) {
            loading = false;
            TopicBlockUserListResult tlr = (TopicBlockUserListResult) result;
            refreshLayout.finishLoadMore(); // 停止转
            refreshLayout.finishRefresh();

            if (page == 1) { // 清空列表原因：上下拉刷新
                // setItems stores whatever tlr.getData() returns as the adapter's list, and later
                // pages are added to that same list.
                adapter.setItems(tlr.getData());
            } else {
                adapter.addItems(tlr.getData());
            }
            // Once a page reports no more data, load-more stays off until loadFirstPage clears the
            // flag.
            if (!tlr.isHasMore()) {
                refreshLayout.setNoMoreData(true);
            }
            // For example, after page 1 loads, page becomes 2 and the next load-more asks for page
            // 2.
            page++;
            adapter.notifyDataSetChanged();
        } else if (101027 == param.code()) {
            TopicUnBlockUserParam topicUnBlockUserParam = (TopicUnBlockUserParam) param;
            ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevvn8zg"), ToastHelper.ToastType.INFO);
            ArrayList<TopicBlockUserListResult.DataBean> items = adapter.getItems();
            if (items != null) {
                TopicBlockUserListResult.DataBean item = null;
                for (int i = 0; i < items.size(); i++) {
                    TopicBlockUserListResult.DataBean dataBean = items.get(i);
                    if (dataBean.getUser() != null && dataBean.getUser().getId() == topicUnBlockUserParam.memberId) {
                        item = dataBean;
                        break;
                    }
                }
                // If no row matches, the list is left unchanged.
                if (item != null) {
                    items.remove(item);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevvn8zg"), ToastHelper.ToastType.INFO);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.add_block) {
            // Opens the user search screen and passes it the topic.
            SearchUserActivity.start(getContext(), topic);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter was created in bindViews for this view, so it is destroyed together with
        // the view.
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // A login-expired failure switches the list into its error state.
        if (e.isLoginExpired()) {
            memberList.setError();
        }
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        // A failed list request marks no more data, which keeps load-more off until a refresh, and
        // clears loading so a new refresh is accepted.
        if (101026 == param.code()) {
            refreshLayout.setNoMoreData(true);
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            loading = false;
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme newTheme, int color) {

    }

    /**
     * When event.active is true, page 1 is loaded only if the list is still empty; otherwise page
     * 1 is always reloaded. Both paths use loadFirstPage, so the call is dropped while a list
     * request is pending, and nothing loads while the adapter is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicBlockUsersListEvent(ToggleHolder event) {
        if (event.active) {
            if (adapter != null && adapter.getItemCount() == 0) {
                loadFirstPage();
            }
        } else {
            loadFirstPage();
        }
    }

    /**
     * Inner class so a row can reach the fragment's topic and presenter when it asks to unblock
     * its user.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> implements View.OnClickListener {
        /**
         * Stays null until the first page is set; getItemCount reports 0 in that case.
         */
        private ArrayList<TopicBlockUserListResult.DataBean> items = null;
        private Context context = null;
        /**
         * Avatar options shared by all rows: the default head is used as placeholder and on error,
         * and the image is cropped to a circle.
         */
        private RequestOptions imageOptions = new RequestOptions()
                .placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head)
                .transform(new CircleCropTransform());

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_block_user_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            // Rows whose user is null are not bound at all.
            final BaseUser user = items.get(position).getUser();
            if (user != null) {
                //用户头像
                try {
                    GlideUtil.with(context).load(user.getAvatar())
                            .apply(imageOptions).into(viewHolder.avatarView);
                    // The level icon is loaded without disk caching and falls back to the level-0
                    // icon on error.
                    RequestOptions options = new RequestOptions().error(R.mipmap.ic_level_0).
                            diskCacheStrategy(DiskCacheStrategy.NONE);
                    GlideUtil.with(context)
                            .loadResource(LevelUtils.getLevelIcon(user.getLevel())).apply(options).into(viewHolder.realLevelView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

                // An empty nick leaves the name view's existing text in place.
                if (!TextUtils.isEmpty(user.getNick())) {
                    viewHolder.nameView.setText(user.getNick());
                }
                VipUtils.setVipIconOnText(viewHolder.nameView, user.getVipId());
                // The user is stored as a tag on the button and on the avatar, keyed by their view
                // ids, and onClick reads it back from there.
                viewHolder.focusButton.setTag(R.id.button_focus, user);
                viewHolder.focusButton.setOnClickListener(ItemAdapter.this);
                // The button is hidden on the signed-in user's own row.
                if (AppState.currentUser.isSelf(user)) {
                    viewHolder.focusButton.setVisibility(View.GONE);
                } else {
                    viewHolder.focusButton.setVisibility(View.VISIBLE);
                }
                viewHolder.avatarView.setTag(R.id.dynamic_userIcon, user);
                viewHolder.avatarView.setOnClickListener(this);
                // A value of 0 or below hides the badge. A value of 1 shows it selected, and any
                // other positive value shows it unselected.
                if (user.getCertificationSig() > 0) {
                    viewHolder.vipView.setVisibility(View.VISIBLE);
                    viewHolder.vipView.setSelected(user.getCertificationSig() == 1 ? true : false);
                } else {
                    viewHolder.vipView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(ArrayList<TopicBlockUserListResult.DataBean> items) {
            this.items = items;
        }

        /**
         * Appends into the current list and creates one if none was set. A null page adds nothing.
         */
        public void addItems(ArrayList<TopicBlockUserListResult.DataBean> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public ArrayList<TopicBlockUserListResult.DataBean> getItems() {
            return items;
        }

        /**
         * Finds each row view once and puts the tinted unblock icon on the focus button.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public ImageView avatarView;
            public View vipView;
            public TextView levelView;
            public TextView nameView;
            public AppCompatImageView focusButton;
            public AppCompatImageView realLevelView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.avatarView = itemView.findViewById(R.id.dynamic_userIcon);
                this.vipView = itemView.findViewById(R.id.user_vip);
                this.levelView = itemView.findViewById(R.id.tv_level);
                this.nameView = itemView.findViewById(R.id.textView_name);
                this.focusButton = itemView.findViewById(R.id.button_focus);
                this.realLevelView = itemView.findViewById(R.id.member_real_level);
                // 用 normal_text_color 给解除拉黑图标着色
                Drawable unsubdrawable = ThemeUtils.tintDrawable(context, R.drawable.unblack,
                        ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data);
                // The bounds are set to the drawable's intrinsic size before it becomes the button
                // image.
                unsubdrawable.setBounds(0, 0, unsubdrawable.getIntrinsicWidth(), unsubdrawable.getIntrinsicHeight());
                this.focusButton.setImageDrawable(unsubdrawable);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button_focus) {
                // When requireLogin returns true, the click stops here and no dialog appears.
                if (LoginGuard.requireLogin((Activity) context)) {
                    return;
                }
                // The user comes from the tag set in onBindViewHolder, so it is the row's user at
                // bind time.
                final BaseUser user = (BaseUser) v.getTag(R.id.button_focus);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.warning)//添加标题
                        .setMessage(R.string.un_black_list_hint)
                        .setPositiveButton(R.string.sure, (dialog, which) -> onUnblockConfirmed(user, dialog, which))
                        .setNegativeButton(R.string.cancel, ItemAdapter::onCancelClicked).show();
            } else if (id == R.id.dynamic_userIcon) {
                BaseUser user = (BaseUser) v.getTag(R.id.dynamic_userIcon);
                UserActions.openUserCenter(context, user.getId());
            }
        }

        /**
         * Only the positive button sends a request; cancel does nothing beyond the dialog closing.
         */
        private void onUnblockConfirmed(BaseUser user, DialogInterface dialog, int which) {
            unblockUser(user);
        }

        private static void onCancelClicked(DialogInterface dialog, int which) {
        }

        /**
         * Posts the unblock for this topic and user. The row disappears only when onSuccess
         * handles the reply.
         */
        private void unblockUser(BaseUser user) {
            TopicUnBlockUserParam param = new TopicUnBlockUserParam(topic.getId(), user.getId());
            presenter.post(param);
        }
    }

}
