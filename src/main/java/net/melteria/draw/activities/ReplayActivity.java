package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import app.api.FileDownloadApi;
import app.event.EventDispatcher;
import app.crypto.StringCipher;
import app.database.ActivityStackManager;
import app.database.ApiClient;
import app.database.DraftDao;
import app.event.StringList;
import app.util.FileUtils2;
import app.gl.MemoryUtil;
import http.ApiCall;
import http.ProgressResponseBody;
import app.resource.ReplayController;
import app.state.AppState;

import cn.sharesdk.framework.Platform;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activityBundles.ReplayPaintBundle;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.ReplayCache;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.paint.PaintDataFiles;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.ReplayPaintView;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImageFolderLoader;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UrlResolver;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.ReplayOptView;
import net.melteria.draw.view.WaterMarkView;
import net.melteria.draw.view.paint.ExportPictureView;
import net.melteria.draw.view.paint.ExportPictureView3;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

import theme.ThemeUtils;

public class ReplayActivity extends BaseActivity implements View.OnClickListener, ReplayOptView.ResizeListener, ExportPictureView.ExportCallback, EasyPermissions.PermissionCallbacks {
    private static final String TAG = StringCipher.decrypt("");
    public static DrawInfo drawInfo;
    TextView backButton;
    TextView normalModeButton;
    private int speedMultiplier = 1;
    private int maxSpeed = 32;
    View bottomView;
    WaterMarkView waterMarkView;
    ReplayPaintView paintView;
    private boolean isCancelled = false;
    boolean isExporting = false;
    final void dismissExportDialog() {
        if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
    }
    TextView strengthenModeButton;
    private boolean isAnonymousAuthor = false;
    private ApiCall<ResponseBody> retrofitCall;
    TextView moreButton;
    CustomSeekbar progressBar;
    TextView playButton;
    TextView speedButton;
    private void updateLoadingProgress(long current, long total) {
        if (loadingDialog == null || isCancelled)
            return;
        String msg = String.format(ResourceHelper.getString(R.string.replay_loading_hint), (int) (100.0f * ((float) current / (float) total)), FileHelper.formatSize(total));

        loadingDialog.setMessage(msg);
    }

    private ProgressDialog loadingDialog;
    public static void startReplay(Context context, Picture picture, BaseUser user, boolean anonymousAuthor, boolean multiPlayer, boolean vip, String workId, int privacyLevel) {
        if (context instanceof Activity) {
            for (Activity activity : ActivityStackManager.getInstance().activityStack) {
                if (activity instanceof PaintActivity && !activity.isFinishing()) {
                    new CommonDialog.Builder(context)
                            .setMessage(R.string.paint_used_cant_replay)
                            .setSureButton(R.string.got_it,null)
                            .setMessageGravity(Gravity.CENTER)
                            .create()
                            .show();
                    return;
                }
            }
        }
        Intent intent = new Intent(context, ReplayActivity.class);
        ReplayPaintBundle bundle=new ReplayPaintBundle();
        bundle.setReplayType(ReplayPaintBundle.ReplayType.PICTURE);
        bundle.setPicture(picture);
        bundle.setUser(user);
        bundle.setMultiPlayer(multiPlayer);
        bundle.setVip(vip);
        bundle.setWorkId(workId);
        bundle.setPrivacyLevel(privacyLevel);
        intent.putExtra(StringCipher.decrypt(""),bundle.toBundle());
        intent.putExtra(StringCipher.decrypt(""),anonymousAuthor);
        context.startActivity(intent);
    }

