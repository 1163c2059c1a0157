package net.melteria.draw.activities;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.SearchTopicUserResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicMemberRemoveParam;
import net.melteria.draw.net.param.topic.TopicUnBlockUserParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.state.AppState;

import app.event.ToggleHolder;

import app.database.ApiClient;

import app.api.SearchApi;

import theme.ThemeUtils;
import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;

import app.collect.LoginGuard;
import app.collect.UserActions;

import app.crypto.StringCipher;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, ResultCallback<ResultBase> {

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView backButton;

    private SearchMembersAdapter adapter;

    private int page = 1;
    private boolean loading = false;

    protected NetContract.Presenter presenter;

    private TopicBean.DataBean topic;

    private ArrayList<BaseUser> removedUsers = new ArrayList<>();

    private NoDataAndErrorDataView emptyView;

    public static void start(Context context, TopicBean.DataBean topic) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra(StringCipher.decrypt(""), topic);
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.requestFocus();

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 加载更多
                if (loading) {
                    return;
                }
                loading = true;
                // the page number was already advanced after the previous successful load
                searchUsers(searchEdit.getText().toString());
            }
        });
        refreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> refreshUsers(refreshLayout) );
    }

    private void refreshUsers(RefreshLayout refreshLayout) {
        if (loading) {
            return;
        }
        this.page = 1;
        refreshLayout.setNoMoreData(false);
        loading = true;
        searchUsers(this.searchEdit.getText().toString());
    }

    private void searchUsers(String key) {
        ApiClient.getInstance().create(SearchApi.class).searchFactionBlackUsers(AppState.currentUser.getId(), page, 20, key, topic.getId()).enqueue(new ApiCallback<SearchTopicUserResult>() {
            @Override
            public void onFailure(ApiCall<SearchTopicUserResult> call, Throwable t) {
                loading = false;
                SearchUserActivity.this.refreshLayout.finishRefresh();
                SearchUserActivity.this.refreshLayout.finishLoadMore();
                ToastHelper.showText(t.getMessage());
            }

            @Override
            public void onResponse(ApiCall<SearchTopicUserResult> call, Response<SearchTopicUserResult> response) {
                loading = false;
                SearchUserActivity.this.refreshLayout.finishRefresh();
                SearchUserActivity.this.refreshLayout.finishLoadMore();
                SearchTopicUserResult result = response.body();
                if (result != null) {
                    if (result.getStatus() == 1) {
                        if (!result.isHasMore()) {
                            refreshLayout.setNoMoreData(true);
                        }
                        // 该页用户添加进适配器
                        if (page == 1) {
                            adapter.setMembers(result.getData());
                        } else {
                            adapter.addMembers(result.getData());
                        }
                        page++;
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showResource(R.string.load_fail);
                    }
                } else {
                    ToastHelper.showResource(R.string.load_fail);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            topic = intent.getParcelableExtra(StringCipher.decrypt(""));
        }
        if (topic == null) {
            ToastHelper.showText(StringCipher.decrypt(""));
            return;
        }
        recyclerView.addItemDecoration(new FansDecoration(ScreenUtils.dpToPx(6)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchMembersAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void initView() {
        presenter = new NetPresenter(this);

        recyclerView = findViewById(R.id.rv_members);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        backButton = findViewById(R.id.img_back);
        searchEdit = findViewById(R.id.et_search);
        emptyView = findViewById(R.id.view_no_data);
        GradientDrawable background = (GradientDrawable) searchEdit.getBackground();
        background.setColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
        searchEdit.setBackgroundDrawable(background);
        searchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_search_user);
    }

    @Override
    public void onSuccess(IParam param, ResultBase results) {
        BaseUser user;
        if (101027 == param.code()) {
            TopicUnBlockUserParam topicUnBlockUserParam = (TopicUnBlockUserParam) param;
            ArrayList<BaseUser> members = adapter.getMembers();
            if (members != null) {
                user = null;
                for (int i = 0; i < members.size(); i++) {
                    BaseUser baseUser = members.get(i);
                    if (baseUser.getId() == topicUnBlockUserParam.memberId) {
                        user = baseUser;
                        break;
                    }
                }
                if (user != null) {
                    removedUsers.add(user);
                    user.setInFactionBlack(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } else if (101015 == param.code()) {
            TopicMemberRemoveParam blackParam = (TopicMemberRemoveParam) param;
            ArrayList<BaseUser> members = adapter.getMembers();
            if (members != null) {
                user = null;
                for (int i = 0; i < members.size(); i++) {
                    BaseUser baseUser = members.get(i);
                    if (baseUser.getId() == blackParam.outUserId) {
                        user = baseUser;
                        break;
                    }
                }
                if (user != null) {
                    removedUsers.add(user);
                    user.setInFactionBlack(true);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }


    }

    @Override
    public void onFail(IParam param, ApiException e) {
        ToastHelper.showText(e.getMessage() == null ? ResourceHelper.getString(R.string.operation_fail) : e.getMessage());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (removedUsers.size() > 0) {
            removedUsers.clear();
            EventBus.getDefault().post(new ToggleHolder());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            adapter.clearMembers();
            page = 1;
            refreshLayout.setNoMoreData(false);
            searchUsers(v.getText().toString());
            InputMethodManager imm = (InputMethodManager) getSystemService(StringCipher.decrypt(""));
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return false;
        }

        return false;
    }

    public class SearchMembersAdapter extends RecyclerView.Adapter<SearchMembersAdapter.MemberViewHolder> implements View.OnClickListener {

        private Context context;
        private ArrayList<BaseUser> members;

        private Drawable blackBackground = null;
        private Drawable blackedBackground = null;

        private int blackTextColor = Color.parseColor(StringCipher.decrypt(""));
        private int blackedTextColor = ResourceHelper.getColor(R.color.normal_text_color);

        public SearchMembersAdapter(Context context) {
            this.context = context;
            blackTextColor = ThemeHelper.getAccentColor(context);
            blackedTextColor = ThemeUtils.resolveContextAttr(context, R.attr.block_topic_btn_text_color).data;
            blackBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(5.33f), 0, ScreenUtils.dpToPx(1), blackTextColor);
            blackedBackground = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.33f), ThemeUtils.resolveContextAttr(context, R.attr.block_topic_btn_bg_color).data);
        }

        private void clearMembers() {
            if (members != null) {
                members.clear();
            }
        }

        private void showBlackDialog(final BaseUser member) {
            String content = ResourceHelper.getString(R.string.un_black_list_hint);
            if (!member.isInFactionBlack()) {
                if (member.isFactionMember()) {
                    content = StringCipher.decrypt("") + member.getNick() + StringCipher.decrypt("");
                } else {
                    content = StringCipher.decrypt("") + member.getNick() + StringCipher.decrypt("");
                }
            }

            new CommonDialog.Builder(context)
                    .setMessage(content)
                    .setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (member.isInFactionBlack()) {
                                TopicUnBlockUserParam topicUnBlockUserParam = new TopicUnBlockUserParam(topic.getId(), member.getId());
                                presenter.post(topicUnBlockUserParam);
                            } else {
                                TopicMemberRemoveParam removeParam = new TopicMemberRemoveParam(topic.getId(), member.getId());
                                presenter.post(removeParam);
                            }
                        }
                    })
                    .create()
                    .show();
        }

        public ArrayList<BaseUser> getMembers() {
            return members;
        }

        public void addMembers(ArrayList<BaseUser> members) {
            if (this.members == null) {
                this.members = new ArrayList<>();
            }
            if (members != null) {
                this.members.addAll(members);
            }
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            BaseUser user = members.get(position);

            try {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.small_default_head).dontAnimate().transform(new CircleCropTransform());
                GlideUtil.with(context).load(user.getAvatar()).apply(options).into(holder.avatar);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(user.getNick())) {
                holder.nameView.setText(user.getNick());
            }

            holder.actionButton.setTag(R.id.button_focus, user);
            holder.actionButton.setOnClickListener(this);
            if (AppState.currentUser.getId() == user.getId()) {
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);

                if (user.isInFactionBlack()) {
                    holder.actionButton.setText(ResourceHelper.getString(R.string.blacked_user));
                    holder.actionButton.setTextColor(blackedTextColor);
                    holder.actionButton.setBackground(blackedBackground);
                } else {
                    holder.actionButton.setText(ResourceHelper.getString(R.string.black));
                    holder.actionButton.setTextColor(blackTextColor);
                    holder.actionButton.setBackground(blackBackground);
                }
            }

            holder.avatar.setTag(R.id.iv_avatar, user);
            holder.actionButton.setTag(R.id.iv_avatar, user);
            holder.avatar.setOnClickListener(this);
            holder.actionButton.setOnClickListener(this);

            holder.itemView.setTag(user);
        }

        @NonNull
        @Override
        public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false);

            return new MemberViewHolder(view);
        }

        public void setMembers(ArrayList<BaseUser> members) {
            this.members = members;
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }


        public class MemberViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatar;
            public TextView nameView;
            public TextView actionButton;

            public MemberViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_avatar);
                nameView = itemView.findViewById(R.id.textView_name);
                actionButton = itemView.findViewById(R.id.button_focus);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button_focus) {
                if(LoginGuard.requireLogin((Activity) context)){
                    return;
                }
                BaseUser user = (BaseUser) v.getTag(R.id.button_focus);
                if (user == null) {
                    return;
                }

                showBlackDialog(user);

            } else if (id == R.id.iv_avatar) {
                BaseUser user = (BaseUser) v.getTag(R.id.iv_avatar);
                if (user != null) {
                    UserActions.openUserCenter(context, user.getId());
                }
            }
        }
    }
}
