package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.model.DictDataItem;
import net.melteria.draw.model.PendantItem;
import net.melteria.draw.model.result.DictionariesResult;
import net.melteria.draw.model.result.PendantTable;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.HeadPendantView;

import app.state.AppState;

import app.event.PendantHolder;

import app.database.ApiClient;

import app.api.UserApi;

import theme.UiModeListener;
import theme.ThemeUtils;
import theme.DrawableFactory;

import app.event.EventDispatcher;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

import app.crypto.StringCipher;

import app.draw.theme.ThemeConfig;

/**
 * 挂件
 */
public class UserPendantFragment extends BaseFragment implements View.OnClickListener {

    private HeadPendantView headPendantView;
    private TextView pendantNameText;
    private SmartRefreshLayout refreshLayout;
    private RTextView applyButton;
    private View bottomBackground;

    private RecyclerView pendantList;
    private PendantAdapter adapter;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    private ThemeSwitcher.ThemeBuilder themeBinder;

    private final int requestCode = 751;

    private int spanCount = 3;
    private PendantItem selectedItem = null;
    private PendantItem appliedItem = new PendantItem();

    //1--未选中挂件 点击直接应用； 2--等级不足；3--取消应用；4--立即开通会员；5--立即开通年度会员
    private int applyAction = 1;

    @Override
    protected void initViews() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        applyButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        PendantTable pendantTable = Dictionary.pendantCache.getPendantTable();
        if (pendantTable != null && !TextUtils.isEmpty(pendantTable.getLastUpdateTime())) {
            AppPreferences.setPendantUpdateTime(pendantTable.getLastUpdateTime());
        }

