/*
 * Shows a topic's members in a paged, pull-to-refresh list grouped into level sections, and sends
 * upgrade, downgrade, removal and transfer requests through a NetPresenter. The topic comes from
 * the fragment arguments; initData reads it, wires the adapter and starts a refresh, which runs
 * reloadFirstPage and then requestMembers. A member-list reply or any failure ends the refresh and
 * load-more animations and clears the shared loading flag, so the next page request can run. Each
 * list reply regroups every row loaded so far under title rows. A TopicPair event handled on the
 * main thread opens the action dialog, and each confirmed action posts a request whose reply
 * scrolls to the top and reloads.
 */
package net.melteria.draw.fragments;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.MembersAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicMemberBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicMemberDowngradeParam;
import net.melteria.draw.net.param.topic.TopicMemberRemoveParam;
import net.melteria.draw.net.param.topic.TopicMemberUpgradeParam;
import net.melteria.draw.net.param.topic.TopicMembersParam;
import net.melteria.draw.net.param.topic.TopicTransferParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopicMemberOptsDialog;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.event.TopicPair;
import app.event.ToggleHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the single ResultCallback for every request it posts, so onSuccess tells replies
 * apart by the param's code or the result's type.
 */
public class TopicMembersFragment extends BaseFragment implements ResultCallback<ResultBase> {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;

    private NetContract.Presenter presenter;
    private MembersAdapter adapter;

    private TopicBean.DataBean topic;

    /**
     * Next page number to request: starts at 1, is reset by reloadFirstPage and goes up by one
     * only after a non-empty member-list reply.
     */
    private int page = 1;
    /**
     * True while a member-list request is in flight, so pull-refresh and load-more cannot overlap;
     * only the list branch of onSuccess and onFail clear it.
     */
    private boolean loading = false;

    /**
     * These buckets are cleared and refilled from all the adapter's loaded rows after every list
     * reply, so they are rebuilt each time rather than built up.
     */
    List<TopicMemberBean.DataBean> level3Members = new LinkedList<>();
    List<TopicMemberBean.DataBean> level2Members = new LinkedList<>();
    List<TopicMemberBean.DataBean> level1Members = new LinkedList<>();

    /**
     * Runs after a membership change so the list reloads from page 1 and is seen from its first
     * row.
     */
    private void scrollToTopAndRefresh() {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
        if (refreshLayout != null) refreshLayout.autoRefresh();
    }

    private void requestMembers() {
        // Asks for whatever page currently holds and does not change it; onSuccess advances it.
        // Needs topic to be non-null.
        TopicMembersParam m = new TopicMembersParam(page, topic.getId(), "");
        presenter.get(m);
    }

    /**
     * A level of 1 picks the upgrade request and any other value picks the downgrade;
     * DowngradeConfirmListener passes 2.
     */
    final void changeMemberLevel(int memberId, int level) {
        IParam param;
        if (level == 1) {
            param = new TopicMemberUpgradeParam(topic.getId(), memberId);
        } else {
            param = new TopicMemberDowngradeParam(topic.getId(), memberId);
        }
        presenter.post(param);
    }

    final void removeMember(TopicMemberBean.DataBean bean) {
        // The member is sent by its user id, not by the list entry itself.
        TopicMemberRemoveParam removeParam = new TopicMemberRemoveParam(topic.getId(), bean.getUser().getId());
        presenter.post(removeParam);
    }

    final void transferOwnership(TopicMemberBean.DataBean bean) {
        TopicTransferParam param = new TopicTransferParam(topic.getId(), bean.getUser().getId());
        presenter.post(param);
    }

    public static TopicMembersFragment newInstance(TopicBean.DataBean topic) {
        TopicMembersFragment membersFragment = new TopicMembersFragment();
        Bundle bundle = new Bundle();
        // initData reads the topic back using the same StringCipher.decrypt call, so both keys
        // must stay identical.
        bundle.putParcelable(StringCipher.decrypt("BA4eDQI="), topic);
        membersFragment.setArguments(bundle);
        return membersFragment;
    }

