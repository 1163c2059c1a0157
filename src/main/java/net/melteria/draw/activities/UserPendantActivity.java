package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import java.util.Set;

import app.crypto.StringCipher;
import app.api.UserApi;
import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.utils.UserInfo;
import net.melteria.draw.enums.HeadPendantSize;
import app.event.PendantHolder;
import net.melteria.draw.managers.ApiManager;
import net.melteria.draw.model.PendantItem;
import net.melteria.draw.model.DictDataItem;
import net.melteria.draw.model.result.DictionariesResult;
import net.melteria.draw.model.result.PendantTable;
import net.melteria.draw.model.result.ResultBase;
import theme.DrawableFactory;
import theme.ThemeUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.PrefsUtil;
import net.melteria.draw.view.HeadPendantView;

import org.greenrobot.eventbus.EventBus;

import http.ApiCall;
import http.ApiCallback;
import retrofit2.Response;

public class UserPendantActivity extends BaseActivity implements View.OnClickListener{

    private HeadPendantView headPendant;
    private TextView pendantName;
    private SmartRefreshLayout refreshLayout;
    private RTextView applyButton;
    private RecyclerView recyclerView;
    private PendantAdapter adapter;
    private View bottomBar;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private int spanCount = 3;

    private PendantItem selectedItem = null;
    private PendantItem appliedItem = new PendantItem();

    private int applyState = 1;

    public static void launch(Context context){
        Intent intent = new Intent(context, UserPendantActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_user_pendant);
    }

