package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.BaseAdapter;
import net.melteria.draw.adapters.MedalAdapter;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.MedalResult;
import net.melteria.draw.model.result.MedalTable;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.MedalBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.MedalListParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.AppBarStateChangeListener;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.decoration.MedalItemSpaceDecoration;

import com.bumptech.glide.request.RequestOptions;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class MedalActivity extends BaseActivity implements ResultCallback<MedalResult> {
    private RecyclerView medalRecycler;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView headImage;
    private TextView descText;
    private TextView nameText;
    private TextView userNameText;
    private View maskView;
    private SmartRefreshLayout refreshLayout;

    private NetContract.Presenter presenter;
    private BaseUser user;

    private MedalTable medalTable = Dictionary.INSTANCE.getMedalTable();
    private MedalAdapter adapter;
    private List<MedalBean> medals = new ArrayList<>();
    private boolean titleVisible = false;
    private int page = 1;
    //请求锁
    private boolean requesting = false;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_medal);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent it = getIntent();
        if (!it.hasExtra(StringCipher.decrypt(""))) {
            finish();
            return;
        }
        presenter = new NetPresenter(this);

        refreshLayout.autoRefresh();
        user = it.getParcelableExtra(StringCipher.decrypt(""));
        if (user == null)
            return;
        adapter.setSelectedId(user.getId());
        adapter.setItems(medals);
        medalRecycler.setAdapter(adapter);

        userNameText.setText(user.getNick());
        nameText.setText(user.getNick());
        try {
            RequestOptions options = new RequestOptions().dontAnimate();
            GlideUtil.withActivity(this).load(user.getAvatar())
                    .apply(options.clone()
                            .placeholder(R.mipmap.default_head_image)
                            .error(R.mipmap.default_head_image)
                            .transform(new CircleCropTransform()))
                    .into(headImage);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams()).setMargins(0, getStatusBarHeight(), 0, 0);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ThemeUtils.tintDrawable(this, R.drawable.back, Color.WHITE));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        appBarLayout = findViewById(R.id.appBarLayout);
        nameText = findViewById(R.id.tvName);
        descText = findViewById(R.id.tvDesc);
        headImage = findViewById(R.id.ivHead);
        userNameText = findViewById(R.id.textView_user_name);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        medalRecycler = findViewById(R.id.recyclerView);
        float radius = DensityUtil.dp2px(17);
        medalRecycler.setBackground(DrawableFactory.solidRoundDrawable((int) radius, getResources().getColor(R.color.white)));
        medalRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        medalRecycler.addItemDecoration(new MedalItemSpaceDecoration(ScreenUtils.dpToPx(10)));
        // made here: initData (run before bindListener) hands it the user and the list
        adapter = new MedalAdapter(this);
        maskView = findViewById(R.id.mask);
        TypedValue typedValue = ThemeUtils.resolveContextAttr(this, R.attr.show_mask);
        boolean showMask = typedValue.data == 1;
        if (showMask)
            maskView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListener() {

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态，无需处理
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    userNameText.setVisibility(View.VISIBLE);
                    titleVisible = true;
                } else {
                    if (!titleVisible) {
                        return;
                    }
                    userNameText.setVisibility(View.GONE);
                    titleVisible = false;
                    //中间状态
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = 1.0f * (1.0f - Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange());
                descText.setAlpha(alpha);
                nameText.setAlpha(alpha);
                headImage.setAlpha(alpha);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (requesting) {
                    return;
                }
                requesting = true;
                loadMedals();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (requesting) {
                    return;
                }
                page = 1;
                requesting = true;
                medals.clear();
                adapter.notifyDataSetChanged();
                loadMedals();
            }
        });
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedalBean medal = (MedalBean) v.getTag();
                if (medal != null) {
                    showMedalDialog(medal);
                }
            }
        });
    }

    private void loadMedals() {
        MedalListParam param = new MedalListParam(user.getId(), page);
        presenter.get(param);
    }

    private void showMedalDialog(@NonNull MedalBean medalBean) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_medal, null, false);
        final CommonDialog dialog = new CommonDialog.Builder(this).setMessageView(rootView).setMessageGravity(Gravity.CENTER).setContentPadded(false).setLayoutMode(DensityUtil.dp2px(12)).create();
        dialog.show();
        ImageView closeIv = rootView.findViewById(R.id.ivClose);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //获取该medal的具体信息
        List<MedalBean> medals = medalTable.getListByGroup(medalBean.getGroup());
        if (medals == null) {
            return;
        }
        boolean has = false;
        for (int i = 0; i < medals.size(); i++) {
            MedalBean item = medals.get(i);
            if (medalBean.getFullId().equals(item.getFullId())) {
                has = true;
                bindMedalInfo(rootView, item);
                break;
            }
        }
        if (!has) {
            bindMedalInfo(rootView, medalBean);
        }

        if (medals.size() < 2)
            return;
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_medal_small);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final MedalAdapterSmall adapter = new MedalAdapterSmall(this, medalBean.getLevel(), medalBean.isIsGetted());
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedalBean model = (MedalBean) v.getTag();
                if (model != null) {
                    adapter.setSelectedLevel(model.getLevel());
                    adapter.notifyDataSetChanged();
                    bindMedalInfo(rootView, model);
                }
            }
        });
        adapter.setItems(medals);
        recyclerView.setAdapter(adapter);
    }

    private void bindMedalInfo(View rootView, MedalBean medalBean) {
        ImageView medalImage = (ImageView) rootView.findViewById(R.id.ivMedal);
        try {
            GlideUtil.withActivity(this).load(medalBean.getPicUrl()).into(medalImage);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        TextView title = rootView.findViewById(R.id.tvTitle);
        title.setText(medalBean.getName());
        TextView desc = rootView.findViewById(R.id.tvDesc);
        desc.setText(medalBean.getDescription());
    }

    @Override
    public void onSuccess(IParam param, MedalResult result) {
        requesting = false;
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        MedalResult.DataBean listArr = result.getData();
        if (listArr.getMedal() == null || listArr.getMedal().size() == 0) {
            //没有更多了
            refreshLayout.setLoadmoreFinished(true);
            adapter.notifyDataSetChanged();
            return;
        }
        medalTable.fillDataFromDic(listArr.getMedal());
        medals.addAll(listArr.getMedal());
        descText.setText(String.format(getString(R.string.medal_info), listArr.getMedalGettedCount(), listArr.getMedalAllCount()));
        adapter.notifyDataSetChanged();
        page++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        requesting = false;
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        if (-1002 == exception.getErrorCode()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        } else if (!TextUtils.isEmpty(exception.getErrorMessage())) {
            ToastHelper.show(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }


    class MedalAdapterSmall extends BaseAdapter<MedalBean, MedalAdapterSmall.ViewHolder> {

        private int level;
        private boolean gotten;
        private int selectedLevel;

        MedalAdapterSmall(Context context, int level, boolean gotten) {
            super(context, R.layout.item_small_medal);
            this.level = level;
            this.gotten = gotten;
            this.selectedLevel = level;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == 0) {
                holder.dotImage.setVisibility(View.GONE);
            } else {
                holder.dotImage.setVisibility(View.VISIBLE);
            }
            if (position == selectedLevel - 1) {
                holder.maskImage.setVisibility(View.VISIBLE);
                holder.maskImage.setScaleX(1.1f);
                holder.maskImage.setScaleY(1.1f);
                holder.medalImage.setScaleX(1.1f);
                holder.medalImage.setScaleY(1.1f);
            } else {
                holder.maskImage.setVisibility(View.GONE);
                holder.maskImage.setScaleX(1.0f);
                holder.maskImage.setScaleY(1.0f);
                holder.medalImage.setScaleX(1.0f);
                holder.medalImage.setScaleY(1.0f);
            }
            MedalBean model = items.get(position);
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setTag(model);
            try {
                if (model.getLevel() > level || (model.getLevel() == level && !gotten)) {
                    //该等级没有获得
                    GlideUtil.withContext(context).load(model.getPicGrayUrl()).into(holder.medalImage);
                } else {
                    //已经获得
                    GlideUtil.withContext(context).load(model.getPicUrl()).into(holder.medalImage);
                }
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ViewHolder createViewHolder(View view) {
            return new ViewHolder(view);
        }

        public void setSelectedLevel(int level) {
            this.selectedLevel = level;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView medalImage;
            private ImageView maskImage;
            private ImageView dotImage;

            public ViewHolder(View itemView) {
                super(itemView);
                dotImage = itemView.findViewById(R.id.iv_dot);
                medalImage = itemView.findViewById(R.id.iv_medal);
                maskImage = itemView.findViewById(R.id.iv_mask);
            }
        }

    }
}