    private void autoRefresh() {
        if (refreshLayout != null) refreshLayout.autoRefresh();
    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        // A refresh that starts while a page is still loading is dropped here, which leaves page
        // and the list as they are.
        if (loading) return;
        page = 1;
        // Turns load-more back on after an empty page or a failure has turned it off.
        refreshLayout.setLoadmoreFinished(false);
        loading = true;
        requestMembers();
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more requests the current page value, which the previous successful reply
                // has already moved forward.
                if (loading) return;
                loading = true;
                requestMembers();
            }
        });
        // Retry goes through autoRefresh, which fires the refresh listener and so reaches
        // reloadFirstPage.
        emptyView.setRetryHandler(this::autoRefresh);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
    }

    @Override
    protected void initData() {
        // The adapter is made before the topic check; if the topic is missing, the method returns
        // without attaching it to the list or sending any request.
        adapter = new MembersAdapter(getContext());
        adapter.setHeaderVisible(true);
        Bundle args = getArguments();
        if (args != null) {
            topic = args.getParcelable(StringCipher.decrypt("BA4eDQI="));
        }
        if (topic == null) {
            ToastHelper.show(StringCipher.decrypt("lvTeguzeh+Txkfz/"), ToastHelper.ToastType.ERROR);
            return;
        }
        adapter.setTopic(topic);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new FansDecoration());

        // Starts the first load through the refresh listener, not by calling requestMembers
        // directly.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindViews(View rootView) {
        // The presenter made here is destroyed in onDestroyView.
        presenter = new NetPresenter(this);
        recyclerView = rootView.findViewById(R.id.rv_members);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.view_no_data);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_members, container, false);
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        // For this code, status 1 posts ToggleHolder(true) and shows a success toast, and any
        // other status shows an error toast; both cases then reload the list.
        if (param.code() == 101015) {
            if (data.getStatus() == 1) {
                EventBus.getDefault().post(new ToggleHolder(true));
                ToastHelper.show(StringCipher.decrypt("l8bVjfjUh+H+kevvn8zg"), ToastHelper.ToastType.SUCCESS);
            } else {
                ToastHelper.show(StringCipher.decrypt("l8bVjfjUhM3fnNXVn8zg"), ToastHelper.ToastType.ERROR);
            }
            scrollToTopAndRefresh();
            return;
        }
        // For this code the list reloads only on status 1, and the error toast adds the server's
        // message.
        if (param.code() == 101016) {
            if (data.getStatus() == 1) {
                ToastHelper.show(StringCipher.decrypt("mNzCjM/Zh+H+kevvn8zg"), ToastHelper.ToastType.SUCCESS);
                scrollToTopAndRefresh();
            } else {
                ToastHelper.show(StringCipher.decrypt("mNzCjM/ZhM3fnNXVn8zg") + data.getMsg(), ToastHelper.ToastType.ERROR);
            }
            return;
        }
        // Any reply not caught above that holds member data is a list page.
        if (data instanceof TopicMemberBean) {
            // 查询成员列表
            loading = false;
            TopicMemberBean topicMemberBean = (TopicMemberBean) data;
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
            // An empty page turns load-more off and leaves the adapter and page as they were.
            if (topicMemberBean.getData().isEmpty()) {
                refreshLayout.setLoadmoreFinished(true);
                return;
            }
            // Page 1 replaces the data and later pages append to it, so getData below holds every
            // row loaded so far.
            if (page == 1) {
                adapter.replaceData(topicMemberBean.getData());
            } else {
                adapter.addData(topicMemberBean.getData());
            }
            page++;

            // Rows are sorted by level, and rows whose level is not 1, 2 or 3 end up in no bucket.
            // The buckets are filled before rebuildItems is called.
            level3Members.clear();
            level2Members.clear();
            level1Members.clear();

            for (TopicMemberBean.DataBean bean : adapter.getData()) {
                if (bean.getLevel() == 3) {
                    level3Members.add(bean);
                } else if (bean.getLevel() == 2) {
                    level2Members.add(bean);
                } else if (bean.getLevel() == 1) {
                    level1Members.add(bean);
                }
            }
            // Final order is a title, level-3 rows, then title plus rows for level 2 and level 1.
            // Example: one level-3, two level-2 and five level-1 rows give 3, 1, 3 and 6 items per
            // part, 11 items in total.
            adapter.rebuildItems();
            TopicMemberBean.DataBean header;
            header = new TopicMemberBean.DataBean();
            header.setTitle(StringCipher.decrypt("mcP2gNnL"));
            adapter.addItem(header);
            // When no level-3 row is loaded, an entry with a user whose id is -2 is added, so the
            // first section always has one row under its title.
            if (level3Members.size() == 0) {
                TopicMemberBean.DataBean ownerPlaceholder = new TopicMemberBean.DataBean();
                BaseUser user = new BaseUser();
                user.setId(-2);
                ownerPlaceholder.setUser(user);
                level3Members.add(ownerPlaceholder);
            }
            adapter.addData(level3Members);
            // Level-2 and level-1 sections, titles included, appear only when they have rows.
            if (level2Members.size() != 0) {
                header = new TopicMemberBean.DataBean();
                header.setTitle(StringCipher.decrypt("l8/Pg/H2hPj2"));
                adapter.addItem(header);
                adapter.addData(level2Members);
            }
            if (level1Members.size() != 0) {
                header = new TopicMemberBean.DataBean();
                header.setTitle(StringCipher.decrypt("le7sgNn+ienr"));
                adapter.addItem(header);
                adapter.addData(level1Members);
            }
            // The whole list is refreshed at once because its sections have all been rebuilt.
            adapter.notifyDataSetChanged();
        } else {
            // Any other reply, such as the result of an upgrade, downgrade or removal, reloads the
            // list and shows the same toast, whatever its status.
            scrollToTopAndRefresh();
            ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevvn8zg"), ToastHelper.ToastType.INFO);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // A login-expired error puts the list into its error state, and the error toast still
        // follows.
        if (e.isLoginExpired()) recyclerView.setError();
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        // After a failure load-more stays off until reloadFirstPage turns it back on; loading is
        // cleared so a retry can start.
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        loading = false;
    }

    /**
     * Nothing happens for a null pair, a member or user that is missing, or a level-3 member, so
     * those rows never get the action dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberActionView(TopicPair topicPair) {
        if (topicPair == null) return;
        if (topicPair.getTopicMember() == null || topicPair.getTopicMember().getUser() == null)
            return;
        if (topicPair.getTopicMember().getLevel() == 3) return;

        TopicMemberBean.DataBean bean = topicPair.getTopicMember();
        if (bean == null || bean.getUser() == null) {
            ToastHelper.show(StringCipher.decrypt("lvTeguzeiP33nM7fn8zg"), ToastHelper.ToastType.ERROR);
            return;
        }
        TopicMemberOptsDialog dialog = TopicMemberOptsDialog.newInstance(topicPair);
        // The handler keeps this member so upgrade and downgrade can act on it later.
        dialog.setListener(new MemberOptsHandler(bean));
        dialog.showDialog(getChildFragmentManager());
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeType) {

    }

    /**
     * Each option opens a confirm dialog: confirming calls the fragment's request method and
     * cancelling only closes it. Upgrade and downgrade use the member captured at creation, while
     * remove and transfer use the member the dialog passes in.
     */
    private class MemberOptsHandler implements TopicMemberOptsDialog.MemberOptsListener {
        private final TopicMemberBean.DataBean bean;

        private MemberOptsHandler(TopicMemberBean.DataBean bean) {
            this.bean = bean;
        }

        @Override
        public void upgradeMember() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(StringCipher.decrypt("lu7+g8XK"));
            builder.setMessage(StringCipher.decrypt("l8DAgc/qic/vnM/Ol83PjeTx") + bean.getUser().getNick()
                    + StringCipher.decrypt("k+H/gNnKhsfPk/H2leH5i/T2n932"));
            builder.setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new UpgradeConfirmListener());
            builder.setNegativeButton(StringCipher.decrypt("le74gtf4"), new UpgradeCancelListener());
            builder.show();
        }

        @Override
        public void removeMember(TopicMemberBean.DataBean bean) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(StringCipher.decrypt("lu7+g8XK"));
            builder.setMessage(StringCipher.decrypt("l8DAgc/qic/vkdH2l+TJiOzWk+H5") + bean.getUser().getNick()
                    + StringCipher.decrypt("k+H/gNr+h/XCk/XLmdL5itzMl8bSh+3FleDnjtL7htfagPfQhOD+n93igNrmhNnokvbQlsP0i+Lsls3Ii/7BlfXVh/LIhuTagMzsjsz8lNjxgvbQh9r7kef9leDwiPjNl/XSh9b5lvrlhsbbhc39jP31gvDy"));
            builder.setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new RemoveConfirmListener(bean));
            builder.setNegativeButton(StringCipher.decrypt("le74gtf4"), new RemoveCancelListener());
            builder.show();
        }

        @Override
        public void downgradeMember() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(StringCipher.decrypt("lu7+g8XK"));
            builder.setMessage(StringCipher.decrypt("l8DAgc/qic/vke7mlsbpjeTx") + bean.getUser().getNick()
                    + StringCipher.decrypt("k+H/g/v0hsfPk/H2leH5ht7KlNrUi+T2n8zv"));
            builder.setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DowngradeConfirmListener());
            builder.setNegativeButton(StringCipher.decrypt("le74gtf4"), new DowngradeCancelListener());
            builder.show();
        }

        @Override
        public void giveTopic(TopicMemberBean.DataBean bean) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(StringCipher.decrypt("lu7+g8XK"));
            builder.setMessage(StringCipher.decrypt("l8DAgc/qic/vkdH2l+Tah8b5mcPxiszamMrbhdXZic3NgcDdhsvpl/XGgunHgun+")
                    + bean.getUser().getNick() + StringCipher.decrypt("k+H/gfHnjtXx"));
            builder.setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new TransferConfirmListener(bean));
            builder.setNegativeButton(StringCipher.decrypt("le74gtf4"), new TransferCancelListener());
            builder.show();
        }

        private class UpgradeConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Level 1 makes changeMemberLevel send the upgrade request for this user id.
                changeMemberLevel(bean.getUser().getId(), 1);
                dialog.dismiss();
            }
        }

        private class UpgradeCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        private class RemoveConfirmListener implements DialogInterface.OnClickListener {
            private final TopicMemberBean.DataBean bean;

            public RemoveConfirmListener(TopicMemberBean.DataBean bean) {
                this.bean = bean;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The call is qualified because a plain removeMember(bean) would resolve to the
                // handler's method with the same parameter type and open the confirm dialog again.
                TopicMembersFragment.this.removeMember(bean);
                dialog.dismiss();
            }
        }

        private class RemoveCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        private class DowngradeConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any level other than 1 sends the downgrade request.
                changeMemberLevel(bean.getUser().getId(), 2);
                dialog.dismiss();
            }
        }

        private class DowngradeCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        private class TransferConfirmListener implements DialogInterface.OnClickListener {
            private final TopicMemberBean.DataBean bean;

            public TransferConfirmListener(TopicMemberBean.DataBean bean) {
                this.bean = bean;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Transfers the topic to the member the dialog passed in; the reply reaches
                // onSuccess like any other request.
                transferOwnership(bean);
                dialog.dismiss();
            }
        }

        private class TransferCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }
}