    @Override
    protected void bindListener() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        appliedItem.setId(-1);
        loadPendantDictionary();
    }

    @Override
    protected void initView() {

        if(!DeviceUtils.isNotTablet()){
            spanCount = 4;
        }

        headPendant = findViewById(R.id.layout_pendant);
        pendantName = findViewById(R.id.tv_pendant_name);
        applyButton = findViewById(R.id.tv_apply);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        bottomBar = findViewById(R.id.bg_bottom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new PendantAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(adapter.getItemViewType(position) != PendantAdapter.TYPE_EMPTY){
                    return 1;
                }else {
                    return spanCount;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new ItemDecoration());
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
        showAnimation.setDuration(200);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
        hideAnimation.setDuration(200);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateApplyButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_apply:
                if(selectedItem != null && selectedItem.getId() == appliedItem.getId()){
                    selectedItem = null;
                }
                handleApplyClick();
                break;
            case R.id.item_pendant:
                Object item = view.getTag();
                if(item instanceof PendantItem){
                    selectedItem = (PendantItem) item;
                    updateHeader();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public class PendantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        public static final int TYPE_ITEM = 1;
        public static final int TYPE_EMPTY = 2;

        private ArrayList<PendantItem> items;
        private Drawable selectedBackground = null;
        private Drawable normalBackground = null;
        private int defaultTextColor = ResourceHelper.getColor(R.color.time_text_color);
        private int accentTextColor = ResourceHelper.getColor(R.color.colorAccent);
        private Context context;

        public PendantAdapter(Context context){
            this.context = context;
            selectedBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(12), 0, ScreenUtils.dpToPx(1.67f), ThemeUtils.resolveContextAttr(context,R.attr.colorAccent).data);
            normalBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(12), 0, ScreenUtils.dpToPx(1.67f), 0);
            defaultTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;
            accentTextColor = ThemeUtils.resolveContextAttr(context, R.attr.colorAccent).data;
        }

        public void setItems(ArrayList<PendantItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            if (items == null){
                return 0;
            }else {
                return items.size()+1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(items == null){
                return TYPE_ITEM;
            }
            if(position < items.size()){
                return TYPE_ITEM;
            }else {
                return TYPE_EMPTY;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(position < items.size()){
                ViewHolder vh = (ViewHolder) holder;
                PendantItem item = items.get(position);
                try {
                    GlideUtil.with(mActivity).load(item.getImageUrl()).into(vh.pendantImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                vh.nameText.setText(item.getName());
                if(item.getMinVipLevel() == 0){
                    vh.vipText.setText(ResourceHelper.getString(R.string.free));
                    vh.vipText.setTextColor(defaultTextColor);
                }else if(item.getMinVipLevel() == 1){
                    vh.vipText.setText(ResourceHelper.getString(R.string.pendant_vip));
                    vh.vipText.setTextColor(accentTextColor);
                }else if(item.getMinVipLevel() == 2){
                    vh.vipText.setText(ResourceHelper.getString(R.string.pendant_year_vip));
                    vh.vipText.setTextColor(accentTextColor);
                }
                if(selectedItem != null && selectedItem.getId() == item.getId()){
                    vh.itemBackground.setBackground(selectedBackground);
                }else {
                    vh.itemBackground.setBackground(normalBackground);
                }
                int size = (UserInfo.screenWidth - ScreenUtils.dpToPx(26) * (spanCount + 1)) / spanCount;
                vh.itemBackground.getLayoutParams().height = size;
                vh.itemView.getLayoutParams().height = size + ScreenUtils.dpToPx(60);
                vh.itemView.setTag(item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == TYPE_ITEM){
                View view = LayoutInflater.from(context).inflate(R.layout.item_pendant,parent,false);
                return new ViewHolder(view);
            }else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_pendant_empty,parent,false);
                return new EmptyViewHolder(view);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            private View itemBackground;
            private ImageView pendantImage;
            private TextView nameText;
            private TextView vipText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemBackground = itemView.findViewById(R.id.bg_pendant);
                pendantImage = itemView.findViewById(R.id.iv_pendant);
                nameText = itemView.findViewById(R.id.tv_pendant_name);
                vipText = itemView.findViewById(R.id.tv_vip_type);

                itemView.setOnClickListener(UserPendantActivity.this);
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder{

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ItemDecoration extends RecyclerView.ItemDecoration{

        private int sideMargin = 0;

        public ItemDecoration(){
            sideMargin = ScreenUtils.dpToPx(13);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int index = parent.getChildAdapterPosition(view);
            if(index < spanCount){
                outRect.top = ScreenUtils.dpToPx(12);
            }else {
                outRect.top = ScreenUtils.dpToPx(4);
            }
            outRect.right = outRect.left = sideMargin;
        }
    }

    private void applyPendant(int pendantId){
        ApiManager.getInstance().create(UserApi.class)
                .saveHeadBox(UserInfo.currentUser.getId(), pendantId)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.show(String.format(ResourceHelper.getString(R.string.operation_fail_with_reason),StringCipher.decrypt("") + t.getMessage()));
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if(result != null){
                            if(result.getStatus() == 1){
                                if (pendantId <= 0){
                                    selectedItem = null;
                                    ToastHelper.show(ResourceHelper.getString(R.string.pendant_cancel_apply_success));
                                }else {
                                    ToastHelper.show(ResourceHelper.getString(R.string.pendant_apply_success));
                                }
                                if(selectedItem != null){
                                    appliedItem.setId(selectedItem.getId());
                                    appliedItem.setName(selectedItem.getName());
                                    appliedItem.setImageUrl(selectedItem.getImageUrl());
                                    appliedItem.setMinLevel(selectedItem.getMinLevel());
                                    appliedItem.setMinVipLevel(selectedItem.getMinVipLevel());
                                    UserInfo.currentUser.setHeadBox(selectedItem.getId());
                                }else {
                                    appliedItem.setId(-1);
                                    UserInfo.currentUser.setHeadBox(-1);
                                }
                                PendantItem item = new PendantItem();
                                if(pendantId > 0 && selectedItem != null){
                                    item.setId(selectedItem.getId());
                                    item.setName(selectedItem.getName());
                                    item.setImageUrl(selectedItem.getImageUrl());
                                    item.setMinLevel(selectedItem.getMinLevel());
                                    item.setMinVipLevel(selectedItem.getMinVipLevel());
                                }
                                PendantHolder event = new PendantHolder(item);
                                EventBus.getDefault().post(event);
                                updateHeader();
                                adapter.notifyDataSetChanged();
                            }else {
                                ToastHelper.show(result.getMsg());
                            }
                        }else {
                            if(pendantId <= 0){
                                ToastHelper.show(ResourceHelper.getString(R.string.pendant_cancle_apply_fail));
                            }else {
                                ToastHelper.show(ResourceHelper.getString(R.string.pendant_apply_fail));
                            }
                        }
                    }
                });
    }

    private void handleApplyClick(){
        if(applyState == 1){
            if(selectedItem == null){
                ToastHelper.show(StringCipher.decrypt(""));
                return;
            }
            int pendantId = selectedItem.getId();
            if(pendantId == 0){
                ToastHelper.show(StringCipher.decrypt(""));
                return;
            }
            applyPendant(pendantId);
        }else if(applyState == 2){
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.pendant_level_tips),selectedItem.getMinLevel()));
        }else if(applyState == 3){
            applyPendant(0);
        }else if(applyState == 4){
            VipCenterActivity.launchForResult(mActivity, 24, 751,0);
        }else if(applyState == 5){
            VipCenterActivity.launchForResult(mActivity, 24, 751,2);
        }else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    private void updateApplyButton(){
        applyButton.getHelper().setBackgroundColorNormal(ThemeUtils.resolveContextAttr(mActivity,R.attr.colorAccent).data);
        applyButton.setTextColor(Color.WHITE);
        applyState = -1;

        if(selectedItem != null){
            if(selectedItem.getId() == appliedItem.getId()){
                applyButton.getHelper().setBackgroundColorNormal(ThemeUtils.resolveContextAttr(mActivity,R.attr.user_pendant_apply_bg_color).data);
                applyButton.setTextColor(ThemeUtils.resolveContextAttr(mActivity,R.attr.user_pendant_apply_text_color).data);
                applyButton.setText(ResourceHelper.getString(R.string.pendant_cancel_apply));
                applyState = 3;
            }else {
                if(selectedItem.getMinVipLevel() == 0){
                    applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
                    int grade = UserInfo.currentUser.getLevel();
                    if(grade < selectedItem.getMinLevel()){ //级别不够
                        applyState = 2;
                    }else {
                        applyState = 1;
                    }
                }else if(selectedItem.getMinVipLevel() == 1){
                    if(UserInfo.currentUser.getVipId() == 0){
                        applyButton.setText(ResourceHelper.getString(R.string.open_up_membership));
                        applyState = 4;
                    }else {
                        applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
                        applyState = 1;
                    }
                }else if(selectedItem.getMinVipLevel() == 2){
                    if(UserInfo.currentUser.getVipId() <= 2){
                        applyButton.setText(ResourceHelper.getString(R.string.pendant_open_year_vip));
                        applyState = 5;
                    }else {
                        applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
                        applyState = 1;
                    }
                }
            }
        }else {
            applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
            applyState = 1;
        }
        bottomBar.clearAnimation();
        if(selectedItem == null){
            if(bottomBar.getVisibility() == View.VISIBLE){
                bottomBar.startAnimation(hideAnimation);
            }
        }else {
            if(bottomBar.getVisibility() == View.GONE){
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(showAnimation);
            }
        }

    }

    private void updateHeader(){
        int boxId = -1;
        String boxName = null;
        if(selectedItem != null){
            boxId = selectedItem.getId();
            boxName = selectedItem.getName();
        }
        headPendant.setData(UserInfo.currentUser,boxId, HeadPendantSize.PREVIEW,false,0);
        if(boxName == null){
            pendantName.setText(ResourceHelper.getString(R.string.pendant_empty));
        }else {
            pendantName.setText(String.format(ResourceHelper.getString(R.string.pendant_name),boxName));
        }
        updateApplyButton();
    }

    private void refreshPendantList(){
        ArrayList<PendantItem> items = new ArrayList<>();
        PendantTable table = Dictionary.instance.getPendantTable();
        if(table != null){
            LinkedHashMap<Integer, PendantItem> map = table.getMap();
            Set set = map.keySet();
            for(Object o : set){
                PendantItem item = map.get(o);
                if(item != null){
                    if(item.getId() == UserInfo.currentUser.getHeadBox()){
                        selectedItem = item;
                        appliedItem.setId(item.getId());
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
        recyclerView.setAdapter(adapter);
        updateHeader();
    }

    private void loadPendantDictionary(){
        ArrayList<String> keys = new ArrayList<>();
        keys.add(StringCipher.decrypt(""));
        ApiManager.getInstance().create(UserApi.class)
                .getDictionaries(keys)
                .enqueue(new ApiCallback<DictionariesResult>() {
                    @Override
                    public void onFailure(ApiCall<DictionariesResult> call, Throwable t) {
                        refreshPendantList();
                    }

                    @Override
                    public void onResponse(ApiCall<DictionariesResult> call, Response<DictionariesResult> response) {
                        DictionariesResult pandaResult = response.body();
                        if(pandaResult != null && (pandaResult.getStatus() == 1)){
                            List<DictDataItem> dataItems = pandaResult.getData();
                            if(dataItems != null){
                                for(DictDataItem item : dataItems){
                                    if(item != null){
                                        String key = item.getKey();
                                        if(StringCipher.decrypt("").equals(key)){
                                            if(item.getValues() != null){
                                                try {
                                                    PendantTable table = new PendantTable();
                                                    LinkedHashMap<Integer, PendantItem> map = new LinkedHashMap<Integer, PendantItem>();
                                                    table.setMap(map);
                                                    ArrayList<PendantItem> items = new ArrayList<>();
                                                    ArrayList arrayList = (ArrayList) item.getValues();
                                                    for(int i = 0; i < arrayList.size(); i++){
                                                        PendantItem pendantItem = new PendantItem();
                                                        HashMap hashMap = (HashMap) arrayList.get(i);
                                                        if(hashMap.containsKey(StringCipher.decrypt(""))){
                                                            pendantItem.setId(Integer.parseInt("" + hashMap.get(StringCipher.decrypt(""))));
                                                        }
                                                        if(hashMap.containsKey(StringCipher.decrypt(""))){
                                                            pendantItem.setName("" + hashMap.get(StringCipher.decrypt("")));
                                                        }
                                                        if(hashMap.containsKey(StringCipher.decrypt(""))){
                                                            pendantItem.setImageUrl("" + hashMap.get(StringCipher.decrypt("")));
                                                        }
                                                        if(hashMap.containsKey(StringCipher.decrypt(""))){
                                                            pendantItem.setMinLevel(Integer.parseInt("" + hashMap.get(StringCipher.decrypt(""))));
                                                        }
                                                        if(hashMap.containsKey(StringCipher.decrypt(""))){
                                                            pendantItem.setMinVipLevel(Integer.parseInt("" + hashMap.get(StringCipher.decrypt(""))));
                                                        }
                                                        map.put(pendantItem.getId(), pendantItem);
                                                        items.add(pendantItem);
                                                    }
                                                    String jsonString = JsonUtils.toJson(items);
                                                    PrefsUtil.putString(StringCipher.decrypt(""),"" + jsonString);
                                                    Dictionary.instance.setPendantTable(table);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }else {
                                                PrefsUtil.putString(StringCipher.decrypt(""),"");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        refreshPendantList();
                    }
                });
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        spanCount = 3;
        if(!DeviceUtils.isNotTablet()){
            spanCount = 4;
        }
        if((recyclerView.getLayoutManager() instanceof GridLayoutManager)){
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(adapter.getItemViewType(position) != PendantAdapter.TYPE_EMPTY){
                        return 1;
                    }else {
                        return spanCount;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            adapter.notifyDataSetChanged();
        }
    }
}
