package net.melteria.draw.activities;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.melteria.draw.R;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.model.result.QueryRoomHistoryResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import app.util.DateUtils;

import app.state.AppState;

import app.database.ApiClient;

import app.callback.VoidResultListener;

import app.api.RoomApi;

import theme.ThemeUtils;
import theme.DrawableFactory;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import com.bumptech.glide.request.RequestOptions;

import retrofit2.Response;

import app.collect.UserActions;

public class MPRoomHistoryActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView viewNoData;
    private TextView tvDays;
    private EmptyRecyclerView recyclerView;
    private MPRoomHistoryAdapter adapter;
    private int pageIndex = 1;
    private boolean isLoading = false;
    private WalletPayHelper loginChecker;


    public static void start(Context context) {
        Intent intent = new Intent(context, MPRoomHistoryActivity.class);
        context.startActivity(intent);
    }

    private void refreshRoomHistory() {
        if (isLoading)
            return;
        pageIndex = 1;
        refreshLayout.setLoadmoreFinished(false);
        recyclerView.reset();
        loadRoomHistory();
    }

    private void loadRoomHistory() {
        ApiClient.getInstance().create(RoomApi.class).
                getRoomHistory(AppState.currentUser.getId(), pageIndex).enqueue(new ApiCallback<QueryRoomHistoryResult>() {
            @Override
            public void onFailure(ApiCall<QueryRoomHistoryResult> call, Throwable t) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                recyclerView.setError();
                isLoading = false;
            }

            @Override
            public void onResponse(ApiCall<QueryRoomHistoryResult> call, Response<QueryRoomHistoryResult> response) {
                QueryRoomHistoryResult result = response.body();
                if (result != null) {
                    if (pageIndex == 1) {
                        if (result.getData() == null || result.getData().size() == 0) {
                            tvDays.setVisibility(View.GONE);
                            recyclerView.setEmpty();
                        } else {
                            tvDays.setVisibility(View.VISIBLE);
                            adapter.setRooms(result.getData());
                            adapter.notifyDataSetChanged();
                            pageIndex++;
                        }
                    } else {
                        if (result.getData() == null || result.getData().size() == 0) {
                            refreshLayout.setNoMoreData(true);
                        } else {
                            adapter.appendRooms(result.getData());
                            adapter.notifyDataSetChanged();
                        }
                        pageIndex++;
                    }
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                isLoading = false;
            }
        });
    }

    @Override
    protected void bindListener() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isLoading)
                    return;
                loadRoomHistory();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshRoomHistory();
            }
        });

        viewNoData.setRetryHandler(this::onRetry);
    }

    private void onRetry() {
        refreshRoomHistory();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginChecker = new WalletPayHelper(mActivity);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        viewNoData = findViewById(R.id.view_no_data);
        tvDays = findViewById(R.id.tv_days);
        recyclerView = findViewById(R.id.recylerview);
        spanCount = DeviceUtils.getScreenType(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount,
                StaggeredGridLayoutManager.VERTICAL));// 布局管理器。
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                DensityUtil.dpToPx(10), false, true, true));
        recyclerView.setBackgroundColor(ThemeUtils.resolveContextAttr(this, R.attr.bg_color).data);
        adapter = new MPRoomHistoryAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(viewNoData);
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_m_p_room_history);
    }

    private static boolean isEnteringRoom = false;
    private static int enteringRoomId = -1;
    private int spanCount = 2;

    public class MPRoomHistoryAdapter extends RecyclerView.Adapter<MPRoomHistoryAdapter.RoomItemViewHolder>
            implements View.OnClickListener {
        private RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.small_default_head).
                error(R.drawable.small_default_head).transform(new CircleCropTransform());
        private ArrayList<QueryRoomHistoryResult.QueryRoomItem> rooms;
        private Context context;

        private void setRooms(ArrayList<QueryRoomHistoryResult.QueryRoomItem> rooms) {
            this.rooms = rooms;
        }

        private void appendRooms(ArrayList<QueryRoomHistoryResult.QueryRoomItem> rooms) {
            if (rooms != null) {
                if (this.rooms == null)
                    this.rooms = rooms;
                else
                    this.rooms.addAll(rooms);
            }

        }

        private void enterRoom(QueryRoomHistoryResult.QueryRoomItem item) {
            if (item == null)
                return;
            if(item.getPaintVersion() > 6) {
                ToastHelper.showToast(R.string.multi_paint_ver_low, ToastHelper.ToastType.WARNING);
                return;
            }
            MPRoomHistoryActivity.this.showBaseLoadingDialog();
            enteringRoomId = item.getId();
            isEnteringRoom = true;
            Runnable dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    if (item.getId() == enteringRoomId) {
                        MPRoomHistoryActivity.this.dismissBaseLoadingDialog();
                        isEnteringRoom = false;
                    }
                }
            };

            new Runnable() {
                @Override
                public void run() {
                    PaintVariables variables = new PaintVariables();
                    variables.setLoadMode(1).setFixDraft(false).
                            setActiveId(-1).setActiveName("").setRoomNum(item.getId()).setPaintVer(item.getPaintVersion()).setMpRoomHistory(true).setWidth(item.getWidth()).
                            setHeight(item.getHeight()).setCanvasType(item.getCanvasType());
                    PaintActivity.start3(context, null, variables);
                    dismissRunnable.run();
                }
            }.run();
        }

        @Override
        public void onBindViewHolder(@NonNull RoomItemViewHolder holder, int position) {
            holder.joinTagView.setVisibility(View.GONE);
            QueryRoomHistoryResult.QueryRoomItem item = rooms.get(position);
            int itemCount = getItemCount();
            int rows = itemCount / spanCount;
            if (itemCount % spanCount == 0)
                rows--;

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = DensityUtil.dpToPx(DensityUtil.pxToDp(context.getResources().getDimensionPixelSize(R.dimen.room_list_height)) + (position < rows * spanCount ? 10 : 20));
            }
            holder.roomNameView.setText(item.getName());
            holder.lockView.setVisibility(View.GONE);
            holder.freeDoorView.setVisibility(View.GONE);
            holder.playerCountView.setVisibility(View.GONE);
            holder.playerView.setVisibility(View.GONE);

            holder.leftTimeIcon.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(item.getCreateTime())) {
                Date date = DateUtils.parseDate(StringCipher.decrypt(""), item.getCreateTime());
                holder.leftTimeView.setText(DateUtils.formatDate(date,
                        new SimpleDateFormat(StringCipher.decrypt(""))));
                holder.leftTimeView.setVisibility(View.VISIBLE);
            }
            else {
                holder.leftTimeView.setVisibility(View.GONE);
            }

            if (item.getUser() != null) {
                BaseUser user = item.getUser();
                holder.nickView.setText(user.getNick());
                try {
                    GlideUtil.with(context).load(user.getAvatar()).apply(imageOptions).into(holder.headView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            holder.itemView.setTag(item);
            holder.headParent.setTag(item);
        }

        @NonNull
        @Override
        public RoomItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.room_item,
                    parent, false);
            return new RoomItemViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return rooms == null ? 0 : rooms.size();
        }

        private MPRoomHistoryAdapter(Context context) {
            this.context = context;
        }

        class RoomItemViewHolder extends RecyclerView.ViewHolder {
            private TextView roomNameView;
            private View headParent;
            private ImageView headView;
            private TextView nickView;
            private View lockView;
            private View freeDoorView;
            private TextView playerCountView;
            private View joinTagView;
            private View playerView;
            private ImageView leftTimeIcon;
            private TextView leftTimeView;

            public RoomItemViewHolder(View view) {
                super(view);
                roomNameView = (TextView) view.findViewById(R.id.room_name);
                headParent = view.findViewById(R.id.head_parent);
                headView = (ImageView) view.findViewById(R.id.head);
                nickView = (TextView) view.findViewById(R.id.nick);
                lockView = view.findViewById(R.id.lock);
                freeDoorView = view.findViewById(R.id.free_door);
                leftTimeIcon = view.findViewById(R.id.iv_left_time);
                leftTimeView = view.findViewById(R.id.left_time);
                playerCountView = (TextView) view.findViewById(R.id.player_count);
                joinTagView = view.findViewById(R.id.join_tag);
                playerView = view.findViewById(R.id.player_view);
                view.setBackgroundDrawable(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data));
                view.setOnClickListener(adapter);
                headParent.setOnClickListener(adapter);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.room_item: {
                    loginChecker.loadWalletThen(new VoidResultListener() {
                        @Override
                        public void onResultSuccess() {
                            QueryRoomHistoryResult.QueryRoomItem tag = (QueryRoomHistoryResult.QueryRoomItem) v.getTag();
                            enterRoom(tag);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    break;
                }
                case R.id.head_parent: {
                    QueryRoomHistoryResult.QueryRoomItem tag = (QueryRoomHistoryResult.QueryRoomItem) v.getTag();
                    if (tag != null)
                        UserActions.openUserCenter(context, tag.getUserId());
                    break;
                }
            }
        }
    }

}
