package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CloudDeskInfoDialog;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.baidu.BaiduCloudUserInfo;
import net.melteria.draw.model.baidu.BaiduTokenModel;
import net.melteria.draw.model.baidu.BaiduZipClass;
import net.melteria.draw.model.baidu.CreateResponse;
import net.melteria.draw.model.baidu.QuotaInfo;
import net.melteria.draw.model.baidu.SdkCloudFileInfo;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import transfer.TransferHelper;

import app.log.Logger;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.AppInfo;
import app.util.FileCopyHelper;
import app.util.FileUtils2;

import app.collect.LoginGuard;

import app.state.AppState;
import app.state.PaletteManager;
import app.state.ResourceKeys;

import app.event.StringList;
import app.event.BoolPair;

import app.cloud.FileBatchCallback;
import app.cloud.FileListCallback;
import app.cloud.QuotaCallback;
import app.cloud.EmptyCallback;
import app.cloud.ResponseCallback;
import app.cloud.ResultCallback;
import app.cloud.CreateCallback;
import app.cloud.UserInfoCallback;

import app.database.DraftDao;

import app.callback.OutcomeCallback;

import resource.BrushManager;

import app.baidu.cloud.BaiduCloudManager;
import app.baidu.cloud.HttpHelper;
import app.baidu.cloud.AuthRequester;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import auth.ApiError;

import app.config.ApiConfig;

