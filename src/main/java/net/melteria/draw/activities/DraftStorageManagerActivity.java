package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileCopyUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.AppPreferences;

import util.common.DensityUtil;

import app.util.FileUtils2;

import app.state.AppState;

import app.event.BoolPair;
import event.SDCardStateChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class DraftStorageManagerActivity extends BaseActivity {

    static class StorageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private RadioButton radioButton;

        public StorageViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(listener);
            nameView = itemView.findViewById(R.id.storage_name);
            radioButton = itemView.findViewById(R.id.radiobtn);
            sizeView = itemView.findViewById(R.id.leftSize);
        }
    }

    private class StorageAdapter extends RecyclerView.Adapter<StorageViewHolder> implements View.OnClickListener {
        private Activity activity;

        public StorageAdapter(Activity act) {
            activity = act;
        }

        @Override
        public void onBindViewHolder(@NonNull StorageViewHolder holder, int position) {
            DeviceUtils.StorageInfo info = AppState.brushList.get(position);
            holder.nameView.setText(info.description);
            holder.sizeView.setText(StringCipher.decrypt("") + FileHelper.formatFileSize(info.totalBytes));
            if (info.label.equals(AppState.currentBrush.label)) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
            holder.itemView.setTag(info);
        }

        @NonNull
        @Override
        public StorageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.draft_storage_item_layout, parent, false);
            return new StorageViewHolder(v, this);
        }

        @Override
        public int getItemCount() {
            return AppState.brushList == null ? 0 : AppState.brushList.size();
        }

        @Override
        public void onClick(View v) {
            final DeviceUtils.StorageInfo info = (DeviceUtils.StorageInfo) v.getTag();
            if (info == null || info.label.equals(AppState.currentBrush.label)) {
                return;
            }
            final Runnable applyRunnable = new Runnable() {

                @Override
                public void run() {
                    AppState.currentBrush = info;
                    StorageAdapter.this.notifyDataSetChanged();
                    AppPreferences.setStringByKey(storagePathKey, info.label);
                }
            };

            final Runnable requestRunnable = new Runnable() {

                @Override
                public void run() {
                    if (FileCopyUtils.needsStorageAccess(activity, info.path)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            FileCopyUtils.requestStorageAccess(DraftStorageManagerActivity.this, info, applyRunnable,null);
                        }
                    } else {
                        applyRunnable.run();
                    }
                }
            };
            boolean noLongerHint = AppPreferences.getBooleanByKey(StringCipher.decrypt(""), false);
            if (noLongerHint || !info.removable) {
                requestRunnable.run();
            } else {
                new CommonDialog.Builder(DraftStorageManagerActivity.this).setMessage(R.string.change_sd_hint).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRunnable.run();
                    }
                }).setCancelButton(R.string.cancel, null).setCheckbox(R.string.no_more_hint, new Runnable() {
                    @Override
                    public void run() {
                        AppPreferences.setBooleanByKey(StringCipher.decrypt(""), true);
                    }
                }).create().show();
            }
        }
    }
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private StorageAdapter adapter;
    private String selectedPath;
    public static final String storagePathKey = StringCipher.decrypt("");

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draft_storage_manager);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initView() {

    }

    private void refreshStorageItems() {

        for (final DeviceUtils.StorageInfo storageInfo : AppState.brushList) {
            storageInfo.totalBytes = FileUtils2.getStorageBytes(storageInfo.getPath2());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Announce the change only if another storage was picked
        if (!AppState.currentBrush.label.equals(selectedPath)) {
            EventBus.getDefault().post(new BoolPair(true));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        refreshStorageItems();
        selectedPath = AppState.currentBrush.label;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(DraftStorageManagerActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new StorageAdapter(DraftStorageManagerActivity.this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(0)
                .size(DensityUtil.dp2px(1.0f))
                .build();
        mRecyclerView.addItemDecoration(decoration);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileCopyUtils.onStorageAccessResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSDCardStateChange(SDCardStateChangeEvent event) {
        refreshStorageItems();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
