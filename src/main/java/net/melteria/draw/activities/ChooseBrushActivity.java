package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.model.BrushModel.Brush;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.util.FileUtils2;

import app.state.AppState;

import resource.BrushManager;
import app.resource.BrushArchive;

import theme.ThemeUtils;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class ChooseBrushActivity extends BaseActivity {
    private static String EXTRA_MODE = StringCipher.decrypt("");
    private static String EXTRA_MAX = StringCipher.decrypt("");
    private static String EXTRA_SEND_DIRECT = StringCipher.decrypt("");
    private static String EXTRA_SOURCE = StringCipher.decrypt("");
    private static String EXTRA_COPYRIGHT = StringCipher.decrypt("");
    private static String EXTRA_ALLOW_SAVE_LOCAL = StringCipher.decrypt("");
    private RecyclerView recyclerView;
    private ArrayList<Brush.Builder> selectedBrushes = new ArrayList<>();
    private ArrayList<BrushPackage> brushPackages = new ArrayList<>();
    private HashMap<String, Boolean> packageChecked = new HashMap<>();
    private int maxSelect = 100;
    private TopBar topBar;
    private boolean sendDirect;
    private int pickMode = 0;
    private int requestedMax = 0;
    private int sourceType;
    private boolean protectCopyright;
    private boolean allowSaveLocal = true;

    @Override
    protected void initData(Bundle saveInstance) {
        if (getIntent() != null) {
            pickMode = getIntent().getIntExtra(EXTRA_MODE, 0);
            requestedMax = getIntent().getIntExtra(EXTRA_MAX, 0);
            sendDirect = getIntent().getBooleanExtra(EXTRA_SEND_DIRECT, false);
            sourceType = getIntent().getIntExtra(EXTRA_SOURCE, 0);
            protectCopyright = getIntent().getBooleanExtra(EXTRA_COPYRIGHT, false);
            allowSaveLocal = getIntent().getBooleanExtra(EXTRA_ALLOW_SAVE_LOCAL, true);
        }
        int sendMax = requestedMax <= 0 ? maxSelect : Math.min(requestedMax, maxSelect);
        maxSelect = sendMax;
        updateSelectedCount(0);
    	brushPackages = BrushManager.getInstance().getPackages();
    	if (brushPackages != null) {
    	    for (BrushPackage p : brushPackages) {
    	        packageChecked.put(p.getId(), false);
            }
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_choose_brush);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BrushAdapter brushAdapter = new BrushAdapter();
        recyclerView.setAdapter(brushAdapter);
        recyclerView.setItemAnimator(null);
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.all_line_gray, tv, true);
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(tv.data).sizeResId(R.dimen.divider).build();
        recyclerView.addItemDecoration(dividerItemDecoration);

        topBar = findViewById(R.id.topbar);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBrushes.isEmpty()) {
                    ToastHelper.showRes(R.string.please_choose_brush, ToastHelper.ToastType.WARNING);
                    return;
                }
                if (selectedBrushes.size() > maxSelect) {
                    ToastHelper.showText(String.format(ResourceHelper.getString(R.string.most_sel_brush_hint), maxSelect), ToastHelper.ToastType.WARNING);
                    return;
                }
                if (pickMode == 3) {
                    if (sendDirect) {
                        sendBrush();
                    } else {
                        WebViewActivity.selectedBrushBuilders = selectedBrushes;//把数据存下来等待使用
                        Intent intent = new Intent();
                        intent.putExtra(StringCipher.decrypt(""), "");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (pickMode == 2) {
                    CloudSelectFolderActivity.selectedBrushes = selectedBrushes;
                    CloudSelectFolderActivity.start(mActivity, 1);
                    finish();
                } else if (pickMode == 1) {
                    WebViewActivity.selectedBrushBuilders = selectedBrushes;//把数据存下来等待使用
                    Intent intent = new Intent();
                    intent.putExtra(StringCipher.decrypt(""), "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {//发送笔刷
                    sendBrush();
                }
            }
        });
    }

    @Override
    protected void bindListener() {
    }


    class BrushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        RequestOptions requestOptions;

        public BrushAdapter() {
            int size = DensityUtil.dp2px(38f);
            requestOptions = new RequestOptions().override(size, size).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.pencil_ico).centerCrop();
        }

        Object getItemAt(int position) {
            int i = 0;
            for (BrushPackage p : brushPackages) {
                if (position == i) {
                    return p;
                }
                i++;
                if (p.isExpandChoose()) {
                    if (position < i + p.getBrushesUser().size()) {
                        return p.getBrushesUser().get(position - i);
                    } else {
                        i += p.getBrushesUser().size();
                    }
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            if (brushPackages == null)
                return 0;
            int count = brushPackages.size();
            for (BrushPackage c : brushPackages) {
                if (c.isExpandChoose())
                    count += c.getBrushesUser().size();
            }
            return count;
        }


        @Override
        public int getItemViewType(int position) {
            int i = 0;
            for (BrushPackage p : brushPackages) {
                if (position == i) {
                    return 1;
                }
                i++;
                if (p.isExpandChoose()) {
                    i += p.getBrushesUser().size();
                }
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            int type = getItemViewType(position);
            Object o = getItemAt(position);
            if (o == null)
                return;
            if (type == 1) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
                BrushPackage brushPackage = (BrushPackage) o;
                groupViewHolder.groupIcon.setSelected(brushPackage.isExpandChoose());
                groupViewHolder.groupName.setText(brushPackage.getName());
                boolean checked = packageChecked.containsKey(brushPackage.getId()) ? packageChecked.get(brushPackage.getId()) : false;
                groupViewHolder.groupCheckBox.setChecked(checked);
                groupViewHolder.groupCheckBox.setTag(brushPackage);
                viewHolder.itemView.setTag(brushPackage);
            } else {
                BrushViewHolder brushViewHolder = (BrushViewHolder) viewHolder;
                Brush.Builder brush = (Brush.Builder) o;
                final String brushPath = BrushManager.getBrushIconPath(brush);
                if (!brushPath.equals(brushViewHolder.brushIcon.getTag(R.id.tagsview)))
                    try {
                        GlideUtil.with(mActivity)
                                .asBitmap()
                                .load(brushPath)
                                .apply(requestOptions)
                                .into(brushViewHolder.brushIcon);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                brushViewHolder.brushIcon.setTag(R.id.tagsview, brushPath);
                brushViewHolder.brushName.setText(brush.getName());
                brushViewHolder.brushCheckBox.setChecked(selectedBrushes.contains(brush));
                viewHolder.itemView.setTag(brush);
                if (isBrushAllowed(brush)) {
                    viewHolder.itemView.setAlpha(1);
                } else {
                    viewHolder.itemView.setAlpha(0.5f);
                }
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_brush_item:
                    Brush.Builder brush = (Brush.Builder) v.getTag();
                    if (selectedBrushes.contains(brush)) {
                        selectedBrushes.remove(brush);
                        unmarkPackage(brush);
                    } else {
                        if (selectedBrushes.size() >= maxSelect) {
                            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.most_sel_brush_hint), maxSelect), ToastHelper.ToastType.WARNING);
                            return;
                        }
                        if (!AppState.isVip()) {
                            if (sourceType == 1 && brush.getOpenCopyrightProtection()) {
                                ToastHelper.show(StringCipher.decrypt(""));
                                return;
                            } else if (sourceType == 2 && brush.getOpenCopyrightProtection()) {
                                if (brush.getOwnerId() != AppState.currentUser.getId()) {
                                    if (pickMode == 2) {
                                        ToastHelper.show(StringCipher.decrypt(""));
                                    } else {
                                        ToastHelper.show(StringCipher.decrypt(""));
                                    }
                                    return;
                                }
                            }
                        }
                        selectedBrushes.add(brush);
                        autoSelectPackage(brush);
                    }
                    updateSelectedCount(selectedBrushes.size());
                    notifyDataSetChanged();
                    break;
                case R.id.choose_brush_group_name_item:
                    BrushPackage brushPackage = (BrushPackage) v.getTag();
                    brushPackage.setExpandChoose(!brushPackage.isExpandChoose());
                    notifyDataSetChanged();
                    break;
                case R.id.brush_group_checkbox:
                    BrushPackage tag = (BrushPackage) v.getTag();
                    ArrayList<Brush.Builder> builders = tag.getBrushesUser();
                    boolean checked = packageChecked.containsKey(tag.getId()) ? packageChecked.get(tag.getId()) : false;
                    if (checked) {
                        selectedBrushes.removeAll(builders);
                        packageChecked.put(tag.getId(), false);
                    } else {
                        int num = 0;
                        for (int i = 0; i < builders.size(); i++) {
                            if (!selectedBrushes.contains(builders.get(i)))
                                num = num + 1;
                        }
                        if (selectedBrushes.size() + num > maxSelect) {
                            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.most_sel_brush_hint), maxSelect), ToastHelper.ToastType.WARNING);
                            packageChecked.put(tag.getId(), false);
                            ((CheckBox) v).setChecked(false);
                            break;
                        }
                        ArrayList<Brush.Builder> notAllowed = new ArrayList<>();
                        StringBuilder sb = new StringBuilder();
                        int skipped = 0;
                        for (int i = 0; i < builders.size(); i++) {
                            Brush.Builder brush1 = builders.get(i);
                            if (selectedBrushes.contains(brush1))
                                continue;
                            if (isBrushAllowed(brush1)) {
                                notAllowed.add(brush1);
                                selectedBrushes.add(brush1);
                            } else {
                                skipped ++;
                                if (skipped <= 10)
                                    sb.append(brush1.getName()).append(StringCipher.decrypt(""));
                            }
                        }
                        if (notAllowed.size() > 0) {
                            String notAllowedNames = sb.toString();
                            if (!notAllowedNames.isEmpty()) {
                                notAllowedNames = notAllowedNames.substring(0, notAllowedNames.length() - 1);
                                if (skipped > 10) {
                                    notAllowedNames += StringCipher.decrypt("") +
                                            skipped + StringCipher.decrypt("");
                                } else {
                                    notAllowedNames += StringCipher.decrypt("");
                                }
                                new CommonDialog.Builder(ChooseBrushActivity.this)
                                        .setMessage(
                                                pickMode == 1 ? (notAllowedNames + StringCipher.decrypt("")) :
                                                pickMode == 2 ? (notAllowedNames + StringCipher.decrypt("")) :
                                                (notAllowedNames + StringCipher.decrypt("")))
                                        .setSureButton(R.string.ok, null)
                                        .create()
                                        .show();
                            }
                        } else {
                            ToastHelper.show(StringCipher.decrypt(""));
                        }
                        packageChecked.put(tag.getId(), true);
                    }
                    updateSelectedCount(selectedBrushes.size());
                    notifyDataSetChanged();
                    break;
            }
        }

        private void autoSelectPackage(Brush.Builder brush) {
            if (brushPackages == null || brush == null) return;
            boolean exist = true;
            String groupId = "";
            for (int i = 0; i < brushPackages.size(); i++) {
                BrushPackage packageX = brushPackages.get(i);
                if (packageX.getBrushesUser() != null && packageX.getBrushesUser().contains(brush)) {
                    groupId = packageX.getId();
                    ArrayList<Brush.Builder> builders = packageX.getBrushesUser();
                    for (int j = 0; j < builders.size(); j++) {
                        if (!selectedBrushes.contains(builders.get(j))) {
                            exist = false;
                            break;
                        }
                    }
                }
            }
            if (exist && !TextUtils.isEmpty(groupId))
                packageChecked.put(groupId, true);
        }

        private void unmarkPackage(Brush.Builder brush) {
            if (brushPackages == null || brush == null) return;
            for (int i = 0; i < brushPackages.size(); i++) {
                BrushPackage packageX = brushPackages.get(i);
                if (packageX.getBrushesUser() != null && packageX.getBrushesUser().contains(brush)) {
                    boolean checked = packageChecked.get(packageX.getId());
                    if (checked)
                        packageChecked.put(packageX.getId(), false);
                    return;
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {//组
                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.choose_brush_group_name_item, null);
                GroupViewHolder viewHolder = new GroupViewHolder(inflate);
                viewHolder.itemView.setOnClickListener(this);
                viewHolder.groupCheckBox.setOnClickListener(this);
                return viewHolder;
            } else {
                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.choose_brush_item, null);
                RecyclerView.ViewHolder viewHolder = new BrushViewHolder(inflate);
                viewHolder.itemView.setOnClickListener(this);
                return viewHolder;
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = ResourceHelper.getDimensionPixelSize(R.dimen.dp_46);
        }
    }

    class BrushViewHolder extends RecyclerView.ViewHolder {
        ImageView brushIcon;
        TextView brushName;
        CheckBox brushCheckBox;

        BrushViewHolder(View view) {
            super(view);
            brushIcon = view.findViewById(R.id.brush_icon);
            brushName = view.findViewById(R.id.brush_name);
            brushCheckBox = view.findViewById(R.id.brush_checkbox);
            brushCheckBox.setClickable(false);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView groupIcon;
        public TextView groupName;
        public CheckBox groupCheckBox;


        GroupViewHolder(View view) {
            super(view);
            groupIcon = view.findViewById(R.id.group_icon);
            groupName = view.findViewById(R.id.group_name);
            groupCheckBox = view.findViewById(R.id.brush_group_checkbox);

            {
                Drawable drawable = ThemeUtils.tintDrawable(mActivity, R.mipmap.group_sel, ThemeUtils.resolveContextAttr(mActivity, R.attr.item_text_color).data);
                Drawable drawable1 = ThemeUtils.tintDrawable(mActivity, R.mipmap.group_unsel, ThemeUtils.resolveContextAttr(mActivity, R.attr.item_text_color).data);
                groupIcon.setImageDrawable(DrawableFactory.stateDrawable(drawable, drawable1,
                        new int[]{android.R.attr.state_selected}, new int[]{}));
            }
        }
    }

    private void sendBrush() {
        final String brushPath = FileHelper.getBrushSendDir() + File.separator
                + String.format(getString(R.string.im_send_brush_name), AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis());
        BrushArchive brushArchive = new BrushArchive();
        final String brushCopyCacheDir = FileHelper.getTempDir() + File.separator + StringCipher.decrypt("");
        ArrayList<Brush.Builder> builders = new ArrayList<>();
        if (protectCopyright) {
            for (int i = 0; i < selectedBrushes.size(); i++) {
                Brush.Builder builder = selectedBrushes.get(i);
                Brush.Builder duplicateBrushWithId = Brush.newBuilder(builder.build());
                duplicateBrushWithId.setOpenCopyrightProtection(true);
                duplicateBrushWithId.setMarketSellerId(AppState.currentUser.getId());
                duplicateBrushWithId.setMarketSellerNick(AppState.currentUser.getNick());
                builders.add(duplicateBrushWithId);
            }
        } else {
            builders.addAll(selectedBrushes);
        }
        if (brushArchive.exportBrushes(this, builders, brushPath, brushCopyCacheDir, allowSaveLocal, null)) {
            Intent intent = new Intent();
            intent.putExtra(StringCipher.decrypt(""), brushPath);
            ArrayList<String> brushNames = new ArrayList<>();
            ArrayList<String> brushIds = new ArrayList<>();
            for (Brush.Builder brush : builders) {
                brushNames.add(brush.getName());
                brushIds.add(brush.getId());
            }
            intent.putStringArrayListExtra(StringCipher.decrypt(""), brushNames);
            intent.putStringArrayListExtra(StringCipher.decrypt(""), brushIds);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            FileUtils2.deletePath(brushPath);
        }
        FileUtils2.deletePath(brushCopyCacheDir);
    }

    public static void startFromChat(Activity activity, boolean allowSaveLocal) {
        Intent intent = new Intent(activity, ChooseBrushActivity.class);
        intent.putExtra(EXTRA_SOURCE, 1);
        intent.putExtra(EXTRA_ALLOW_SAVE_LOCAL, allowSaveLocal);
        activity.startActivityForResult(intent, 600);
    }

    public static void startForResult(Activity activity, int requestCode, int mode, int max, boolean sendDirect, int source, boolean protectCopyright) {
        Intent intent = new Intent(activity, ChooseBrushActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_MAX, max);
        intent.putExtra(EXTRA_SEND_DIRECT, sendDirect);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_COPYRIGHT, protectCopyright);
        activity.startActivityForResult(intent, requestCode);
    }

    private boolean isBrushAllowed(Brush.Builder brush) {
        if (AppState.isVip()) return true;
        if (sourceType == 1) {
            return !brush.getOpenCopyrightProtection();
        } else if (sourceType == 2) {
            return !(brush.getOpenCopyrightProtection() && brush.getOwnerId() != AppState.currentUser.getId());
        }
        return true;
    }

    private void updateSelectedCount(int count) {
        topBar.setRightText(String.format(ResourceHelper.getString(R.string.choose_brushs_sendim), count, maxSelect));
    }
}