    private void onDownloadProgress(long current, long total, boolean finished) {
        this.runOnUiThread(() -> this.updateLoadingProgress(current, total));
    }
    @Override
    protected void setActiContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_replay);
    }
    TextView pauseButton;
    private void downloadAndCache(ProgressResponseBody.ProgressListener progressListener, String fileUrl, String path, String finalPath, BaseUser user) {
        try {
            retrofitCall = ApiClient.otherRetrofit(FileDownloadApi.class, ApiClient.createProgressClient(false, "", progressListener)).downloadFile(fileUrl);
            Response<ResponseBody> response = retrofitCall.execute();
            if (this.isCancelled) {
                return;
            }
            FileHelper.writeResponseBody(response.body(), path);
            if (this.isCancelled) {
                return;
            }
            FileHelper.copyFile(path, finalPath);
            PaintDataFiles.appendFooterIfMissing(Md5Util.md5(fileUrl) + StringCipher.decrypt(""));
            FileHelper.deleteFile(path);
            if (isCancelled) {
                return;
            }
            // 缓存超过 200MB 时清理其他回放缓存
            if (FileUtils2.getFileSize(FileHelper.getCacheDirectory()) > 200 * 1024 * 1024L) {
                ArrayList<ReplayCache> caches = DraftDao.getInstance().queryReplayCaches();
                for (int n2 = 0; n2 < caches.size(); ++n2) {
                    if (isCancelled) {
                        break;
                    }
                    ReplayCache replayCache = caches.get(n2);
                    if (!replayCache.getFilePath().equals(finalPath)) {
                        FileHelper.deleteFile(replayCache.getFilePath());
                        DraftDao.getInstance().deleteReplayCache(replayCache);
                        if (FileUtils2.getFileSize(FileHelper.getCacheDirectory()) > 200 * 1024 * 1024L) continue;
                        break;
                    }
                }
            }

            if (isCancelled) {
                return;
            }
            ReplayCache replayCache = new ReplayCache();
            replayCache.setFilePath(finalPath);
            replayCache.setCreateTime("" + System.currentTimeMillis());
            replayCache.setFileLength(FileUtils2.getFileSize(finalPath));
            DraftDao.getInstance().saveReplayCache(replayCache);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isCancelled) return;
                    if (AppState.currentUser == null || !AppState.currentUser.isSelf(user)) {
                        ReplayActivity.this.waterMarkView.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (!isCancelled) {
                this.paintView.notifyDownloadEnd(Md5Util.md5(fileUrl) + StringCipher.decrypt(""));
            }
        } catch (SocketException e) {
            e.printStackTrace();
            if (isCancelled) {
                return;
            }
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            this.finish();
        } finally {
            dismissBaseLoadingDialog();
        }
    }
    private ProgressDialog exportDialog;
    final void exportPicture(boolean isExport, int wpId, int exportType, ExportPictureView3.ExportPictureSizeType exportPictureSizeType) {
        if (isExporting) {
            return;
        }
        isExporting = true;

        if (exportDialog == null) {
            exportDialog = PermissionDialogs.showProgressDialog(
                    this,
                    new PermissionDialogs.ProgressDialogOptions()
                            .message(ResourceHelper.getString(R.string.save_to_album_words_msg))
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
            );
            exportDialog.show();
        }

        int width, height;
        if (isExport) {
            // 原始尺寸导出
            width = paintView.getmWidth();
            height = paintView.getmHeight();
        } else {
            // 根据可用内存缩放
            long availableMemory = MemoryUtil.getAvailableMemory();
            int w = paintView.getmWidth();
            int h = paintView.getmHeight();
            float bytes = (w * h + w * 500) * 4 * 1.5f;  // 估算位图大小
            float ratio = (float) Math.sqrt(availableMemory / bytes);
            if (ratio > 1) {
                ratio = (float) Math.sqrt(0.5);
            }
            width = (int) (w * ratio);
            height = (int) (h * ratio);
        }

        paintView.captureBitmap(exportPictureSizeType, width * height * 4, exportType == 0, false, new PaintView.BitmapCaptureCallback() {
            @Override
            public void onCaptured(Bitmap bitmap, int capturedWidth, int capturedHeight) {
                Runnable finishAction = () -> {
                    isExporting = false;
                    dismissExportDialog();
                };

                if (exportType == 2) {
                    // 导出为 PSD
                    paintView.writeToPSD(wpId, bitmap, new PaintView.PsdSaveCallback() {
                        @Override
                        public void onResult(String path) {
                            if (path == null) {
                                runOnUiThread(this::showSaveFailedToast);
                            } else {
                                runOnUiThread(this::showSaveSuccessToast);
                            }
                        }

                        private void showSaveFailedToast() {
                            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                        }

                        private void showSaveSuccessToast() {
                            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                        }

                        @Override
                        public void onDone() {
                            finishAction.run();
                        }
                    });
                } else {
                    // 其他格式在后台线程保存
                    new Thread(() -> {
                        try {
                            ImageFolderLoader.saveBitmap(bitmap, wpId, exportType, 72, 95);
                        } catch (Exception e) {
                            // 保存失败时忽略
                        } finally {
                            runOnUiThread(finishAction);
                        }
                    }).start();
                }
            }

            @Override
            public void onCaptureFailed(String message) {
                runOnUiThread(() -> {
                    isExporting = false;
                    if (!isExport || exportType == 2) {
                        // 缩放导出或导出 PSD 出错
                        ToastHelper.showToast(message + StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                        dismissExportDialog();
                    } else {
                        // 原始尺寸导出失败，尝试按内存缩放再导出
                        exportPicture(false, wpId, exportType, exportPictureSizeType);
                    }
                });
            }

            @Override
            public void onPreview(Bitmap bitmap) {
            }
        });
    }

    private void resumeReplayUi() {
        paintView.resumeReplay();
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void tintDrawables(TextView textView) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; ++i) {
            if (drawables[i] == null) continue;
            drawables[i] = DrawableCompat.wrap(drawables[i]);
            DrawableCompat.setTint(drawables[i], ThemeUtils.resolveContextAttr(this,R.attr.paint_icon_tink).data);
        }
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private void pauseReplayUi() {
        paintView.pauseReplay();
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }
    @Override
    protected boolean notSupportActivity() {
        if (!AppState.useHardwareAccel) {
            new CommonDialog.Builder(ReplayActivity.this)
                    .setMessage(
                            StringCipher.decrypt(""))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSureButton(R.string.ok, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            TalkingDataSDK.onEvent(
                                    view.getContext(),
                                    StringCipher.decrypt(""),
                                    0.0, null);
                            ReplayActivity.this.finish();
                        }
                    }).create().show();
            return true;
        }
        return false;
    }
    View clickView;
    @Override
    public void onSizeConfirmed(float scale) {
        ReplayController replayManager = paintView.getReplayManager();
        if (replayManager != null) {
            replayManager.startReplayAtScale(scale);
        }
    }
    public void onPermissionReady() {

    }
    @Override
    public void finish() {
        super.finish();
        if (AppState.useHardwareAccel) {
            paintView.dispose(true);
        }
    }
    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(StringCipher.decrypt(""));
        ReplayPaintBundle replayPaintBundle=new ReplayPaintBundle();
        replayPaintBundle.restoreFrom(bundle);
        isAnonymousAuthor=intent.getBooleanExtra(StringCipher.decrypt(""),false);
        PaintVariables paintVariables = new PaintVariables();

        paintVariables.setWorkId(replayPaintBundle.getWorkId());
        paintVariables.setVip(replayPaintBundle.isVip());
        BaseUser currentUser;
        if (replayPaintBundle.getPrivacyLevel() == 0 || (currentUser = AppState.currentUser) == null
                || currentUser.getId() == replayPaintBundle.getUser().getId()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        ReplayPaintBundle.ReplayType type = replayPaintBundle.getReplayType();
        if (type == ReplayPaintBundle.ReplayType.DRAFT) {
            paintVariables.setLoadMode(4);
            if (drawInfo == null) {
                finish();
                return;
            }
            if(drawInfo.getExportDraftInfo().getRoomId()>0){
                paintVariables.setMultiPlayer(true);
            }
            paintView.setPaintVariables(paintVariables);
            paintView.setDrawInfo(drawInfo);
            paintView.setPicture(null);
            drawInfo = null;
            waterMarkView.setVisibility(View.GONE);
        }else if (type == ReplayPaintBundle.ReplayType.PICTURE) {
            paintVariables.setLoadMode(3);
            paintVariables.setMultiPlayer(replayPaintBundle.isMultiPlayer());
            Picture currentPicture = replayPaintBundle.getPicture();
            BaseUser user = replayPaintBundle.getUser();
            paintView.setPaintVariables(paintVariables);
            paintView.setDrawInfo(null);
            paintView.setPicture(currentPicture);

            waterMarkView.setVisibility(View.GONE);
            waterMarkView.setAppName(StringCipher.decrypt(""));
            if (!isAnonymousAuthor) {
                waterMarkView.setAutherName(user.getRealName());
            }else {
                waterMarkView.setAutherName(StringCipher.decrypt(""));
            }
            waterMarkView.setAlpha(0.5f);
            String origin = currentPicture.getFilePath();
            if(!origin.startsWith(StringCipher.decrypt(""))){
                try {
                    origin = UrlResolver.resolve(origin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String baseShort = origin;
            final String cacheFileName = FileHelper.getCachePath(baseShort);
            String cacheFilePath = cacheFileName + StringCipher.decrypt("");
            boolean needDownload = false;
            File cacheFile = new File(cacheFilePath);
            long fileLength = 0L;
            if (cacheFile.exists()) {
                ReplayCache replayCache = DraftDao.getInstance().getReplayCache(cacheFilePath);
                if (replayCache != null) {
                    long length = FileUtils2.getFileSize(cacheFilePath);
                    if (replayCache.getFileLength() != length) {
                        FileHelper.deleteFile(cacheFilePath);
                        needDownload = true;
                    }
                    fileLength = replayCache.getFileLength();
                } else {
                    FileHelper.deleteFile(cacheFilePath);
                    needDownload = true;
                }
            } else {
                needDownload = true;
            }
            if (!needDownload) {
                ReplayCache replayCache = new ReplayCache();
                replayCache.setFilePath(cacheFilePath);
                replayCache.setCreateTime(System.currentTimeMillis() + "");
                replayCache.setFileLength(fileLength);
                DraftDao.getInstance().saveReplayCache(replayCache);
                if (AppState.currentUser == null || !AppState.currentUser.isSelf(user)) {
                    waterMarkView.setVisibility(View.VISIBLE);
                }
                try {
                    PaintDataFiles.appendFooterIfMissing(Md5Util.md5(baseShort)+StringCipher.decrypt(""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                paintView.notifyDownloadEnd(Md5Util.md5(baseShort)+StringCipher.decrypt(""));
                return;
            }
            dismissBaseLoadingDialog();
            loadingDialog = showBaseLoadingDialog(false, true, StringCipher.decrypt(""));
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (retrofitCall != null && !retrofitCall.isCanceled()) {
                        retrofitCall.cancel();
                        retrofitCall = null;
                    }
                    isCancelled=true;
                    finish();
                }
            });

            ReplayActivity activity = this;
            // 子线程下载
            BackgroundExecutor.instance.execute(() ->
                    activity.downloadAndCache((current, total, finished)->onDownloadProgress(current, total, finished), baseShort, cacheFileName, cacheFilePath, user)
            );
            return;
        }
    }
    @Override
    public void initView() {
        backButton = findViewById(R.id.back_btn);
        paintView = findViewById(R.id.replay_paintview);
        clickView=findViewById(R.id.clickview);
        pauseButton = findViewById(R.id.pause_btn);
        playButton = findViewById(R.id.play_btn);
        speedButton = findViewById(R.id.speed_btn);
        normalModeButton = findViewById(R.id.normal_mode);
        strengthenModeButton = findViewById(R.id.strengthen_mode);
        moreButton = findViewById(R.id.replay_more);
        progressBar = (CustomSeekbar) findViewById(R.id.replay_progress);
        progressBar.setEnabled(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        bottomView = findViewById(R.id.replay_bottom_view);
        waterMarkView = findViewById(R.id.watermarkview);

        tintDrawables(pauseButton);
        tintDrawables(playButton);
        tintDrawables(speedButton);
        tintDrawables(normalModeButton);
        tintDrawables(strengthenModeButton);
        tintDrawables(moreButton);
        tintDrawables(backButton);
    }
    @Override
    public void bindListener() {
        backButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        normalModeButton.setOnClickListener(this);
        strengthenModeButton.setOnClickListener(this);
        paintView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        paintView.setOnReplayListener(new ReplayController.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> updateProgress(progress));
            }
            private void updateProgress(int progress) {
                progressBar.setProgress(progress);
            }
            @Override
            public void onComplete() {
                runOnUiThread(() -> {
                    progressBar.setProgress(100);
                    bottomView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                });
               paintView.requestRenderForce();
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
    public void onSaveAlbum() {
        PermissionUtils.requestStorage(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                onPermissionReady();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                PermissionDialogs.requestStoragePermission(
                        mActivity,
                        StringCipher.decrypt(""),321,
                        new PermissionDialogs.PermissionCallback() {

                            @Override
                            public void onPermissionDenied() {
                            }
                        });
            }
        });
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        setHasRequestStoragePermission(perms,true);
        if (requestCode == 321) {
            PermissionDialogs.requestPermissions(this, perms, ResourceHelper.getString(R.string.sd_write_permission_rational));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (AppState.useHardwareAccel)
            paintView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppState.useHardwareAccel) {
            paintView.dispose(true);
            dismissBaseLoadingDialog();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.useHardwareAccel) {
            paintView.onResume();
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        EventDispatcher.getDefault().post(new StringList(perms));
        if(requestCode==321){
            onPermissionReady();
        }
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
    @Override
    public void onExportWithPlatform(int wpId, int exportType, Platform platform, boolean isExportOnly, ExportPictureView3.ExportPictureSizeType exportPictureSizeType, ExportPictureView.ExportCallback.ExportOptions option) {
        exportPicture(true,wpId,exportType,exportPictureSizeType);
    }
    @Override
    public void onExport(int size, ExportPictureView3.ExportPictureSizeType exportPictureSizeType) {
    }

    @Override
    public void onExportWithoutSize(int format) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clickview:
            {
                if(bottomView.getVisibility()==View.VISIBLE){
                    bottomView.setVisibility(View.GONE);
                }else {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.replay_more:
                ReplayController replayManager = paintView.getReplayManager();
                if (replayManager != null) {
                    paintView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            replayManager.pauseReplay();
                        }
                    });
                    float scaleX = replayManager.getDraftWidth();
                    float scaleY = replayManager.getDraftHeight();
                    float maxScale = replayManager.getCanvasScale();
                    float paintViewScale = paintView.getReplayMaxScale();
                    BaseDialogFragment.dismissFragment(getSupportFragmentManager(), StringCipher.decrypt(""));
                    ReplayOptView replayOptView = ReplayOptView.newInstance((int) scaleX, (int) scaleY, (int) (scaleX * maxScale), (int) (maxScale * scaleY), paintViewScale);
                    replayOptView.setListener(this);
                    replayOptView.show(getSupportFragmentManager(), StringCipher.decrypt(""));
                }
                break;
            case R.id.normal_mode:
                normalModeButton.setVisibility(View.GONE);
                strengthenModeButton.setVisibility(View.VISIBLE);
                paintView.setReplayMode(PaintView.REPLAY_MODE.NORMAL);

                break;
            case R.id.strengthen_mode:

                normalModeButton.setVisibility(View.VISIBLE);
                strengthenModeButton.setVisibility(View.GONE);
                paintView.setReplayMode(PaintView.REPLAY_MODE.STRENGTHEN);

                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.pause_btn:
                pauseReplayUi();
                break;
            case R.id.play_btn:
                resumeReplayUi();
                break;
            case R.id.speed_btn:
                speedMultiplier *= 2;
                if (speedMultiplier > maxSpeed) {
                    speedMultiplier = 1;
                }
                paintView.speedReplay(speedMultiplier);
                speedButton.setText(StringCipher.decrypt("") + speedMultiplier);
                break;
            default:
                break;
        }
    }

}