        appliedItem.setId(-1);
        fetchDictionaries();
    }

    @Override
    protected void bindViews(View v) {
        if(DeviceUtils.isNotTablet()){
            spanCount = 4;
        }

        headPendantView = (HeadPendantView) v.findViewById(R.id.layout_pendant);
        pendantNameText = (TextView) v.findViewById(R.id.tv_pendant_name);
        applyButton = (RTextView) v.findViewById(R.id.tv_apply);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        bottomBackground = v.findViewById(R.id.bg_bottom);


        pendantList = (RecyclerView) v.findViewById(R.id.recyclerView);
        adapter = new PendantAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 2) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });

        pendantList.setLayoutManager(layoutManager);
        pendantList.addItemDecoration(new ItemDecoration());

        View divideLine = v.findViewById(R.id.line);

        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideInAnimation.setDuration(200);

        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        );
        slideOutAnimation.setDuration(200);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        themeBinder = new ThemeSwitcher.ThemeBuilder(this);
        themeBinder.addViews(R.attr.item_clor, v, bottomBackground)
                .addViews(R.attr.all_line_gray, divideLine)
                .addTextViews(R.attr.name_text_color, pendantNameText);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        spanCount = 3;
        if(DeviceUtils.isNotTablet()){
            spanCount = 4;
        }
        if (pendantList.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) pendantList.getLayoutManager();
            layoutManager.setSpanCount(spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == 2) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            });
            pendantList.setLayoutManager(layoutManager);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_pendant, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int theFlag) {
        if (themeBinder != null) {
            themeBinder.build().applyUiMode(theFlag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == this.requestCode){
            refreshApplyButton();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.item_pendant) {
            Object item = v.getTag();
            if (item instanceof PendantItem) {
                this.selectedItem = (PendantItem) item;
                refreshHeader();
                adapter.notifyDataSetChanged();
            }
        } else if (viewId == R.id.tv_apply) {
            if (this.selectedItem != null && this.selectedItem.getId() == appliedItem.getId()) {
                this.selectedItem = null;
            }
            onApplyClicked();
        }
    }

    private void onApplyClicked() {
        if (applyAction == 1) {
            if(this.selectedItem == null){
                ToastHelper.show(StringCipher.decrypt(""));
                return;
            }
            int pendantId = this.selectedItem.getId();
            if (pendantId == 0) {
                ToastHelper.show(StringCipher.decrypt(""));
            } else {
                applyPendant(pendantId);
            }
        } else if (applyAction == 2) {
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.pendant_level_tips), this.selectedItem.getMinLevel()));
        } else if (applyAction == 3) {
            applyPendant(0);
        } else if (applyAction == 4) {
            //立即开通
            VipCenterActivity.launchForResult(getActivity(), 24, this.requestCode, 0);
        } else if (applyAction == 5) {
            //开通年度会员
            VipCenterActivity.launchForResult(getActivity(), 24, this.requestCode, 2);
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    private void applyPendant(final int pendantId) {
        ApiClient.getInstance().create(UserApi.class)
                .saveHeadBox(AppState.currentUser.getId(), pendantId)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        String errMsg = ResourceHelper.getString(R.string.operation_fail_with_reason);
                        ToastHelper.show(String.format(errMsg, StringCipher.decrypt("") + t.getMessage()));
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null) {
                            if(result.getStatus() == 1){
                                if(pendantId <= 0){
                                    selectedItem = null;
                                    ToastHelper.show(ResourceHelper.getString(R.string.pendant_cancel_apply_success));
                                }
                                else{
                                    ToastHelper.show(ResourceHelper.getString(R.string.pendant_apply_success));
                                }
                                if (selectedItem != null) {
                                    appliedItem.setId(selectedItem.getId());
                                    appliedItem.setName(selectedItem.getName());
                                    appliedItem.setImageUrl(selectedItem.getImageUrl());
                                    appliedItem.setMinLevel(selectedItem.getMinLevel());
                                    appliedItem.setMinVipLevel(selectedItem.getMinVipLevel());

                                    AppState.currentUser.setHeadBox(selectedItem.getId());
                                } else {
                                    appliedItem.setId(-1);
                                    AppState.currentUser.setHeadBox(-1);
                                }
                                // 刷新用户信息
                                PendantItem item = new PendantItem();
                                if(pendantId > 0 && selectedItem != null){
                                    item.setId(selectedItem.getId());
                                    item.setName(selectedItem.getName());
                                    item.setImageUrl(selectedItem.getImageUrl());
                                    item.setMinLevel(selectedItem.getMinLevel());
                                    item.setMinVipLevel(selectedItem.getMinVipLevel());
                                }

                                EventDispatcher.getDefault().post(new PendantHolder(item));

                                if (getContext() != null) {
                                    refreshHeader();
                                    adapter.notifyDataSetChanged();
                                }
                            } else{
                                ToastHelper.show(result.getMsg());
                            }
                        }
                        else{
                            if(pendantId <= 0){
                                ToastHelper.show(ResourceHelper.getString(R.string.pendant_cancle_apply_fail));
                            }
                            else{
                                ToastHelper.show(ResourceHelper.getString(R.string.pendant_apply_fail));
                            }
                        }
                    }
                });
    }

    private void refreshApplyButton() {
        if (getContext() == null) {
            return;
        }

        applyButton.getHelper().setBackgroundColorNormal(ThemeHelper.getAccentColor(getContext()));
        applyButton.setTextColor(Color.WHITE);

        applyAction = -1;
        if (this.selectedItem != null) {
            if (this.selectedItem.getId() == appliedItem.getId()) {
                applyButton.getHelper().setBackgroundColorNormal(ThemeUtils.resolveContextAttr(getContext(), R.attr.user_pendant_apply_bg_color).data);
                applyButton.setTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.user_pendant_apply_text_color).data);
                applyButton.setText(ResourceHelper.getString(R.string.pendant_cancel_apply));
                applyAction = 3;
            } else {
                if (this.selectedItem.getMinVipLevel() == 0) {
                    applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
                    if (AppState.currentUser.getLevel() < this.selectedItem.getMinLevel()) {
                        applyAction = 2;
                    } else {
                        applyAction = 1;
                    }
                } else if (this.selectedItem.getMinVipLevel() == 1) {
                    if (AppState.currentUser.getVipId() == 0) {
                        applyButton.setText(ResourceHelper.getString(R.string.open_up_membership));
                        applyAction = 4;
                    } else {
                        applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
                        applyAction = 1;
                    }
                } else if (this.selectedItem.getMinVipLevel() == 2) {
                    if (AppState.currentUser.getVipId() <= 2) {
                        applyButton.setText(ResourceHelper.getString(R.string.pendant_open_year_vip));
                        applyAction = 5;
                    } else {
                        applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
                        applyAction = 1;
                    }
                }
            }
        }
        else{
            applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
            applyAction = 1;
        }

        bottomBackground.clearAnimation();
        if(selectedItem == null){
            if(bottomBackground.getVisibility() == View.VISIBLE){
                bottomBackground.startAnimation(slideOutAnimation);
            }
        }
        else{
            if(bottomBackground.getVisibility() == View.GONE){
                bottomBackground.setVisibility(View.VISIBLE);
                bottomBackground.startAnimation(slideInAnimation);
            }
        }
    }

    private void refreshHeader() {
        String pendantName = null;
        int pendantId = -1;
        if (this.selectedItem != null) {
            pendantId = this.selectedItem.getId();
            pendantName = this.selectedItem.getName();
        }
        headPendantView.setData(AppState.currentUser, pendantId, HeadPendantSize.MEDIUM, false, 0);

        if (pendantName == null) {
            pendantNameText.setText(ResourceHelper.getString(R.string.pendant_empty));
        } else {
            pendantNameText.setText(String.format(ResourceHelper.getString(R.string.pendant_name), pendantName));
        }

        refreshApplyButton();
    }

    private void populateList() {
        if (getContext() == null) {
            return;
        }

        ArrayList<PendantItem> items = new ArrayList<>();
        PendantTable pendantTable = Dictionary.pendantCache.getPendantTable();
        if (pendantTable != null) {
            LinkedHashMap<Integer, PendantItem> pendantDict = pendantTable.getMap();
            for (int key : pendantDict.keySet()) {
                PendantItem item = pendantDict.get(key);
                if (item != null) {
                    if (item.getId() == AppState.currentUser.getHeadBox()) {
                        selectedItem = item;

                        appliedItem.setId(selectedItem.getId());
                        appliedItem.setName(selectedItem.getName());
                        appliedItem.setImageUrl(selectedItem.getImageUrl());
                        appliedItem.setMinLevel(selectedItem.getMinLevel());
                        appliedItem.setMinVipLevel(selectedItem.getMinVipLevel());
                    }
                    items.add(item);
                }
            }
        }
        adapter.setItems(items);
        pendantList.setAdapter(adapter);
        refreshHeader();
    }

    private void fetchDictionaries() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add(StringCipher.decrypt(""));

        ApiClient.getInstance().create(UserApi.class)
                .getDictionaries(keys)
                .enqueue(new ApiCallback<DictionariesResult>() {
                    @Override
                    public void onFailure(ApiCall<DictionariesResult> call, Throwable t) {
                        populateList();
                    }

                    @Override
                    public void onResponse(ApiCall<DictionariesResult> call, Response<DictionariesResult> response) {
                        DictionariesResult result = response.body();
                        if (result != null) {
                            if (result.getStatus() == 1) {
                                List<DictDataItem> dicts = result.getData();
                                if (dicts != null) {
                                    for (DictDataItem item : dicts) {
                                        if (item != null) {
                                            String key = item.getKey();
                                            if (StringCipher.decrypt("").equals(key)) {
                                                if (item.getValues() != null) {
                                                    try {
                                                        PendantTable pendantTable = new PendantTable();
                                                        LinkedHashMap<Integer, PendantItem> dicMap = new LinkedHashMap<>();
                                                        pendantTable.setMap(dicMap);
                                                        ArrayList<PendantItem> pendantItemList = new ArrayList<>();

                                                        ArrayList<HashMap> values = (ArrayList<HashMap>) item.getValues();
                                                        for (int i = 0; i < values.size(); i++) {
                                                            PendantItem item1 = new PendantItem();
                                                            HashMap hashMap = values.get(i);
                                                            if (hashMap.containsKey(StringCipher.decrypt(""))) {
                                                                item1.setId(Integer.parseInt("" + hashMap.get(StringCipher.decrypt(""))));
                                                            }
                                                            if (hashMap.containsKey(StringCipher.decrypt(""))) {
                                                                item1.setName("" + hashMap.get(StringCipher.decrypt("")));
                                                            }
                                                            if (hashMap.containsKey(StringCipher.decrypt(""))) {
                                                                item1.setImageUrl("" + hashMap.get(StringCipher.decrypt("")));
                                                            }
                                                            if (hashMap.containsKey(StringCipher.decrypt(""))) {
                                                                item1.setMinLevel(Integer.parseInt("" + hashMap.get(StringCipher.decrypt(""))));
                                                            }
                                                            if (hashMap.containsKey(StringCipher.decrypt(""))) {
                                                                item1.setMinVipLevel(Integer.parseInt("" + hashMap.get(StringCipher.decrypt(""))));
                                                            }

                                                            dicMap.put(item1.getId(), item1);
                                                            pendantItemList.add(item1);
                                                        }
                                                        String json = JsonUtils.toJson(pendantItemList);
                                                        AppPreferences.setStringByKey(StringCipher.decrypt(""), json + "");

                                                        pendantTable.setLastUpdateTime(item.getLastUpdateTime());
                                                        Dictionary.pendantCache.savePendantTable(pendantTable);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    AppPreferences.setStringByKey(StringCipher.decrypt(""), "");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        populateList();
                    }
                });
    }

    @Override
    public void onUiModeChange(ThemeConfig themeConfig) {
        super.onUiModeChange(themeConfig);

        // 设置背景颜色
        ThemeSwitcher.ThemeBuilder builder = themeBinder;
        if (builder != null) {
            builder.build().applyUiMode(themeConfig.getTheme().getId());
        }

        PendantAdapter adapter1 = adapter;
        if (null != adapter1) {
            adapter1.onUiModeChange(null, themeConfig.getTheme().getId());
        }

        refreshApplyButton();
    }

    public class PendantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UiModeListener {
        private ArrayList<PendantItem> items;
        private Context context;

        private Drawable selectedBackground = null;
        private Drawable normalBackground = null;
        private int freeTextColor = ResourceHelper.getColor(R.color.time_text_color);
        private int vipTextColor = ResourceHelper.getColor(R.color.colorAccent);

        public PendantAdapter(Context context) {
            this.context = context;

            selectedBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(12), 0, ScreenUtils.dpToPx(1.67f), ThemeHelper.getAccentColor(context));
            normalBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(12), 0, ScreenUtils.dpToPx(1.67f), Color.TRANSPARENT);

            freeTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;
            vipTextColor = ThemeHelper.getAccentColor(context);
        }

        public void setItems(ArrayList<PendantItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (items == null) {
                return 1;
            } else if (position < items.size()) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < items.size()) {
                ViewHolder tempHolder = (ViewHolder) holder;

                PendantItem item = items.get(position);
                try {
                    GlideUtil.with(getContext()).load(item.getImageUrl()).into(tempHolder.pendantImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                tempHolder.nameText.setText(item.getName());

                if (item.getMinVipLevel() == 0) {
                    tempHolder.vipTypeText.setText(ResourceHelper.getString(R.string.free));
                    tempHolder.vipTypeText.setTextColor(freeTextColor);
                } else if (item.getMinVipLevel() == 1) {
                    tempHolder.vipTypeText.setText(ResourceHelper.getString(R.string.pendant_vip));
                    tempHolder.vipTypeText.setTextColor(vipTextColor);
                } else if (item.getMinVipLevel() == 2) {
                    tempHolder.vipTypeText.setText(ResourceHelper.getString(R.string.pendant_year_vip));
                    tempHolder.vipTypeText.setTextColor(vipTextColor);
                }

                if (selectedItem != null && selectedItem.getId() == item.getId()) {
                    tempHolder.backgroundView.setBackground(selectedBackground);
                } else {
                    tempHolder.backgroundView.setBackground(normalBackground);
                }

                int width = AppState.screenWidth;
                int height = (width - ScreenUtils.dpToPx(26f) * (spanCount + 1)) / spanCount;
                tempHolder.backgroundView.getLayoutParams().height = height;
                tempHolder.itemView.getLayoutParams().height = height + ScreenUtils.dpToPx(60f);

                tempHolder.itemView.setTag(item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_pendant, parent, false);
                holder = new ViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_pendant_empty, parent, false);
                holder = new EmptyViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onUiModeChange(Resources.Theme theme, int uiMode) {
            selectedBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(12), 0, ScreenUtils.dpToPx(1.67f), ThemeHelper.getAccentColor(context));
            normalBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(12), 0, ScreenUtils.dpToPx(1.67f), Color.TRANSPARENT);

            freeTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;
            vipTextColor = ThemeHelper.getAccentColor(context);

            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView pendantImage;
            private TextView nameText;
            private TextView vipTypeText;
            private View backgroundView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                backgroundView = itemView.findViewById(R.id.bg_pendant);
                pendantImage = (ImageView) itemView.findViewById(R.id.iv_pendant);
                nameText = (TextView) itemView.findViewById(R.id.tv_pendant_name);
                vipTypeText = (TextView) itemView.findViewById(R.id.tv_vip_type);
                itemView.setOnClickListener(UserPendantFragment.this);
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public ItemDecoration() {
            spacing = ScreenUtils.dpToPx(13f);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = ScreenUtils.dpToPx(12);
            } else {
                outRect.top = ScreenUtils.dpToPx(4);
            }
            outRect.left = spacing;
            outRect.right = outRect.left;
        }
    }

    public static UserPendantFragment newInstance() {
        return new UserPendantFragment();
    }
}