import theme.DrawableFactory;
import theme.ThemeUtils;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BackupActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private final int requestCodeError = 514;
    private final int requestCodeUpload = 515;
    private final int requestCodeDownload = 516;
    private final int requestCodeLogin = 517;
    private final int requestCodeRestore = 518;
    private final String backupFileKey = StringCipher.decrypt("");
    private TopBar topBar;
    private View notLoginView;
    private TextView loginButton;
    private View loginView;
    private TextView logoutButton;
    private TextView usedSpaceText;
    private TextView allSpaceText;
    private ProgressBar spaceProgressBar;
    private Button backupButton;
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyDataView;
    private EmptyRecyclerView historyRecyclerView;
    private CloudDeskHistoryAdapter historyAdapter;
    private ProgressBar uploadProgressBar;
    private View netErrorView;
    private TextView retryButton;
    private TextView descDetailText;
    private Handler handler = new Handler();
    private int topMargin = ScreenUtils.dpToPx(30);
    private int sideMargin = ScreenUtils.dpToPx(20);
    private BaiduCloudUserInfo userInfo;
    private int pageNum = 0;
    private ArrayList<SdkCloudFileInfo.FileItem> fileItems = new ArrayList<>();
    LinkedHashMap<String, ArrayList<SdkCloudFileInfo.FileItem>> fileGroups = new LinkedHashMap<>();
    private TextView uploadSpeedText;
    private TextView uploadProgressText;
    private boolean isUploading = false;
    private int zipPercent = 0;
    private ProgressBar zipProgressBar;
    private TextView zipProgressText;
    private long uploadTotalSize;
    private CommonDialog uploadDialog;
    private long uploadSpeed;
    private long lastUploadedBytes;
    private long freeSpace;
    private SdkCloudFileInfo.FileItem selectedFile;
    private int currentIndex = -1;
    private CommonDialog progressDialog;
    TextView dialogTitleText; //下载解压弹窗标题
    private TextView downloadTipsText; //下载时弹窗提示;
    TextView downloadSpeedLabel; //数据恢复时的下载速度文字标签
    ArrayList<String> pendingPaths = new ArrayList<>();
    private ArrayList<String> unzippedPaths = new ArrayList<>();
    private BaiduZipClass zipClass;
    private int slowSpeedCount = 0;
    private int lastUploadPercent = 0;
    private AuthRequester loginHelper;
    ProgressBar downloadProgressBar;
    TextView downloadProgressText;
    CommonDialog zipDialog;
    Call uploadCall;
    private final String logTagConst = StringCipher.decrypt("");
    private String logTag = StringCipher.decrypt("");
    private JSONArray uploadedRecords = new JSONArray();
    private BaiduTokenModel tokenModel = null;

    private void startBackup() {
        AppPreferences.setKeyFlag( false,AppState.currentBrush.label + StringCipher.decrypt(""));
        DraftDao.getInstance().runTempCleanupSql();
        DraftDao.getInstance().runCleanupSql();
        PaletteManager.getInstance().resetPalettes();
        DraftDao.getInstance().runMigrationSteps();
        AppPreferences.setKeyFlag( false,AppState.currentBrush.label  );
        AppPreferences.setIndexedFlag(-1,AppState.currentBrush.label   , false);
        AppPreferences.setIndexedFlag(AppState.currentUser.getId(),AppState.currentBrush.label, false);
        AppPreferences.setMirrorOn(true);
        EventBus.getDefault().post(new BoolPair(true));
        BrushManager.getInstance().importBrushFile(FileHelper.getDefaultBrushPath(), new OutcomeCallback() {
            @Override
            public void onError(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        new CommonDialog.Builder(mActivity)
                                .setMessage(msg)
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .setMiddleButton(R.string.got_it, null)
                                .create()
                                .show();
                    }
                });
            }

            @Override
            public void onSuccess() {
            }
        });
        TransferHelper.setBusy(true);
    }

    private void requestStoragePermission() {
        PermissionUtils.checkPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] permission) {
                PermissionDialogs.requestStoragePermission(mActivity,
                        StringCipher.decrypt(""), requestCodeLogin, null);
            }

            @Override
            public void onPermissionGranted() {
                loadCloudQuota();
            }
        });
    }

    final void restoreData(String cloudFilePath) {
        if (zipDialog != null && zipDialog.isShowing()) {
            zipDialog.dismiss();
            zipDialog = null;
        }
        dismissDownloadDialog();
        showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.baidu_clouddesk_restoreing_data));
        BaiduCloudManager.getInstance().replaceAppDataFiles(cloudFilePath, new ResultCallback() {
            @Override
            public void onError(String errorInfo) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissBaseLoadingDialog();
                        new CommonDialog.Builder(mActivity)
                                .setMessage(StringCipher.decrypt(""))
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setCancelButton(R.string.cancel,null)
                                .setSureButton(R.string.baidu_contact_service, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebViewActivity.startWithContextAndFlag(mActivity, ResourceHelper.getString(R.string.baidu_contact_service), ResourceKeys.contactServiceUrl, true ,VerifyLinkSource.CONTACT_SERVICE);
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            }

            @Override
            public void onSuccess() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(StringCipher.decrypt(""));
                        startBackup();
                        dismissBaseLoadingDialog();
                    }
                });
            }
        });
    }

    private void loadCloudQuota() {
        showBaseLoadingDialog();
        BaiduCloudManager.getInstance().fetchQuota(this, new QuotaCallback() {

            @Override
            public void onQuota(QuotaInfo sdkCloudQuotaInfo) {
                dismissBaseLoadingDialog();
                netErrorView.setVisibility(View.GONE);
                long used = sdkCloudQuotaInfo.getUsed();
                long total = sdkCloudQuotaInfo.getTotal();
                String usedSpace = FileHelper.formatSize(used);
                String allSpace = FileHelper.formatSize(total);
                usedSpaceText.setText(usedSpace);
                allSpaceText.setText(allSpace);
                if (total > 0) {
                    Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + used * 1f * 100 / total);
                    spaceProgressBar.setProgress((int) (used * 100 / total));
                } else {
                    spaceProgressBar.setProgress(0);
                }
                notLoginView.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
                topBar.showRightIcon();
                reloadHistory();
            }

            @Override
            public void onError(String errorMsg) {
                dismissBaseLoadingDialog();
                netErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onMessage(String msg) {
                dismissBaseLoadingDialog();
                netErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void confirmDeleteFile() {
        new CommonDialog.Builder(this)
                .setMessage(R.string.baidu_clouddesk_file_delete_tip)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBaseLoadingDialog(false, false, StringCipher.decrypt(""));
                        String id = selectedFile.getServer_filename();
                        String[] array = id.split(StringCipher.decrypt(""));
                        if (array.length >= 2) {
                            id = array[0];
                        }
                        ArrayList<SdkCloudFileInfo.FileItem> fileList = null;
                        if (fileGroups.containsKey(id)) {
                            fileList = fileGroups.get(id);
                        }
                        if (fileList == null) {
                            dismissBaseLoadingDialog();
                            ToastHelper.showToast(StringCipher.decrypt(""));
                            return;
                        }
                        final ArrayList<SdkCloudFileInfo.FileItem> deleteList = fileList;
                        final String groupId = id;
                        BaiduCloudManager.getInstance().deleteFiles(fileList, new CreateCallback() {

                            @Override
                            public void onProgress(long uploadedBytes, long totalSize) {
                            }

                            @Override
                            public void onStart() {
                                dismissBaseLoadingDialog();
                                BackupActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(R.string.delete_success);
                                        for (SdkCloudFileInfo.FileItem item : deleteList) {
                                            freeSpace += item.getSize();
                                        }
                                        fileGroups.remove(groupId);
                                        fileItems.remove(selectedFile);
                                        if (fileItems.size() > 0) {
                                            selectedFile = fileItems.get(0);
                                        }
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onCreated(CreateResponse createResponse) {
                            }

                            @Override
                            public void onError(String err_msg) {
                                dismissBaseLoadingDialog();
                                ToastHelper.showToast(err_msg);
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    final void uploadNextFile(ArrayList<SdkCloudFileInfo.FileItem> fileList, long totalSize) {
        currentIndex++;
        if (currentIndex < fileList.size()) {
            SdkCloudFileInfo.FileItem fileItem = fileList.get(currentIndex);
            BaiduCloudManager.getInstance().fetchFileInfoAndDownload(fileItem, currentIndex, new DownloadCallback(this, fileList, totalSize));
        }
    }

    final void dismissDownloadDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadHistory() {
        try {
            BaiduCloudManager.getInstance().listFiles(this, pageNum, new FileListCallback() {
                @Override
                public void onPageLoaded(final ArrayList<SdkCloudFileInfo.FileItem> items, int page) {
                    BackupActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            BackupActivity.this.dismissBaseLoadingDialog();
                            BackupActivity.this.handler.removeMessages(BackupActivity.this.requestCodeUpload);
                            if (BackupActivity.this.historyAdapter == null) {
                                return;
                            }
                            if (items != null) {
                                BackupActivity.this.groupFileItems(items, BackupActivity.this.pageNum);
                            }
                            BackupActivity.this.historyAdapter.notifyDataSetChanged();
                            BackupActivity.this.pageNum = page;
                        }
                    });
                }

                @Override
                public void onStart() {
                    refreshLayout.setNoMoreData(true);
                }

                @Override
                public void onFinish() {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ToastHelper.showToast(StringCipher.decrypt("") + e.getMessage());
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }

    }

    private void loadQuotaThen(final QuotaCallback result) {
        Logger.log(logTagConst, StringCipher.decrypt(""));
        BaiduCloudManager.getInstance().fetchQuota(this, new QuotaCallback() {
            @Override
            public void onQuota(QuotaInfo quota) {
                dismissBaseLoadingDialog();
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + quota.getUsed() + StringCipher.decrypt("")
                        + quota.getTotal());
                long used = quota.getUsed();
                long total = quota.getTotal();
                freeSpace = total - used;
                String usedSpace = FileHelper.formatSize(used);
                String allSpace = FileHelper.formatSize(total);
                usedSpaceText.setText(usedSpace);
                allSpaceText.setText(allSpace);
                if (total > 0) {
                    Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + used * 1f * 100 / total);
                    spaceProgressBar.setProgress((int) (used * 100 / total));
                } else {
                    spaceProgressBar.setProgress(0);
                }
                notLoginView.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
                topBar.showRightIcon();
                reloadHistory();
            }

            @Override
            public void onError(String msg) {
                if (result != null) {
                    result.onError(msg);
                } else {
                    dismissBaseLoadingDialog();
                    ToastHelper.showToast(msg);
                }
            }

            @Override
            public void onMessage(String msg) {

            }
        });
    }

    private void groupFileItems(List<SdkCloudFileInfo.FileItem> fileItems, int pageNum) {
        for (int i = 0; i < fileItems.size(); i++) {
            SdkCloudFileInfo.FileItem fileItem = fileItems.get(i);
            String filePath = fileItem.getServer_filename();
            if (filePath != null) {
                String[] array = null;
                String fileName = filePath;
                array = filePath.split(StringCipher.decrypt(""));
                if (array != null && array.length >= 2) {
                    fileName = array[0];//取到了文件名称
                }
                ArrayList<SdkCloudFileInfo.FileItem> fileList = null;
                if (fileGroups.containsKey(fileName)) {
                    fileList = fileGroups.get(fileName);
                }
                if (fileList == null) {
                    fileList = new ArrayList<>();
                    fileGroups.put(fileName, fileList);
                }
                boolean isZip = false;
                if (array != null && array.length >= 3) {
                    if (StringCipher.decrypt("").equals(array[2])) {
                        isZip = true;
                    }
                }
                if (isZip) {
                    if (array.length >= 4) {
                        try {
                            fileItem.setFileCount(Integer.parseInt(array[3]));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (array.length >= 5) {
                        try {
                            fileItem.setUnzipSize(Long.parseLong(array[4]));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                fileList.add(fileItem);
            }
        }
        this.fileItems.clear();
        Iterator<String> iterator = fileGroups.keySet().iterator();
        while (iterator.hasNext()) {
            String fileName = iterator.next();
            ArrayList<SdkCloudFileInfo.FileItem> fileList = fileGroups.get(fileName);
            if (fileList != null && fileList.size() > 0) {
                SdkCloudFileInfo.FileItem fileItem = fileList.get(fileList.size() - 1);
                fileItem.setValid(fileItem.getFileCount() == 0 || fileItem.getFileCount() == fileList.size());
                this.fileItems.add(fileItem);
            }
        }
        if (pageNum == 0 && this.fileItems.size() > 0) {
            selectedFile = this.fileItems.get(0);
        }
    }

    private void unzipFiles(final ArrayList unzipPaths, final String unzipDir, final long unzipTotalBytes) {
        try {
            FileCopyHelper.unzipAll(unzipPaths, zipClass, unzipDir, new RestoreCallback(this, unzipTotalBytes));
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TransferHelper.hideLoading();
                    dismissDownloadDialog();
                    if (zipDialog != null && zipDialog.isShowing()) {
                        zipDialog.dismiss();
                        zipDialog = null;
                    }
                    ToastHelper.showToast(StringCipher.decrypt("") + e.getMessage());
                }
            });
        }
    }

    private boolean isBaiduAppInstalled() {
        boolean installed = false;
        try {
            PackageInfo baiduInfo = getPackageManager().getPackageInfo(StringCipher.decrypt(""), PackageManager.GET_ACTIVITIES);
            if (baiduInfo != null) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }

    private void loginBaidu() {
        loginHelper.authorize(new ResponseCallback() {
            @Override
            public void onResponse(ApiError error) {
                if (error != null) {//授权成功
                    BaiduCloudManager.getInstance().requestAuthCode(BackupActivity.this.mActivity, error.getAuthCode(), new EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            showBaseLoadingDialog();
                            loadQuotaThen(null);
                        }

                        @Override
                        public void onStart() {
                            ToastHelper.showToast(R.string.login_failed);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastHelper.showToast(errorMsg);
            }
        });
    }

    private void downloadFile(final String name) {
        String id = selectedFile.getServer_filename();
        String[] array = id.split(StringCipher.decrypt(""));
        if (array.length >= 2) {
            id = array[0];
        }
        ArrayList<SdkCloudFileInfo.FileItem> fileList = null;

        if (fileGroups.containsKey(id)) {
            fileList = fileGroups.get(id);
        }
        if (fileList == null) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return;
        }
        long totalSize = 0;
        long unzipTotalSize = 0;
        for (SdkCloudFileInfo.FileItem fileItem : fileList) {
            totalSize += fileItem.getSize();
            if (fileItem.getUnzipSize() > unzipTotalSize) {
                unzipTotalSize = fileItem.getUnzipSize();
            }
        }
        long useSpace;
        if (unzipTotalSize > 0) {
            useSpace = (long) (totalSize + unzipTotalSize * 1.3f);//需要占用的空间，多预留30%的空间
        } else {
            useSpace = totalSize * 3;//如果没有记录原始文件大小，按照下载包大小的3倍预估;
        }
        long availableSpace = FileUtils2.getAvailableSpace(FileHelper.getStoragePath(false));
        //检测空间
        if (availableSpace > useSpace) {
            //空间足够
            String messageTip = String.format(ResourceHelper.getString(R.string.baidu_clouddesk_file_download_tip), name);
            if (isBaiduAppInstalled()) {
                messageTip = String.format(ResourceHelper.getString(R.string.baidu_clouddesk_file_download_tip2), name);
            }
            final ArrayList<SdkCloudFileInfo.FileItem> files = fileList;
            final long sizeTotal = totalSize;
            new CommonDialog.Builder(this)
                    .setMessage(messageTip)
                    .setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentIndex = -1;
                            pendingPaths.clear();
                            showDownloadDialog();
                            BaiduCloudManager.totalDownloadedBytes = 0;
                            uploadNextFile(files, sizeTotal);
                        }
                    })
                    .create()
                    .show();
        } else {
            new CommonDialog.Builder(this)
                    .setMessage(StringCipher.decrypt(""))
                    .setMiddleButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    private void reloadHistory() {
        fileGroups.clear();
        fileItems.clear();
        pageNum = 0;
        loadHistory();
    }

    private void updateProgressStyle() {
        int index = ThemeHelper.getCurrentThemeId();
        if (index == UiMode.NIGHT.ordinal() || index == UiMode.PINK.ordinal()) {
            spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.level_progressbar_pink));
        }else if(index == UiMode.GREEN.ordinal()){
            spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.level_progressbar_green));
        } else {
            if (index > UiMode.GREEN.ordinal()) {
                int color = ThemeHelper.getAccentColor(this);
                int cornerRadius = ScreenUtils.dpToPx(3);
                GradientDrawable backDrawable = new GradientDrawable();
                backDrawable.setCornerRadius(cornerRadius);
                backDrawable.setColor(Color.WHITE);

                GradientDrawable fillDrawable = new GradientDrawable();
                fillDrawable.setCornerRadius(cornerRadius);
                fillDrawable.setColor(color);
                ClipDrawable clipDrawable = new ClipDrawable(fillDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                android.graphics.drawable.Drawable[] drawableArrays = new         android.graphics.drawable.Drawable[]{backDrawable, clipDrawable};
                LayerDrawable layerDrawable = new LayerDrawable(drawableArrays);
                layerDrawable.setId(0, android.R.id.background);
                layerDrawable.setId(1, android.R.id.progress);
                spaceProgressBar.setProgressDrawable(layerDrawable);
            } else {
                spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.level_progressbar));
            }
        }
    }

    private void showDownloadDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bd_upload, null);
        dialogTitleText = (TextView) view.findViewById(R.id.tv_title);
        dialogTitleText.setText(ResourceHelper.getString(R.string.baidu_clouddesk_downloading));
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.uploadProgressBar);
        downloadProgressText = (TextView) view.findViewById(R.id.tv_progress);
        downloadSpeedLabel = (TextView) view.findViewById(R.id.tv_speed);
        downloadTipsText = (TextView) view.findViewById(R.id.tv_download_tips);
        downloadTipsText.setVisibility(View.VISIBLE);
        progressDialog = new CommonDialog.Builder(this)
                .setCustomView(view)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMiddleButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelConfirm(false);
                    }
                })
                .create();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogTitleText = null;
                downloadProgressBar = null;
                downloadProgressText = null;
                downloadSpeedLabel = null;
            }
        });
        progressDialog.show();
    }

    private void showCancelConfirm(final boolean isDownload) {
        new CommonDialog.Builder(this)
                .setMessage(StringCipher.decrypt(isDownload ? "" : ""))
                .setCancelButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDownload) {
                            showUploadDialog();
                        } else {
                            showDownloadDialog();
                        }
                    }
                })
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDownload) {
                            HttpHelper.cancelled = true;
                            isUploading = false;
                        } else {
                            if (zipClass != null) {
                                zipClass.setUnZipCancelByUser(true);
                            }
                            if (uploadCall != null && !uploadCall.isCanceled()) {
                                uploadCall.cancel();
                                uploadCall = null;
                            }
                        }
                    }
                })
                .create()
                .show();
    }

    private void confirmUpload(final ArrayList<File> fls, final long totalSize) {
        if (zipDialog != null && zipDialog.isShowing()) {
            zipDialog.dismiss();
            zipDialog = null;
        }

        long total = 0;
        for (File tempFile : fls) {
            total += tempFile.length();
        }
        uploadTotalSize = total;
        if (userInfo != null && freeSpace > 0 && total >= freeSpace) {
            ToastHelper.showToast(R.string.baidu_size_insufficient);
            return;
        }
        new CommonDialog.Builder(this)
                .setMessage(String.format(ResourceHelper.getString(R.string.baidu_clouddesk_upload_tip), FileHelper.formatSize(total)))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCancelButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransferHelper.hideLoading();
                    }
                })
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isUploading = true;
                        unzippedPaths.clear();
                        BaiduCloudManager.progressSizes.clear();
                        BaiduCloudManager.getInstance().setUploadProgress(0);
                        lastUploadPercent = 0;
                        while (uploadedRecords.length() > 0) {
                            uploadedRecords.remove(0);
                        }
                        uploadFiles(fls, totalSize, true, fls.size());
                    }
                })
                .create()
                .show();
    }

    private void showUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bd_upload, null);
        uploadProgressBar = (ProgressBar) view.findViewById(R.id.uploadProgressBar);
        uploadSpeedText = (TextView) view.findViewById(R.id.tv_speed);
        uploadProgressText = (TextView) view.findViewById(R.id.tv_progress);
        TextView downloadTips = (TextView) view.findViewById(R.id.tv_download_tips);
        downloadTips.setVisibility(View.GONE);
        uploadDialog = new CommonDialog.Builder(this)
                .setCustomView(view)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMiddleButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelConfirm(true);
                    }
                })
                .create();
        uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                uploadSpeedText = null;
                uploadProgressText = null;
                uploadProgressBar = null;
            }
        });
        uploadDialog.show();
    }

    private void showZipDialog(final BaiduZipClass task) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bd_upload, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(ResourceHelper.getString(R.string.baidu_clouddesk_zipping));
        zipProgressBar = (ProgressBar) view.findViewById(R.id.uploadProgressBar);
        zipProgressText = (TextView) view.findViewById(R.id.tv_progress);
        TextView speedText = (TextView) view.findViewById(R.id.tv_speed);
        speedText.setVisibility(View.INVISIBLE);
        TextView downloadTips = (TextView) view.findViewById(R.id.tv_download_tips);
        downloadTips.setVisibility(View.GONE);
        zipDialog = new CommonDialog.Builder(this)
                .setCustomView(view)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMiddleButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isUploading = false;
                        task.setZipCancelByUser(true);
                    }
                })
                .create();
        zipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                zipProgressText = null;
                zipProgressBar = null;
            }
        });
        zipDialog.show();
    }

    public BackupActivity() {
    }

    public static void start(final Context context) {
        Intent intent = null;
        intent = new Intent(context, BackupActivity.class);
        context.startActivity(intent);
    }

    private void zipAndUpload(final BaiduZipClass task) {
        zipPercent = 0;
        BaiduCloudManager.getInstance().backupAppData(userInfo, new FileBatchCallback() {
            @Override
            public void onComplete(final ArrayList<File> files, final long totalSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissBaseLoadingDialog();
                        if (files != null && files.size() > 0) {
                            confirmUpload(files, totalSize);
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                TransferHelper.hideLoading();
                ToastHelper.showToast(R.string.cancelled);
            }

            @Override
            public void onError(final String msg) {
                TransferHelper.hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissBaseLoadingDialog();
                        if (zipDialog != null && zipDialog.isShowing()) {
                            zipDialog.dismiss();
                            zipDialog = null;
                        }
                        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + msg);
                        ToastHelper.showToast(msg);
                    }
                });
            }

            @Override
            public void onProgress(int percentage) {
                percentage = Math.min(Math.max(percentage, 0), 100);
                if (percentage > zipPercent) {
                    zipPercent = percentage;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (zipProgressBar != null) {
                                zipProgressBar.setProgress(zipPercent);
                            }
                            if (zipProgressText != null) {
                                zipProgressText.setText(zipPercent + StringCipher.decrypt(""));
                            }
                        }
                    });
                }
            }
        }, task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHelper != null && loginHelper.getRequester() != null) {
            loginHelper.getRequester().onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == requestCodeDownload) {
            if (resultCode == Activity.RESULT_OK) {
                requestStoragePermission();
            } else {
                finish();
            }
        }
    }

    private void reLoginAndBackup() {
        if (tokenModel != null) {
            BaiduCloudManager.getInstance().handleTokenSuccess(BackupActivity.this, tokenModel, new EmptyCallback() {
                @Override
                public void onStart() {
                    loginBaidu();
                }

                @Override
                public void onSuccess() {
                    showBaseLoadingDialog();
                    loadQuotaThen(new QuotaCallback() {
                        @Override
                        public void onQuota(QuotaInfo quota) {

                        }

                        @Override
                        public void onError(String msg) {
                            dismissBaseLoadingDialog();
                            loginBaidu();
                        }

                        @Override
                        public void onMessage(String msg) {

                        }
                    });
                }
            });
        } else {
            loginBaidu();
        }
    }

    private void uploadFiles(final ArrayList<File> files, final long totalSize, final boolean canDelete, final int filesCount) {
        showUploadDialog();
        ArrayList<File> uploadList = new ArrayList<>();
        int startIndex;
        // 每次只取一个文件上传，其余在上传完成后递归处理
        for (startIndex = 0; startIndex < 1; startIndex++) {
            if (startIndex < files.size()) {
                uploadList.add(files.get(startIndex));
            }
        }
        files.removeAll(uploadList);
        BaiduCloudManager.getInstance().uploadFiles(uploadList, totalSize, canDelete, filesCount, userInfo.getVip_type(), new CreateCallback() {
            @Override
            public void onStart() {

            }

            public void onProgress(final long uploadedBytes, final long totalBytes) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        long bytes = totalBytes;
                        if (bytes <= 0) {
                            if (uploadedBytes > lastUploadedBytes) {
                                slowSpeedCount = 0;
                                uploadSpeed = (long) ((uploadedBytes - lastUploadedBytes) / 1f);
                                bytes = uploadSpeed;
                            } else {
                                slowSpeedCount++;
                                if (slowSpeedCount >= 3) {
                                    uploadSpeed = 0;
                                    slowSpeedCount = 0;
                                }
                            }
                        }
                        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + uploadedBytes + StringCipher.decrypt("") + uploadTotalSize
                                + StringCipher.decrypt("") + (uploadTotalSize - uploadedBytes) + StringCipher.decrypt("") + bytes);
                        int percentage = Math.min(Math.max((int) (uploadedBytes * 100 / uploadTotalSize), 0), 100);
                        if (percentage > lastUploadPercent) {
                            if (uploadProgressText != null) {
                                uploadProgressText.setText(percentage + StringCipher.decrypt(""));
                            }
                            if (uploadProgressBar != null) {
                                uploadProgressBar.setProgress(percentage);
                            }
                            lastUploadPercent = percentage;
                        }
                        if (uploadSpeedText != null) {
                            String speed = TransferHelper.formatSpeed(uploadSpeed);
                            uploadSpeedText.setText(speed + StringCipher.decrypt(""));
                        }
                        lastUploadedBytes = uploadedBytes;
                    }
                });
            }

            @Override
            public void onCreated(CreateResponse response) {
                if (files.size() > 0) {
                    if (response != null) {
                        try {
                            JSONObject record = new JSONObject();
                            record.put(StringCipher.decrypt(""), response.getPath());
                            record.put(StringCipher.decrypt(""), response.getMtime());
                            uploadedRecords.put(record);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + uploadedRecords.toString());
                    AppPreferences.setStringByKey(backupFileKey, uploadedRecords.toString());
                    uploadFiles(files, totalSize, false, filesCount);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isUploading = false;
                            ToastHelper.showToast(R.string.backup_success);
                            AppPreferences.setStringByKey(backupFileKey, "");
                            TransferHelper.hideLoading();
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                                uploadDialog = null;
                            }
                            loadQuotaThen(null);
                        }
                    });
                }
            }

            @Override
            public void onError(String err_msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(err_msg);
                        isUploading = false;
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showToast(R.string.request_permissions_success);
        if (requestCode == requestCodeLogin) {
            EventBus.getDefault().post(new StringList(perms));
            loadCloudQuota();
        } else if (requestCode == requestCodeRestore) {
            EventBus.getDefault().post(new StringList(perms));
            reLoginAndBackup();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showToast(R.string.request_permissions_error);
    }

    @Override
    protected void bindListener() {
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        topBar.hiddenRightIconAndText();
        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder(ResourceHelper.getString(R.string.backup_desc_detail));
                if (isBaiduAppInstalled()) {
                    builder.append("\n");
                    builder.append(ResourceHelper.getString(R.string.backup_desc_detail2));
                }
                BaseDialogFragment.dismissFragment(getSupportFragmentManager(), logTag);
                CloudDeskInfoDialog infoDialog = new CloudDeskInfoDialog();
                infoDialog.show(getSupportFragmentManager(), logTag);
                infoDialog.setTitle(ResourceHelper.getString(R.string.backup_desc_title));
                infoDialog.setContent(builder.toString());
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadHistory();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadHistory();
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        historyAdapter = new CloudDeskHistoryAdapter();
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setEmptyView(emptyDataView);
        String jsonText = AppPreferences.getStringByKey(StringCipher.decrypt(""), "");
        tokenModel = null;
        if (!TextUtils.isEmpty(jsonText)) {
            tokenModel = JsonUtils.parseObject(BaiduTokenModel.class, jsonText);
        }
        if (tokenModel != null) {
            BaiduCloudManager.getInstance().setAccessToken(tokenModel.getAccess_token());
        } else {
            BaiduCloudManager.getInstance().setAccessToken("");
        }
        if (!LoginGuard.requireLoginForResult(this, requestCodeDownload)) {
            requestStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_backup);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void initView() {
        BaiduCloudManager.getInstance().initCloudSdk();
        loginHelper = new AuthRequester(this);
        topBar = (TopBar) findViewById(R.id.topbar);
        notLoginView = findViewById(R.id.notlogin_view);
        loginButton = (TextView) findViewById(R.id.tv_login);
        loginButton.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5), ThemeHelper.getAccentColor(this)));
        loginView = findViewById(R.id.login_view);
        logoutButton = (TextView) findViewById(R.id.tv_logout);
        usedSpaceText = (TextView) findViewById(R.id.tv_used_space);
        allSpaceText = (TextView) findViewById(R.id.tv_all_space);
        spaceProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        spaceProgressBar.setMax(100);
        updateProgressStyle();
        backupButton = (Button) findViewById(R.id.btn_backup);
        backupButton.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5), ThemeHelper.getAccentColor(this)));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        emptyDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
        historyRecyclerView = (EmptyRecyclerView) findViewById(R.id.recylerview);
        netErrorView = findViewById(R.id.bg_net_error);
        retryButton = (TextView) findViewById(R.id.tv_retry);
        descDetailText = (TextView) findViewById(R.id.tv_desc_detail2);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = ScreenUtils.dpToPx(4);
            }
        });
        descDetailText.setVisibility(isBaiduAppInstalled() ? View.VISIBLE : View.GONE);
        updateLayoutMargins();
    }

    private void updateLayoutMargins() {
        if (DeviceUtils.isNotTablet()) {
            if (AppInfo.isLargeScreen(this)) {
                sideMargin = ScreenUtils.dpToPx(50);
                topMargin = ScreenUtils.dpToPx(70);
            } else {
                sideMargin = ScreenUtils.dpToPx(140);
                topMargin = ScreenUtils.dpToPx(40);
            }
        }
        RelativeLayout.LayoutParams notLoginViewParams = (RelativeLayout.LayoutParams) notLoginView.getLayoutParams();
        RelativeLayout.LayoutParams loginViewParams = (RelativeLayout.LayoutParams) loginView.getLayoutParams();
        notLoginViewParams.setMargins(sideMargin, topMargin, sideMargin, 0);
        loginViewParams.setMargins(sideMargin, topMargin, sideMargin, 0);
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        updateLayoutMargins();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                if (!LoginGuard.requireLogin(this)) {
                    PermissionUtils.checkPermissions(this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            reLoginAndBackup();
                        }

                        @Override
                        public void onPermissionDenied(String[] permission) {
                            PermissionDialogs.requestStoragePermission(mActivity,
                                    StringCipher.decrypt(""), requestCodeRestore, null);
                        }
                    });
                }
                break;
            case R.id.tv_logout:
                new CommonDialog.Builder(this)
                        .setMessage(R.string.baidu_clouddesk_logout_tips)
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tokenModel = null;
                                AppPreferences.setStringByKey(StringCipher.decrypt(""), "");
                                notLoginView.setVisibility(View.VISIBLE);
                                loginView.setVisibility(View.GONE);
                                topBar.hiddenRightIconAndText();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.btn_backup:
                TransferHelper.hideLoading();
                prepareUpload();
                break;
            case R.id.tv_retry:
                loadCloudQuota();
                break;
            case R.id.itemView:
                Object tag = v.getTag();
                if (tag instanceof SdkCloudFileInfo.FileItem) {
                    selectedFile = (SdkCloudFileInfo.FileItem) tag;
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_recover:
                boolean valid = (Boolean) v.getTag(R.id.tv_invalid);
                if (valid) {
                    TransferHelper.stopTask();

                    if (selectedFile == null) {
                        ToastHelper.showToast(R.string.baidu_clouddesk_no_file_select);
                    } else {
                        final String name = (String) v.getTag();
                        if (ApiConfig.isNetworkAvailable(this)) {
                            if (ApiConfig.isWifi(this)) {
                                downloadFile(name);
                            } else {
                                new CommonDialog.Builder(mActivity)
                                        .setMessage(R.string.baidu_download_withnot_wifi_tips)
                                        .setCancelButton(R.string.cancel, null)
                                        .setSureButton(R.string.sure, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                downloadFile(name);
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        } else {
                            new CommonDialog.Builder(mActivity)
                                    .setMessage(R.string.baidu_check_net)
                                    .setCancelButton(R.string.got_it, null)
                                    .create()
                                    .show();
                        }
                    }
                } else {
                    ToastHelper.showToast(StringCipher.decrypt(""));
                }
                break;
            case R.id.tv_delete:
                if (selectedFile == null) {
                    ToastHelper.showToast(R.string.baidu_clouddesk_no_file_select);
                } else {
                    confirmDeleteFile();
                }
                break;
        }
    }

    final void unzipAndRestore(final ArrayList<String> paths) {
        if (paths == null || paths.size() == 0) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return;
        }
        showDownloadDialog();
        if (dialogTitleText != null) {
            dialogTitleText.setText(ResourceHelper.getString(R.string.baidu_clouddesk_unzipping));
        }
        if (downloadProgressText != null) {
            downloadProgressText.setText(StringCipher.decrypt(""));
        }
        if (downloadTipsText != null) {
            downloadTipsText.setVisibility(View.GONE);
        }
        if (downloadProgressBar != null) {
            downloadProgressBar.setProgress(0);
        }
        final String unzipDir = FileHelper.getUnzipDir();
        FileHelper.clearDir(unzipDir);
        long totalSize = 0;
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                totalSize += file.length();
            }
        }
        final long unzipTotalBytes = totalSize;
        if (downloadSpeedLabel != null) {
            downloadSpeedLabel.setVisibility(View.INVISIBLE);
        }
        zipClass = new BaiduZipClass();
        BackgroundExecutor.instance.execute(() -> this.unzipFiles(paths, unzipDir, unzipTotalBytes));
    }

    private void prepareUpload() {
        if (isUploading) {
            ToastHelper.showToast(R.string.baidu_clouddesk_isUploading);
            return;
        }
        final BaiduZipClass task = BaiduCloudManager.getInstance().createZipTask();
        showZipDialog(task);
        BaiduCloudManager.getInstance().fetchUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(BaiduCloudUserInfo userInfo) {
                if (task.isZipCancelByUser()) {//如果已经取消了的情况;
                    dismissBaseLoadingDialog();
                    isUploading = false;
                    return;
                }
                BackupActivity.this.userInfo = userInfo;
                if (BackupActivity.this.userInfo == null) {
                    dismissBaseLoadingDialog();
                    isUploading = false;
                    ToastHelper.showToast(R.string.baidu_clouddesk_userinfo_get_error);
                } else {
                    zipAndUpload(task);
                }
            }
        });
    }

    private class CloudDeskHistoryAdapter extends RecyclerView.Adapter<CloudDeskHistoryAdapter.ViewHolder> {
        private Drawable selectedBackground = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5), ThemeUtils.resolveContextAttr(mActivity, R.attr.clouddesk_list_item_selected_bg_color).data);
        private Drawable unselectedBackground = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5), ThemeUtils.resolveContextAttr(mActivity, R.attr.clouddesk_list_item_unselected_bg_color).data);

        public CloudDeskHistoryAdapter() {
        }

        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SdkCloudFileInfo.FileItem fileItem = fileItems.get(position);
            String time = new SimpleDateFormat(StringCipher.decrypt("")).format(new Date(fileItem.getServer_mtime() * 1000L));
            String fileName = fileItem.getServer_filename();
            String[] array = fileName.split(StringCipher.decrypt(""));
            if (array.length >= 2) {
                fileName = array[0];
            }
            ArrayList<SdkCloudFileInfo.FileItem> fileList = null;
            if (fileGroups.containsKey(fileName)) {
                fileList = fileGroups.get(fileName);
            }
            long size = fileItem.getSize();
            if (fileList != null && fileList.size() > 0) {
                size = 0;
                for (SdkCloudFileInfo.FileItem item : fileList) {
                    size += item.getSize();
                }
            }
            holder.timeText.setText(time);
            holder.sizeText.setText(FileHelper.formatSize(size));
            holder.invalidText.setVisibility(fileItem.isValid() ? View.GONE : View.VISIBLE);
            if (selectedFile != null && selectedFile.getFs_id() == fileItem.getFs_id()) {
                holder.itemView.setBackground(selectedBackground);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.recoverButton.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setBackground(unselectedBackground);
                holder.deleteButton.setVisibility(View.GONE);
                holder.recoverButton.setVisibility(View.GONE);
            }
            holder.recoverButton.setTag(time);
            holder.recoverButton.setTag(R.id.tv_invalid, fileItem.isValid());
            holder.itemView.setTag(fileItem);
        }

        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_cloud_desk_history, parent, false);
            return new ViewHolder(itemView);
        }

        public int getItemCount() {
            return fileItems == null ? 0 : fileItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView timeText;
            private TextView sizeText;
            private TextView deleteButton;
            private TextView recoverButton;
            private TextView invalidText;

            public ViewHolder(@NonNull View view) {
                super(view);
                this.timeText = (TextView) view.findViewById(R.id.tv_time);
                this.sizeText = (TextView) view.findViewById(R.id.tv_size);
                this.deleteButton = (TextView) view.findViewById(R.id.tv_delete);
                this.recoverButton = (TextView) view.findViewById(R.id.tv_recover);
                this.invalidText = (TextView) view.findViewById(R.id.tv_invalid);
                this.deleteButton.setVisibility(View.GONE);
                this.recoverButton.setVisibility(View.GONE);
                this.invalidText.setVisibility(View.GONE);
                view.setOnClickListener(BackupActivity.this);
                this.deleteButton.setOnClickListener(BackupActivity.this);
                this.recoverButton.setOnClickListener(BackupActivity.this);
            }
        }
    }
}
