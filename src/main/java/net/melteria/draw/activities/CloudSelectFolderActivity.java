package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.SelectCloudFolderAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.cloud.CloudGetFolderListResult;
import net.melteria.draw.model.result.cloud.CreateFolderResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.cloud.CreateFolderParam;
import net.melteria.draw.net.param.cloud.GetFolderListParam;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.CloudUploadManager;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import util.common.DensityUtil;

import app.event.StringList;
import app.event.CloudFileSet;
import app.event.FolderHolder;

import app.callback.CloudListListener;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class CloudSelectFolderActivity extends BaseActivity
        implements View.OnClickListener, ResultCallback<ResultBase>, CloudListListener,
        EasyPermissions.PermissionCallbacks{

    private TopBar topBar;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView emptyView;
    private TextView uploadView;
    private TextView createFolderView;
    protected NetContract.Presenter presenter;
    private SelectCloudFolderAdapter folderAdapter;
    private int folderType = 1;  // 1.画笔  2.参考图  3.草稿
    private int pageIndex = 1;
    private int maxPageSize = 50;
    private int pageSize = 20;
    private CloudUploadManager uploadManager;
    private ArrayList<Integer> selectedFolderIds = new ArrayList<>();
    public static ArrayList<DrawInfo> selectedDrawInfos = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static ArrayList<BrushModel.Brush.Builder> selectedBrushes = new ArrayList<>();

    private void loadFolders() {
        GetFolderListParam listParam = new GetFolderListParam(folderType, 1, pageIndex, pageSize, maxPageSize);
        presenter.get(listParam);
    }

    public static void start(Activity activity, int folderType){
        Intent intent = new Intent(activity, CloudSelectFolderActivity.class);
        intent.putExtra(StringCipher.decrypt(""), folderType);
        activity.startActivity(intent);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        AppPreferences.setRecentFlag(true);
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showWithType(R.string.request_permissions_error, ToastHelper.ToastType.ERROR);
    }

    @Override
    protected void bindListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadFolders();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadFolders();
            }
        });

        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectionsAndFinish();
            }
        });

        createFolderView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            folderType = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
        }

        folderAdapter = new SelectCloudFolderAdapter(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = ScreenUtils.dpToPx(8.0F);
            }
        });
        emptyView.setVisibility(View.GONE);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        uploadManager = new CloudUploadManager(mActivity);
        uploadManager.setUploadListener(this);

        presenter = new NetPresenter(this);

        topBar = findViewById(R.id.topbar);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_no_data);
        recyclerView.setEmptyView(emptyView);

        createFolderView = findViewById(R.id.tv_create_folder);

        uploadView = findViewById(R.id.tv_upload);
        uploadView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeHelper.getAccentColor(this)));

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            int i = ThemeUtils.resolveContextAttr(mActivity, R.attr.paint_icon_tink).data;
            ThemeUtils.tintCompoundDrawables(createFolderView, i);
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_cloud_desk_select_folder);
    }

    // perms是授权成功的权限列表
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));
        AppPreferences.setRecentFlag(false);
    }

    @Override
    public void onCloudFileList(int fileType, int code, ArrayList<CloudFileModel> data) {
        if(selectedBrushes != null) {
            selectedBrushes.clear();
            selectedBrushes = null;
        }
        if(selectedDrawInfos != null) {
            selectedDrawInfos.clear();
            selectedDrawInfos = null;
        }
        if(selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        if(code >= 0 && data != null && data.size() > 0) {
            EventBus.getDefault().post(new CloudFileSet(fileType, code, data));
        }
        finish();
    }

    public void clearSelectionsAndFinish(){
        if(selectedBrushes != null) {
            selectedBrushes.clear();
            selectedBrushes = null;
        }
        if(selectedDrawInfos != null) {
            selectedDrawInfos.clear();
            selectedDrawInfos = null;
        }
        if(selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        finish();
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (113008 == param.code()) {
            CloudGetFolderListResult folderListResult = (CloudGetFolderListResult) result;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ArrayList<CloudFolderModel> folders = folderListResult.getData();
            if(folders != null && folderListResult.getData().size() != 0) {
                if(pageIndex == 1){
                    refreshLayout.setEnableLoadMore(true);
                    folderAdapter.setSelectedFolder(folderListResult.getData().get(0));
                    folderAdapter.setFolders(folderListResult.getData());
                    selectedFolderIds.clear();
                    if(folderAdapter.getFolders() != null){
                        for (int i = 0; i < folderAdapter.getFolders().size(); i++) {
                            selectedFolderIds.add(folderAdapter.getFolders().get(i).getId());
                        }
                    }
                }else{
                    // 去掉已有列表中与新一页重复的文件夹
                    ArrayList<Integer> temp = new ArrayList<>();
                    for (int i = 0; i < folderListResult.getData().size(); i++) {
                        if(selectedFolderIds.contains(folderListResult.getData().get(i).getId())){
                            temp.add(folderListResult.getData().get(i).getId());
                        }
                    }
                    if(temp.size() > 0){
                        ArrayList<CloudFolderModel> removedArray = new ArrayList<>();
                        if(folderAdapter.getFolders() != null) {
                            for (int i = 0; i < folderAdapter.getFolders().size(); i++) {
                                if (temp.contains(folderAdapter.getFolders().get(i).getId())) {
                                    removedArray.add(folderAdapter.getFolders().get(i));
                                }
                                if (!selectedFolderIds.contains(folderAdapter.getFolders().get(i).getId())) {
                                    selectedFolderIds.add(folderAdapter.getFolders().get(i).getId());
                                }
                            }
                            folderAdapter.getFolders().removeAll(removedArray);
                        }
                    }
                    folderAdapter.addFolders(folderListResult.getData());
                }
            }else{
                refreshLayout.setEnableLoadMore(false);
            }
            if(recyclerView.getAdapter() == null){
                recyclerView.setAdapter(folderAdapter);
            }else{
                folderAdapter.notifyDataSetChanged();
            }
            pageIndex++;
        }else if(113001 == param.code()){
            ToastHelper.showMessage(StringCipher.decrypt(""));
            if(param instanceof CreateFolderParam && result instanceof CreateFolderResult) {
                CreateFolderParam createFolderParam = (CreateFolderParam) param;
                CreateFolderResult createFolderResult = (CreateFolderResult) result;
                CloudFolderModel folderModel = new CloudFolderModel();
                folderModel.setCate(createFolderParam.cate);
                folderModel.setName(createFolderParam.name);
                folderModel.setId(createFolderResult.getData());
                EventBus.getDefault().post(new FolderHolder(folderModel));
                if(folderAdapter.getFolders() == null){
                    folderAdapter.setFolders(new ArrayList<>());
                }
                folderAdapter.addFolder(folderModel);
                folderAdapter.notifyDataSetChanged();
            }
        }
    }

    public void uploadSelection(int type, int desFolderId){
        JSModel.UploadV2Model model = new JSModel.UploadV2Model();
        model.setOssScene(5);
        model.setOssBucket(2);
        model.setSpace(1);
        model.setSuffix(StringCipher.decrypt(""));

        JSModel.UploadV2Model model2 = new JSModel.UploadV2Model();
        model2.setOssScene(5);
        model2.setOssBucket(2);
        model2.setSpace(1);
        model2.setSuffix(StringCipher.decrypt(""));
        model.setCoverModel(model2);

        if(type == 1){ // 画笔
            model.setSuffix(StringCipher.decrypt(""));
            model.setFolderName(StringCipher.decrypt(""));
            model.setOssType(11);
            model.setMaxCount(99);

            model2.setFolderName(StringCipher.decrypt(""));
            model2.setOssType(11);

            uploadManager.uploadBrushes(desFolderId, selectedBrushes, 2,model);
        }else if(type == 2){ // 参考图
            model.setFolderName(StringCipher.decrypt(""));
            model.setOssType(10);
            model.setMaxCount(50);

            model2.setFolderName(StringCipher.decrypt(""));
            model2.setOssType(10);

            uploadManager.uploadImages(desFolderId, selectedPaths, 2, model, true);
        }else{ // 草稿
            model.setSuffix(StringCipher.decrypt(""));
            model.setFolderName(StringCipher.decrypt(""));
            model.setOssType(9);
            model.setMaxCount(50);

            model2.setFolderName(StringCipher.decrypt(""));
            model2.setOssType(9);
            uploadManager.uploadDrafts(desFolderId, selectedDrawInfos, 2, model);
        }
    }

    @Override
    public void onBackPressed() {
        clearSelectionsAndFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_create_folder:
                String message = StringCipher.decrypt("");
                String title = StringCipher.decrypt("");
                if (folderType == 2) {
                    title = StringCipher.decrypt("");
                    message = StringCipher.decrypt("");
                } else if (folderType == 3) {
                    title = StringCipher.decrypt("");
                    message = StringCipher.decrypt("");
                }
                CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
                View view = LayoutInflater.from(mActivity).inflate(R.layout.create_brush_folder_layout, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                tv_title.setText(title);
                final EditText nameEdit = view.findViewById(R.id.group_name);
                nameEdit.setText(message);
                int color = 0xfff2f3f5;
                nameEdit.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4.0F), color));

                String titleText = title;

                builder.setMessageView(view).setCancelButton(R.string.cancel, null).setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = nameEdit.getText().toString();
                        if (TextUtils.isEmpty(newName)) {
                            ToastHelper.showMessage(StringCipher.decrypt("") + titleText);
                            return;
                        }
                        CreateFolderParam createFolderParam = new CreateFolderParam(folderType, newName);
                        presenter.get(createFolderParam);
                    }
                }).create().show();
                break;
            case R.id.tv_upload:
                if(folderAdapter.getSelectedFolder() != null) {
                    PermissionUtils.requestPermission(this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionDenied(String[] unGrantedPermissions) {
                            PermissionDialogs.showPermissionDialog(CloudSelectFolderActivity.this,
                                    String.format(ResourceHelper.getString(R.string.permission_tips)
                                            , StringCipher.decrypt("")),
                                    11,
                                    new PermissionDialogs.PermissionCallback() {
                                @Override
                                public void onDismiss() {
                                    hidePermissionAlert();
                                }
                            });
                        }

                        @Override
                        public void onPermissionGranted() {
                            new CommonDialog.Builder(mActivity)
                                    .setMessage(String.format(ResourceHelper.getString(R.string.ask_upload_to_folder)
                                            , folderAdapter.getSelectedFolder().getName()))
                                    .setCancelButton(R.string.cancel, null)
                                    .setSureButton(R.string.sure, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            uploadSelection(folderType,
                                                    folderAdapter.getSelectedFolder().getId());
                                        }
                                    }).create().show();
                        }
                    });
                }else{
                    ToastHelper.showResource(R.string.please_select_folder);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onFail(IParam param, ApiException reason) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastHelper.showMessage(ResourceHelper.getString(R.string.load_fail) +
                (reason != null && !TextUtils.isEmpty(reason.getMessage()) ? StringCipher.decrypt("")
                        + reason.getMessage() : ""));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDrawInfoList(int fileType, ArrayList<DrawInfo> drafts) {

    }

    @Override
    public void onStringList(int fileType, ArrayList<String> imgPaths) {

    }
}
