package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.activities.ReplayActivity;
import net.melteria.draw.activityBundles.ReplayPaintBundle;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.LocalDraftFragment;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.TimeFormat;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CanvasRateView;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.util.FileUtils2;

import app.state.AppState;

import app.database.DraftDao;

import theme.ThemeUtils;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private List<DrawInfo> drafts;
    private Activity activity;
    private int copyrightFilterMode;
    private List<DraftFolderModel> draftFolders;
    private List<DraftFolderModel> folderPaths;
    private int displayMode;
    private DraftActionListener listener;
    private int spanCount;
    private DRAFT_OPT_TYPE optType = DRAFT_OPT_TYPE.NONE;
    private List<DrawInfo> selectedDrafts=new ArrayList<>();
    private List<DraftFolderModel> selectedFolders=new ArrayList<>();
    private boolean courseEnabled;
    private CourseModelParcelable course;
    private int maxUploadCount;

    class FolderPathHolder extends RecyclerView.ViewHolder{

        TextView folderName;
        ImageView folderArrow;

        public FolderPathHolder(@NonNull View view) {
            super(view);
            folderName =view.findViewById(R.id.folder_name);
            folderArrow =view.findViewById(R.id.folder_arrow);
            view.setOnClickListener(DraftAdapter.this);
        }
    }

    class FolderPathAdapter extends RecyclerView.Adapter<FolderPathHolder>{

        private List<DraftFolderModel> folders;

        public FolderPathAdapter(List<DraftFolderModel> folders) {
            this.folders=folders;
        }

        @Override
        public void onBindViewHolder(@NonNull FolderPathHolder holder, int position) {

            DraftFolderModel item=folders.get(position);
            if(position != getItemCount()-1){
                holder.folderArrow.setVisibility(View.VISIBLE);
                holder.folderName.setTextColor(ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data);
            }else{
                holder.folderArrow.setVisibility(View.GONE);
                holder.folderName.setTextColor(ThemeUtils.resolveContextAttr(activity, R.attr.item_text_color).data);
            }

            holder.folderName.setText(item.getName());
            holder.itemView.setTag(R.id.tagsview, item);

        }

        @NonNull
        @Override
        public FolderPathHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
            final View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.draft_folder_path_item, group, false);
            return new FolderPathHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }
    }

    class FolderHolder extends RecyclerView.ViewHolder {

        TextView folderName,itemCount;
        View foreviewLayout;
        View leftTimeLayout;
        TextView leftTimeText;
        View foreviewItem;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);

            folderName =itemView.findViewById(R.id.folder_name);
            itemCount =itemView.findViewById(R.id.item_count);
            foreviewLayout=itemView.findViewById(R.id.layout_foreview);
            foreviewItem=itemView.findViewById(R.id.draft_item_foreview);
            leftTimeLayout=itemView.findViewById(R.id.left_time_fl);
            leftTimeText=itemView.findViewById(R.id.left_item_tv);

            int itemHeight= (int) ((AppState.screenWidth/spanCount)*0.72124755F);

            itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,itemHeight));

            itemView.setOnClickListener(DraftAdapter.this);
            if(displayMode==1) {
                itemView.setOnLongClickListener(DraftAdapter.this);
            }

        }

    }

    class DraftHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView createTime;
        View root;
        TextView title;
        View replayButton;
        View foreviewLayout;
        View foreviewItem;
        TextView leftTimeText;
        View leftTimeLayout;

        View sizeLayout;
        TextView headerText;
        ImageView arrow;

        RecyclerView pathList;

        public DraftHolder(View itemView, int viewType) {
            super(itemView);

            root=itemView;
            if(viewType==2) {
                cover = itemView.findViewById(R.id.draft_cover);
                createTime = root.findViewById(R.id.draft_create_time);
                replayButton = root.findViewById(R.id.see_replay);
                title =root.findViewById(R.id.draft_title);
                foreviewLayout=root.findViewById(R.id.layout_foreview);
                foreviewItem=root.findViewById(R.id.draft_item_foreview);
                leftTimeLayout=root.findViewById(R.id.left_time_fl);
                leftTimeText=(TextView)root.findViewById(R.id.left_item_tv);

                cover.setOnClickListener(DraftAdapter.this);
                if(displayMode==1){
                    cover.setOnLongClickListener(DraftAdapter.this);
                }
                replayButton.setOnClickListener(DraftAdapter.this);
            }else{
                sizeLayout=itemView.findViewById(R.id.draft_size);
                headerText=(TextView)root.findViewById(R.id.textview);
                arrow=(ImageView)root.findViewById(R.id.rightarrow);
                pathList=(RecyclerView)root.findViewById(R.id.draft_folder_paths);

                sizeLayout.setOnClickListener(DraftAdapter.this);
            }


        }
    }

    public DraftAdapter(Activity activity, List<DrawInfo> drafts, List<DraftFolderModel> folders, int displayMode, int spanCount) {
        this.activity=activity;
        this.drafts=drafts;
        this.folderPaths=folders;
        this.displayMode=displayMode;
        this.spanCount=spanCount;
    }

    @Override
    public int getItemCount() {
        return (draftFolders==null ? 0:draftFolders.size())+(drafts==null? 0: drafts.size())+1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //顶部视图0    文件夹视图1   草稿视图2
    @Override
    public int getItemViewType(int viewType) {

        if(viewType==0){
            return 0;
        }else{
            if(draftFolders!=null) {
                if (viewType <= draftFolders.size()) {
                    return 1;
                }
            }
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {

        if(viewType==0){
            View itemView = LayoutInflater.from(group.getContext())
                    .inflate(R.layout.draft_size_tv, group, false);
            return new DraftHolder(itemView, viewType);
        }else if(viewType==1){
            View itemView = LayoutInflater.from(group.getContext())
                    .inflate(R.layout.draft_foler_item_layout, group, false);
            return new FolderHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(group.getContext())
                    .inflate(R.layout.item_draft_layout, group, false);
            return new DraftHolder(itemView, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vhs, int pos) {

        int viewType=getItemViewType(pos);

        switch (viewType){

            case 0:

                DraftHolder tempDraftHolder=(DraftHolder)vhs;

                if(displayMode==1) {

                    if (folderPaths.size() == 1) {

                        tempDraftHolder.pathList.setVisibility(View.GONE);
                        tempDraftHolder.sizeLayout.setVisibility(View.VISIBLE);
                        tempDraftHolder.headerText.setText(String.format(ResourceHelper.getString(R.string.draft_storage_size), AppState.currentBrush.description,
                                FileHelper.formatFileSize(AppState.currentBrush.usedBytes)));
                        if (AppState.brushList.size()>1) {
                            tempDraftHolder.arrow.setVisibility(View.VISIBLE);
                        } else {
                            tempDraftHolder.arrow.setVisibility(View.GONE);
                        }

                    } else if (folderPaths.size() > 1){

                        tempDraftHolder.pathList.setVisibility(View.VISIBLE);
                        tempDraftHolder.sizeLayout.setVisibility(View.GONE);
                        tempDraftHolder.pathList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
                        tempDraftHolder.pathList.setAdapter(new FolderPathAdapter(folderPaths));

                    }
                }else if(displayMode==2){
                    tempDraftHolder.pathList.setVisibility(View.GONE);
                    tempDraftHolder.sizeLayout.setVisibility(View.VISIBLE);
                    tempDraftHolder.arrow.setVisibility(View.GONE);
                    tempDraftHolder.headerText.setText(R.string.recycle_bin_hint);
                }

                break;
            case 1:
                FolderHolder folderHolder=(FolderHolder) vhs;

                DraftFolderModel tempFolder=draftFolders.get(pos-1);
                if(displayMode==2) {
                    folderHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                    long restDays = System.currentTimeMillis() - tempFolder.getRecycleTime();
                    folderHolder.leftTimeText.setText(formatLeftTime(restDays));
                }else{
                    folderHolder.leftTimeLayout.setVisibility(View.GONE);
                }
                folderHolder.folderName.setText(tempFolder.getName());
                int count= DraftDao.getInstance().countDraftItems(AppState.currentUser.getId(),true,false, tempFolder.getId());
                folderHolder.itemCount.setText(count+ StringCipher.decrypt(""));
                folderHolder.itemView.setTag(R.id.tagsview, tempFolder);

                if(optType!=DRAFT_OPT_TYPE.NONE){
                    if (selectedFolders.contains(tempFolder)) {
                        folderHolder.foreviewLayout.setVisibility(View.VISIBLE);
                        folderHolder.foreviewItem.setSelected(true);
                    } else {
                        folderHolder.foreviewLayout.setVisibility(View.GONE);
                        folderHolder.foreviewItem.setSelected(false);
                    }
                }else{
                    folderHolder.foreviewLayout.setVisibility(View.GONE);
                    folderHolder.foreviewItem.setSelected(false);
                }

                break;
            case 2:

                int offDraftPos=pos-1 - (draftFolders==null ? 0:draftFolders.size());

                DraftHolder draftHolder=(DraftHolder)vhs;

                DrawInfo tempItem=drafts.get(offDraftPos);

                ExportDraftInfoModel.ExportDraftInfo.Builder tempInfo = tempItem.getExportDraftInfo();

                if(displayMode==2){
                    draftHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                    long restDays = System.currentTimeMillis() - tempInfo.getRecycleTime();
                    draftHolder.leftTimeText.setText(formatLeftTime(restDays));
                }else{
                    draftHolder.leftTimeLayout.setVisibility(View.GONE);
                }

                String createTime = TimeFormat.formatDate(tempInfo.getModifyTime());
                draftHolder.createTime.setText(createTime);

                String title = tempInfo.getTitle();
                if (TextUtils.isEmpty(title)) {
                    draftHolder.title.setVisibility(View.GONE);
                } else {
                    draftHolder.title.setVisibility(View.VISIBLE);
                    draftHolder.title.setText(title);
                }

                ViewGroup.LayoutParams layoutParams = draftHolder.cover.getLayoutParams();
                int thumbWidth = (AppState.screenWidth - (spanCount* 2 + 2)*ResourceHelper.getDimensionPixelSize(R.dimen.recyclerv_item_half_space)) / spanCount;
                final int thumbHeight = (int) (((float)(thumbWidth) / (float)tempInfo.getCoverWidth()) * (tempInfo.getCoverHeight()));
                if (thumbWidth > 0 && thumbHeight > 0) {
                    layoutParams.width=thumbWidth;
                    layoutParams.height=thumbHeight;
                }else{
                    layoutParams.width=300;
                    layoutParams.height=300;
                }

                draftHolder.cover.setLayoutParams(layoutParams);

                String coverPath = tempItem.getCoverPath(false);
                File coverFile = new File(coverPath);
                if (coverFile.exists()) {
                    try {
                        RequestOptions opt= new RequestOptions()
                                .override(layoutParams.width,layoutParams.height)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(false)
                                .signature(new com.bumptech.glide.signature.ObjectKey(String.valueOf(tempInfo.getModifyTime())));
                        GlideUtil.with(activity)
                                .load(coverPath)
                                .apply(opt)
                                .into(draftHolder.cover);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                } else {
                    File autoPaintFile = new File(tempItem.getAutoSavePaintDataPath());
                    File autoBrushFile = new File(tempItem.getAutoSaveBrushDataPath());
                    int errorCode = R.drawable.draft_cover_lost;
                    if (tempInfo.getIsAutoSave()) {
                        if (autoPaintFile.exists() && autoBrushFile.exists()) {
                            errorCode = R.drawable.auto_save_hint;
                        }
                    }
                    try {
                        RequestOptions opt= new RequestOptions()
                                .override(layoutParams.width,layoutParams.height)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(false);
                        GlideUtil.with(activity)
                                .load(StringCipher.decrypt("")+errorCode)
                                .apply(opt)
                                .into(draftHolder.cover);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }

                draftHolder.cover.setTag(R.id.tagsview, tempItem);
                draftHolder.replayButton.setTag(R.id.tagsview, tempItem);

                if(optType!=DRAFT_OPT_TYPE.NONE){
                    draftHolder.replayButton.setVisibility(View.INVISIBLE);

                    if (selectedDrafts.contains(tempItem)) {
                        draftHolder.foreviewLayout.setVisibility(View.VISIBLE);
                        draftHolder.foreviewItem.setSelected(true);
                    } else {
                        draftHolder.foreviewLayout.setVisibility(View.GONE);
                        draftHolder.foreviewItem.setSelected(false);
                    }
                }else{
                    draftHolder.foreviewLayout.setVisibility(View.GONE);
                    draftHolder.replayButton.setVisibility(View.VISIBLE);
                    draftHolder.foreviewItem.setSelected(false);
                }
                break;
        }

    }

    private void onFolderClick(DraftFolderModel item,boolean isFilterDrafts){
        if(item==null){
            return;
        }
        if(listener!=null){
            listener.onFolderTapped(item,isFilterDrafts);
        }
    }

    private String formatLeftTime(long restDays){
        long ONE_WEEK = 1000 * 3600 * 24 * 7;
        String leftTime;
        long leftMils = ONE_WEEK - restDays;
        if (leftMils <= 0) {
            leftTime = StringCipher.decrypt("");
        } else {
            leftTime = ((int) (leftMils / (1000 * 3600 * 24)) + 1) + StringCipher.decrypt("");
        }
        return leftTime;
    }

    @Override
    public void onClick(View view) {

        if(displayMode==2){

            if(view.getId()==R.id.see_replay){

                DrawInfo item = (DrawInfo) view.getTag(R.id.tagsview);
                if(item==null){
                    return;
                }
                item.checkIfSaveFailedAndRecovery(DrawApplication.getInstance());
                replayDraft(item);

            }else if(view.getId()==R.id.draft_folder_item_layout) {

                DraftFolderModel draftItem = (DraftFolderModel) view.getTag(R.id.tagsview);
                if(draftItem==null){
                    return;
                }
                if(optType==DRAFT_OPT_TYPE.MANAGE){
                    if (!selectedFolders.contains(draftItem)) {
                        selectedFolders.add(draftItem);
                    } else {
                        selectedFolders.remove(draftItem);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }

            }else if (view.getId() == R.id.draft_cover) {
                //画布缩略图
                DrawInfo item = (DrawInfo) view.getTag(R.id.tagsview);
                if(item==null){
                    return;
                }
                if(optType==DRAFT_OPT_TYPE.MANAGE){
                    if (!selectedDrafts.contains(item)) {
                        selectedDrafts.add(item);
                    } else {
                        selectedDrafts.remove(item);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }
            }
        }else if(displayMode==1){

            if(view.getId()==R.id.draft_folder_path_item) {

                DraftFolderModel item = (DraftFolderModel) view.getTag(R.id.tagsview);
                if(item==null){
                    return;
                }
                onFolderClick(item,false);
                return;

            }else if(view.getId()==R.id.draft_size){
                return;
            }else if(view.getId()==R.id.draft_folder_item_layout) {

                DraftFolderModel draftItem = (DraftFolderModel) view.getTag(R.id.tagsview);
                if(optType==DRAFT_OPT_TYPE.SELECT || optType==DRAFT_OPT_TYPE.SELECT_CHECKED || optType==DRAFT_OPT_TYPE.MANAGE){
                    if (!selectedFolders.contains(draftItem)) {
                        selectedFolders.add(draftItem);
                    } else {
                        selectedFolders.remove(draftItem);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }else {

                    onFolderClick(draftItem,true);

                }

                return;

            }else{
                if(optType==DRAFT_OPT_TYPE.BROWSE_FOLDERS) {
                    return;
                }
            }

            DrawInfo item = (DrawInfo) view.getTag(R.id.tagsview);
                if(item==null){
                    return;
                }
                item.checkIfSaveFailedAndRecovery(DrawApplication.getInstance());
                if (view.getId() == R.id.draft_cover) {
                    //画布缩略图
                    if(optType==DRAFT_OPT_TYPE.NONE) {
                        tryOpenDraft(item);
                    } else if(optType==DRAFT_OPT_TYPE.OPEN_WITH_COURSE){
                        tryOpenDraft(item);
                    } else{

                        //选中和取消选中 草稿或者文件
                        if (!selectedDrafts.contains(item)) {

                            if(optType==DRAFT_OPT_TYPE.SELECT_CHECKED || optType==DRAFT_OPT_TYPE.PICK_CHECKED
                                    || optType==DRAFT_OPT_TYPE.UPLOAD || optType==DRAFT_OPT_TYPE.UPLOAD_SINGLE
                                    || optType==DRAFT_OPT_TYPE.UPLOAD_WITH_FILTER || optType==DRAFT_OPT_TYPE.SUBMIT_UNLIMITED
                                    || optType==DRAFT_OPT_TYPE.UPLOAD_UNLIMITED || optType==DRAFT_OPT_TYPE.UPLOAD_WITHOUT_COVER){

                                if(optType==DRAFT_OPT_TYPE.UPLOAD
                                        || optType==DRAFT_OPT_TYPE.UPLOAD_SINGLE
                                        || optType==DRAFT_OPT_TYPE.UPLOAD_WITH_FILTER || optType==DRAFT_OPT_TYPE.SUBMIT_UNLIMITED
                                        || optType==DRAFT_OPT_TYPE.UPLOAD_UNLIMITED || optType==DRAFT_OPT_TYPE.UPLOAD_WITHOUT_COVER){

                                    int maxSize=5;
                                    if(optType==DRAFT_OPT_TYPE.UPLOAD_SINGLE){
                                        maxSize=1;
                                    }

                                    if(maxUploadCount>0 && selectedDrafts.size()>=maxUploadCount){
                                        ToastHelper.show(String.format(ResourceHelper.getString(R.string.max_upload_drafts_once), maxUploadCount));
                                        return;
                                    }

                                    if(selectedDrafts.size()>=maxSize){
                                        if(optType!=DRAFT_OPT_TYPE.SUBMIT_UNLIMITED && optType!=DRAFT_OPT_TYPE.UPLOAD_UNLIMITED) {
                                            ToastHelper.showWithType(String.format(ResourceHelper.getString(R.string.max_upload_drafts_once), maxSize), ToastHelper.ToastType.WARNING);
                                            return;
                                        }
                                    }

                                    File paintDataFile = new File(item.getFolderPathNotMakeExist());
                                    if(!paintDataFile.exists()){
                                        new CommonDialog.Builder(activity).setCancelable(false).setMessage(R.string.no_draft_cannot_upload).setSureButton(R.string.sure, null).create().show();
                                        return;
                                    }

                                    File coverFile=new File(item.getCoverPath(false));
                                    if (!coverFile.exists()&&optType!=DRAFT_OPT_TYPE.UPLOAD_WITHOUT_COVER) {
                                        new CommonDialog.Builder(activity).setCancelable(false).setMessage(R.string.no_cover_cannot_upload).setSureButton(R.string.sure, null).create().show();
                                        return;
                                    }

                                }

                                if(item.getExportDraftInfo().getCanvasWidth()==-1 || item.getExportDraftInfo().getCanvasHeight()==-1){
                                    new CommonDialog.Builder(activity).setCancelable(false).setMessage(R.string.missing_info_cant_opt).setSureButton(R.string.sure, null).create().show();
                                    return;
                                }

                                if(!AppState.isVip()) {
                                    if (optType == DRAFT_OPT_TYPE.UPLOAD){
                                        if(item.getExportDraftInfo().getIsOpenCopyrightProtection() && item.getExportDraftInfo().getOwnerId()!= AppState.currentUser.getId()){
                                            ToastHelper.show(StringCipher.decrypt(""));
                                            return;
                                        }
                                    }else{
                                        if(copyrightFilterMode==1) {
                                            if (item.getExportDraftInfo().getIsOpenCopyrightProtection()) {
                                                ToastHelper.show(StringCipher.decrypt(""));
                                                return;
                                            }
                                        }else if(copyrightFilterMode==2) {
                                            if (item.getExportDraftInfo().getIsOpenCopyrightProtection() && item.getExportDraftInfo().getOwnerId() != AppState.currentUser.getId()) {
                                                if(optType==DRAFT_OPT_TYPE.SUBMIT_UNLIMITED){
                                                    ToastHelper.show(StringCipher.decrypt(""));
                                                }else{
                                                    ToastHelper.show(StringCipher.decrypt(""));
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }


                            }

                            selectedDrafts.add(item);

                        } else {
                            selectedDrafts.remove(item);
                        }

                        if (listener != null) {
                            listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                        }

                        notifyDataSetChanged();
                    }
                } else if (view.getId() == R.id.see_replay) {
                    replayDraft(item);
                }
        }
    }

    private void openDraft(DrawInfo item){

        if (item.getExportDraftInfo().getRoomId() <= 0) {

            PaintVariables params = new PaintVariables();
            params.setLoadMode(2).setActiveId(item.getExportDraftInfo().getActiveId()).setActiveName(item.getExportDraftInfo().getActiveName()).setFixDraft(false);
            if(optType== DRAFT_OPT_TYPE.OPEN_WITH_COURSE){

                PaintActivity.start2(activity, item, params, courseEnabled, course,0);

            }else{
                PaintActivity.start3(activity, item, params);

            }

        }

        LocalDraftFragment.lastDraftSize=FileUtils2.getFolderSize(item.getFolderPath());
        LocalDraftFragment.lastDraftPath=item.getExportDraftInfo().getFolderName();
        LocalDraftFragment.lastModifyTime=item.getExportDraftInfo().getModifyTime();

    }

    private void tryOpenDraft(DrawInfo drawInfo){

        File paintFile = new File(drawInfo.getFolderPathNotMakeExist());
        if (!paintFile.exists()) {
            new CommonDialog.Builder(activity)
                    .setCancelable(false)
                    .setCancelButton(R.string.ok, null)
                    .setMessage(ResourceHelper.getString(R.string.paint_data_not_exist))
                    .create()
                    .show();
        } else {

            if(drawInfo.getExportDraftInfo().getPaintVer()>32){
                new CommonDialog.Builder(activity)
                        .setCancelable(false)
                        .setCancelButton(R.string.ok, null)
                        .setMessage(R.string.wrong_version)
                        .create()
                        .show();
                return;
            }

            final ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();
            int exportWidth = exportDraftInfo.getCanvasWidth();
            int exportHeight = exportDraftInfo.getCanvasHeight();
            long maxMem = exportDraftInfo.getMaxMem();
            long finalMem = exportDraftInfo.getFinalMem();
            long maxPixels = exportDraftInfo.getMaxCanvasSize();
            long availableMem = CanvasRateView.getMemoryBudget(activity);

            if (exportWidth > AppState.maxBitmapSize || exportHeight > AppState.maxBitmapSize) {
                String failMessage = String.format(ResourceHelper.getString(R.string.tex_too_large_cant_load), exportWidth, exportHeight, AppState.maxBitmapSize);
                new CommonDialog.Builder(activity)
                        .setCancelable(false)
                        .setCancelButton(R.string.ok, null)
                        .setMessage(failMessage)
                        .create()
                        .show();
            } else if (finalMem > availableMem) {
                new CommonDialog.Builder(activity)
                        .setCancelable(false)
                        .setCancelButton(R.string.ok, null)
                        .setMessage(R.string.cant_import_memory_not_enough)
                        .create()
                        .show();
            } else {
                openDraft(drawInfo);
            }
        }
    }

    private void replayDraft(DrawInfo item){
        if(item.getExportDraftInfo().getPaintVer()>32){
            new CommonDialog.Builder(activity)
                    .setCancelable(false)
                    .setCancelButton(R.string.ok, null)
                    .setMessage(R.string.wrong_version)
                    .create()
                    .show();
            return;
        }

        Intent replayIntent = new Intent(activity, ReplayActivity.class);
        ReplayPaintBundle replayPaintBundle = new ReplayPaintBundle();
        replayPaintBundle.setReplayType(ReplayPaintBundle.ReplayType.DRAFT);
        replayPaintBundle.setFolderName(item.getExportDraftInfo().getFolderName());
        replayPaintBundle.setFromDraft(false);
        replayIntent.putExtra(StringCipher.decrypt(""), replayPaintBundle.toBundle());
        ReplayActivity.drawInfo=item;
        activity.startActivity(replayIntent);
    }

    @Override
    public boolean onLongClick(View view) {

        switch(view.getId()){

            case R.id.draft_cover:{
                if(optType==DRAFT_OPT_TYPE.NONE){
                    DrawInfo drawInfo = (DrawInfo) view.getTag(R.id.tagsview);
                    if(listener!=null){
                        listener.onDraftLongPressed(drawInfo);
                    }
                }
                break;
            }

            case R.id.draft_folder_item_layout:{
                if(optType==DRAFT_OPT_TYPE.NONE){
                    DraftFolderModel folderModel = (DraftFolderModel) view.getTag(R.id.tagsview);
                    if(listener!=null){
                        listener.onFolderLongPressed(folderModel);
                    }
                }
                break;
            }
        }

        return true;

    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            lp.setFullSpan(holder.getLayoutPosition()== 0);
        }
    }

    public void addFolders(List<DraftFolderModel> folders){

        if(folders==null){
            return;
        }
        if(draftFolders==null){
            draftFolders=new ArrayList<>();
        }
        draftFolders.addAll(folders);

    }

    public void addDrafts(List<DrawInfo> addDraftList){
        if(addDraftList==null){
            return;
        }
        if(drafts!=null){
            drafts.addAll(0,addDraftList);
            notifyDataSetChanged();
        }

    }

    public void clearSelection(boolean callback){
        selectedDrafts.clear();
        selectedFolders.clear();
        if(listener!=null && callback){
            listener.onSelectionChanged(0);
        }
    }

    public void removeSelectedDrafts(){
        for(DrawInfo drawInfo:selectedDrafts){
            if(drafts!=null) {
                drafts.remove(drawInfo);
            }
        }
        selectedDrafts.clear();
        notifyDataSetChanged();
    }

    public void removeSelectedFolders(){
        for(DraftFolderModel draftFolderModel:selectedFolders){
            if(draftFolders!=null) {
                draftFolders.remove(draftFolderModel);
            }
        }
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    public List<DrawInfo> getDrafts(){
        return drafts;
    }

    public List<DraftFolderModel> getFolders(){
        return draftFolders;
    }


    public void showRenameFolderDialog(final DraftFolderModel draftFolderModel){

        if(draftFolderModel==null){
            return;
        }

        final View inflate = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
        TextView optTypeText = (TextView) inflate.findViewById(R.id.opt_type_tv);

        final String modifyTitle= draftFolderModel.getName();
        final EditText nameEt = (EditText) inflate.findViewById(R.id.edit_text);
        nameEt.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8f), -855051));
        nameEt.setText(modifyTitle);
        optTypeText.setText(R.string.modify_folder_name);
        nameEt.setHint(R.string.modify_folder_name_hint);
        new CommonDialog.Builder(activity)
                .setMessageView(inflate)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setAutoDismiss(true)
                .setLayoutMode(DensityUtil.dp2px(20f))
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newTitle = nameEt.getText().toString();
                        draftFolderModel.setName(newTitle);
                        boolean saveSuccess= DraftDao.getInstance().saveDraftFolder(draftFolderModel);
                        if(saveSuccess){
                            DraftDao.getInstance().listDraftFolders();
                            if(listener!=null){
                                listener.onFolderRenamed();
                            }
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create()
                .show();

    }

    public interface DraftActionListener {

        void onDraftLongPressed(DrawInfo drawInfo);

        void onFolderLongPressed(DraftFolderModel draftFolderModel);

        void onFolderTapped(DraftFolderModel draftFolderModel,boolean isFilterDrafts);

        void onDraftRenamed();

        void onFolderRenamed();

        void onTotalCountChanged(int count);

        void onSelectionChanged(int selectCount);

    }

    public List<DraftFolderModel> getSelectedFolders(){
        return selectedFolders;
    }

    public List<DrawInfo> getSelectedDrafts(){
        return selectedDrafts;
    }

    public DRAFT_OPT_TYPE getOptType(){
        return optType;
    }

    public void showRenameDraftDialog(final DrawInfo drawInfo){
        if(drawInfo==null){
            return;
        }

        final View inflate = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
        TextView optTypeText = (TextView) inflate.findViewById(R.id.opt_type_tv);

        final String modifyTitle=drawInfo.getExportDraftInfo().getTitle();
        final EditText nameEt = (EditText) inflate.findViewById(R.id.edit_text);
        nameEt.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8f), -855051));
        nameEt.setText(modifyTitle);
        optTypeText.setText(R.string.modify_file_name);
        nameEt.setHint(R.string.modify_file_name_hint);
        new CommonDialog.Builder(activity)
                .setMessageView(inflate)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAutoDismiss(true)
                .setLayoutMode(DensityUtil.dp2px(20f))
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newTitle = nameEt.getText().toString();
                        drawInfo.getExportDraftInfo().setTitle(newTitle);
                        boolean saveSuccess= DraftDao.getInstance().saveExportDraftInfo(drawInfo.getExportDraftInfo());
                        if(saveSuccess){
                            boolean saveJsonSuccess=drawInfo.saveExportDraftInfo(activity);
                            if(saveJsonSuccess) {
                                if (listener != null) {
                                    listener.onDraftRenamed();
                                }
                            }
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create()
                .show();
    }

    public int replaceDraft(DrawInfo drawInfo){

        if(drafts!=null){
            int offFolderCount=draftFolders!=null?draftFolders.size():0;
            for(int i=0;i<drafts.size();i++){
                DrawInfo temp=drafts.get(i);
                if(drawInfo.getFolderPathNotMakeExist().equals(temp.getFolderPathNotMakeExist())){

                    drafts.set(i,drawInfo);
                    return offFolderCount+i;

                }
            }
        }

        return -1;

    }

    public void reloadVisibleItems(){

        selectedDrafts.clear();
        selectedFolders.clear();

        if(drafts!=null) {
            if (optType == DRAFT_OPT_TYPE.NONE || optType== DRAFT_OPT_TYPE.OPEN_WITH_COURSE) {
                selectedDrafts.addAll(drafts);
            } else {
                for(DrawInfo drawInfo:drafts){
                    if(!AppState.isVip()) {
                        if (copyrightFilterMode == 1) {
                            if (drawInfo.getExportDraftInfo().getIsOpenCopyrightProtection()) {
                                continue;
                            }
                        }else if(copyrightFilterMode == 2){
                            if (drawInfo.getExportDraftInfo().getIsOpenCopyrightProtection() && drawInfo.getExportDraftInfo().getOwnerId()!=AppState.currentUser.getId()) {
                                continue;
                            }
                        }
                    }

                    selectedDrafts.add(drawInfo);
                }
            }
        }

        if(draftFolders!=null) {
            selectedFolders.addAll(draftFolders);
        }

        if(listener!=null){
            listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
        }

    }

    public void setCourseMode(boolean courseEnabled, CourseModelParcelable course){
        this.courseEnabled=courseEnabled;
        this.course=course;
    }

    public void updateData(List<DrawInfo> drafts, List<DraftFolderModel> folders,boolean clearSelected){

        if(clearSelected){
            clearSelection(false);
        }else {

            if (drafts != null) {

                int count = 0;
                for (DrawInfo temp : selectedDrafts) {

                    String id = temp.getExportDraftInfo().getFolderName();
                    for (DrawInfo temp2 : drafts) {
                        if (id.equals(temp2.getExportDraftInfo().getFolderName())) {
                            selectedDrafts.set(count, temp2);
                            break;
                        }
                    }

                    count++;

                }
            }

            if (folders != null) {

                int count = 0;
                for (DraftFolderModel temp : selectedFolders) {

                    String id = temp.getId();
                    for (DraftFolderModel temp2 : folders) {
                        if (id.equals(temp2.getId())) {
                            selectedFolders.set(count, temp2);
                            break;
                        }
                    }

                    count++;

                }
            }
        }


        this.drafts = drafts;
        this.draftFolders = folders;

        if(listener!=null){
            listener.onTotalCountChanged((drafts == null ? 0 : drafts.size()) + (folders == null ? 0 : folders.size()));
        }

    }

    public void setOptType(DRAFT_OPT_TYPE optType){
        this.optType=optType;
    }

    public void setListener(DraftActionListener listener){
        this.listener=listener;
    }

    public void setMaxUploadCount(int maxUploadCount){
        this.maxUploadCount = maxUploadCount;
    }

    public void setCopyrightFilterMode(int copyrightFilterMode){
        this.copyrightFilterMode = copyrightFilterMode;
    }


    public void setSpanCount(int spanCount){
        this.spanCount=spanCount;
    }
}
