package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;

import net.melteria.draw.R;
import net.melteria.draw.model.result.album.AlbumSubscriberListResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribedMembersParam;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.event.IntTriple;

import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;

import app.collect.UserActions;
import app.collect.LoginGuard;

import app.crypto.StringCipher;

public class AlbumSubscribedMembersListActivity extends BaseActivity
    implements ResultCallback<AlbumSubscriberListResult> {
  private static final String
      EXTRA_ID = StringCipher.decrypt("");

  private static final String
      EXTRA_COUNT = StringCipher.decrypt("");
  @BindView(R.id.toolbar_members)
  TopBar topBar;

  @BindView(R.id.rv_members)
  EmptyRecyclerView rv_members;

  @BindView(R.id.swipe_refresh_layout)
  SmartRefreshLayout swipe_refresh_layout;

  @BindView(R.id.view_no_data)
  NoDataAndErrorDataView view_no_data;
  private MembersAdapter adapter;
  private int page = 1;
  private boolean loading = false;

  private int albumId, totalCount;
  private NetContract.Presenter presenter;

  public static void start(Context context, int id, int count) {
    Intent intent = new Intent(context, AlbumSubscribedMembersListActivity.class);
    intent.putExtra(EXTRA_ID, id);
    intent.putExtra(EXTRA_COUNT, count);
    context.startActivity(intent);
  }


  private void requestMembers() {
    if (loading) {
      return;
    }
    loading = true;
    AlbumSubscribedMembersParam param =
        new AlbumSubscribedMembersParam(AppState.currentUser.getId(), albumId, page);
    presenter.get(param);
  }

  private void refreshMembers() {
    swipe_refresh_layout.setNoMoreData(false);
    page = 1;
    requestMembers();
  }


  @Override
  protected void bindListener() {
    swipe_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        refreshMembers();
      }
    });

    swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        requestMembers();
      }
    });
  }



  @Override
  protected void initData(Bundle savedInstanceState) {
    if (getIntent() != null) {
      albumId = getIntent().getIntExtra(EXTRA_ID, -1);
      totalCount = getIntent().getIntExtra(EXTRA_COUNT, 0);
    }
    if (albumId <= 0) {
      ToastHelper.show(StringCipher.decrypt(""));
      finish();
    }
    topBar.setTitle(String
        .format(ResourceHelper.getString(R.string.album_subscribed_count), totalCount));
    swipe_refresh_layout.autoRefresh();
  }

  @Override
  protected void initView() {
    adapter = new MembersAdapter();
    adapter.setHasStableIds(true);
    rv_members.setLayoutManager(new LinearLayoutManager(this));
    rv_members.setAdapter(adapter);
    rv_members.setEmptyView(view_no_data);
    rv_members.addItemDecoration(new FansDecoration());
  }

  @Override
  public void onSuccess(IParam param, AlbumSubscriberListResult result) {

    swipe_refresh_layout.finishRefresh();
    swipe_refresh_layout.finishLoadMore();

    loading = false;
    switch (param.code()) {
      case 107012:
        if (((AlbumSubscribedMembersParam) param).pageNo == 1) {
          adapter.setMembers(result.getData());
        } else {
          adapter.addMembers(result.getData());
        }
        if (result.getData() == null || result.getData().size() == 0) {
          swipe_refresh_layout.setNoMoreData(true);
        }
        page++;
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onFail(IParam param, ApiException e) {

    swipe_refresh_layout.finishRefresh();
    swipe_refresh_layout.finishLoadMore();
    loading = false;
    ToastHelper.show(TextUtils.isEmpty(e.getErrorMessage()) ? ResourceHelper
        .getString(R.string.load_fail) : e.getErrorMessage());
  }

  @Override
  protected void setActiContentView() {
    setContentView(R.layout.activity_album_subscribed_members_list);
    presenter = new NetPresenter(this);
    EventBus.getDefault().register(this);
  }

  public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder>
      implements View.OnClickListener {

    private ArrayList<BaseUser> members;
    private RequestOptions headOptions;

    public MembersAdapter() {
      headOptions = new RequestOptions()
          .placeholder(R.drawable.small_default_head)
          .error(R.drawable.small_default_head)
          .dontAnimate().transform(new CircleCropTransform());

    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(mActivity)
          .inflate(R.layout.item_fan, parent, false);
      return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
      BaseUser item = members.get(position);
      if (item != null) {
        //加载头像
        try {
          GlideUtil.with(mActivity)
              .load(item.getAvatar())
              .apply(headOptions)
              .into(holder.avatarView);
          RequestOptions options = new RequestOptions()
              .error(R.mipmap.ic_level_0)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .dontAnimate();

          GlideUtil.with(mActivity)
              .load(LevelUtils.getLevelIcon(item.getLevel()))
              .apply(options)
              .into(holder.realLevelView);
        } catch (GlideUtil.GlideException e) {
          e.printStackTrace();
        }

        String aliasStr = AliasManager.getInstance().getAliasById(item.getId());
        String name = item.getRealName();
        if (!TextUtils.isEmpty(name)) {
          if (!TextUtils.isEmpty(aliasStr)) {
            name += StringCipher.decrypt("") + aliasStr + StringCipher.decrypt("");
          }
        } else {
          name = "";
        }
        holder.nameView.setText(name);

        int vipId = item.getVipId();
        VipUtils.setVipIconOnText(holder.nameView, vipId);

        holder.followButton.setTag(R.id.button_focus, item);
        holder.followButton.setOnClickListener(this);
        if (AppState.currentUser.isSelf(item)) {
          holder.followButton.setVisibility(View.GONE);
        } else {
          holder.followButton.setVisibility(View.VISIBLE);
          ((LevelListDrawable) holder.followButton.getDrawable())
              .setLevel(item.getIsFollow());
        }
        holder.avatarView.setTag(R.id.dynamic_userIcon, item);
        holder.avatarView.setOnClickListener(this);
        if (item.getCertificationSig() > 0) {
          holder.vipView.setVisibility(View.VISIBLE);
          holder.vipView.setSelected(item.getCertificationSig() == 1);

        } else {
          holder.vipView.setVisibility(View.GONE);
        }

      }
    }

    public void setMembers(ArrayList<BaseUser> members) {
      this.members = members;
      this.notifyDataSetChanged();
    }

    public void addMembers(ArrayList<BaseUser> addList) {
      if (members == null) {
        members = new ArrayList<>();
      }
      if (addList != null) {
        members.addAll(addList);
        this.notifyDataSetChanged();
      }
    }

    @Override
    public int getItemCount() {
      return members == null ? 0 : members.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button_focus:
          if (LoginGuard.requireLogin(mActivity)) {
            return;
          }
          BaseUser bo = (BaseUser) v.getTag(R.id.button_focus);
          Map<String, Object> event = new HashMap<>();
          if (bo.getIsFollow() == 1 || bo.getIsFollow() == 2) {
            toggleFollow(bo, 0);
            event.put(StringCipher.decrypt(""),
                StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(mActivity, StringCipher.decrypt(""),
                0.0, event);
          } else {
            toggleFollow(bo, 1);
            event.put(StringCipher.decrypt(""),
                StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(mActivity, StringCipher.decrypt(""), 0.0,
                event);

          }
          break;
        case R.id.dynamic_userIcon:
          BaseUser u = (BaseUser) v.getTag(R.id.dynamic_userIcon);
          UserActions.openUserCenter(mActivity, u.getId());
          break;
      }
    }

    private void toggleFollow(final BaseUser bo, final int follow) {
      UserActions.runWithConfirm(mActivity, follow, AppState.currentUser.getId(), bo.getId(),
          new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
              int val = follow;
              if (bo.getIsFollow() == 0) {
                val = 1;
              } else if (bo.getIsFollow() == 1) {
                val = 0;
              } else if (bo.getIsFollow() == 2) {
                val = 3;
              } else if (bo.getIsFollow() == 3) {
                val = 2;
              }
              bo.setIsFollow(val);

              int index = members.indexOf(bo);
              EventBus.getDefault().post(new IntTriple(bo.getId(), val));

              notifyItemChanged(index);

              return follow < 1 ? -1 : 1;

            }

            @Override
            public void onError(String info) {
              ToastHelper.show(info, ToastHelper.ToastType.ERROR);
            }
          });
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
      public ImageView avatarView;
      public View vipView;
      public TextView levelView;
      public TextView nameView;
      public AppCompatImageView followButton;
      public View itemView;
      public AppCompatImageView realLevelView;

      public MemberViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        avatarView = itemView.findViewById(R.id.dynamic_userIcon);
        vipView = itemView.findViewById(R.id.user_vip);
        levelView = itemView.findViewById(R.id.tv_level);
        nameView = itemView.findViewById(R.id.textView_name);
        followButton = itemView.findViewById(R.id.button_focus);
        realLevelView = itemView.findViewById(R.id.member_real_level);
        followButton.setImageDrawable(DrawableFactory.followLevelDrawable(mActivity));
      }
    }
  }
}
