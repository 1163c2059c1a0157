package net.melteria.draw.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.FileMessage;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.TopBar;

import util.common.DensityUtil;

import app.event.BoolPair;
import app.event.BrushDraftOpenEvent;
import app.event.FlaggedText;
import app.event.ImMessageEntry;
import app.event.StringList;

import app.im.DownloadTracker;

import app.database.DraftImporter;

import app.resource.BrushArchive;
import resource.BrushManager;

import theme.DrawableFactory;

import app.callback.ValueListener;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class DraftImportActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public static FileMessage pendingDraft;

    @BindView(R.id.rl_top_content)
    TopBar rl_top_content;

    private FileMessage draftItem;

    @BindView(R.id.opt_btn)
    Button opt_btn;

    @BindView(R.id.draft_name)
    TextView draft_name;

    private String filePath;
    private String fileSizeText;
    private int actionState;
    private int sourceType;
    private String fileKind;
    private String fileName;
    private boolean running = false;

    private boolean messageSent = false;

    private void importDraft() {
        if (running) {
            return;
        }
        running = true;

        if (fileKind.equals(StringCipher.decrypt(""))) {
            showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.importing));

            DraftImporter.runImport(true, null, filePath, FileHelper.getDownloadDir(), new DraftImporter.ExportListener() {
                @Override
                public void onResult(List<DrawInfo> drawInfos, List<String> names, int needPayFailCount, String needPayFailContent) {
                    if (needPayFailCount == 0) {
                        ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.import_draft_success), drawInfos.size()), ToastHelper.ToastType.SUCCESS);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String strInfo = String.format(ResourceHelper.getString(R.string.import_draft_fail_info), drawInfos.size(), needPayFailCount, needPayFailContent);
                                new AlertDialog.Builder(DraftImportActivity.this)
                                        .setCancelable(false)
                                        .setTitle(ResourceHelper.getString(R.string.hint))
                                        .setMessage(strInfo)
                                        .setPositiveButton(ResourceHelper.getString(R.string.ok), (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                        .create().show();
                            }
                        });
                    }

                    EventBus.getDefault().post(new BoolPair(true));
                }

                @Override
                public void onComplete() {
                    running = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissBaseLoadingDialog();
                        }
                    });
                }
            }, "", true);
        } else if (fileKind.equals(StringCipher.decrypt("")) || fileKind.equals(StringCipher.decrypt(""))) {
            String brushName = null;
            File file = new File(filePath);
            if (file.exists()) {
                String fileName = file.getName();
                if (!TextUtils.isEmpty(fileName)) {
                    String brushFileName = FileHelper.getBrushFileName(fileName);
                    if (!TextUtils.isEmpty(brushFileName)) {
                        brushName = brushFileName;
                    }
                }
            }
            boolean isPermeated = AppPreferences.getBooleanByKey(StringCipher.decrypt(""), false);
            if (isPermeated) {
                openBrushPackage(brushName);
            } else {
                BrushManager.getInstance().importLocalPackages(1, new OpenCallback(this, brushName));
            }

            running = false;
        } else {
            running = false;

            new AlertDialog.Builder(this).setTitle(R.string.hint)
                    .setMessage(R.string.not_support_file)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
        }
    }

    final void openBrushPackage(String brushName) {
        PermissionDialogs.showBrushPackageDialog(this, new PermissionDialogs.BrushPackageListener() {
            @Override
            public void onBrushSelected(BrushPackage brushPackage) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onBrushConfirmed(BrushPackage brushPackage, boolean importTc, boolean importGuji) {
                BrushArchive brushArchive = new BrushArchive();
                brushArchive.importBrushes(DraftImportActivity.this, null, filePath, null, brushPackage, false, importTc, true, null, null);
            }
        }, 2, brushName);
    }

    private void startDownload() {
        updateOptButton(2, 0);
        draftItem.downloadFile();
    }

    public static void start(Context context, FileMessage item, int type) {
        Intent intent = new Intent(context, DraftImportActivity.class);
        intent.putExtra(StringCipher.decrypt(""), type);
        pendingDraft = item;
        context.startActivity(intent);
    }

    private void performAction() {
        if (draftItem != null) {
            if (actionState == 1) {
                startDownload();
            } else if (actionState == 3) {
                importDraft();
            }
        }
    }

    private void updateOptButton(int state, int count) {
        actionState = state;

        if (state == 1) {
            opt_btn.setText(String.format(ResourceHelper.getString(R.string.draft_download), fileSizeText));
        } else if (state == 2) {
            opt_btn.setText(String.format(ResourceHelper.getString(R.string.draft_downloading), count, fileSizeText));
        } else if (state == 3) {
            if (fileKind.equals(StringCipher.decrypt(""))) {
                opt_btn.setText(ResourceHelper.getString(R.string.draft_import));
            } else {
                opt_btn.setText(ResourceHelper.getString(R.string.import_brush));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showToastRes(R.string.permission_authorize_fail, ToastHelper.ToastType.WARNING);
    }

    @Override
    protected void bindListener() {
        opt_btn.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            sourceType = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
        }

        if (pendingDraft != null) {
            draftItem = pendingDraft;
            pendingDraft = null;
            V2TIMMessage msg = draftItem.getMessage();
            V2TIMFileElem fElem = BaseChatMessage.getFileElem(msg);

            String[] strs = fElem.getFileName().split(StringCipher.decrypt(""));
            fileName = strs[strs.length - 1];
            filePath = FileHelper.getDraftDir() + File.separator + fileName;
            fileSizeText = FileHelper.formatFileSize(fElem.getFileSize());

            draft_name.setText(fileName);

            if (fElem.getNextElem() != null && fElem.getNextElem() instanceof V2TIMCustomElem) {
                V2TIMCustomElem c = (V2TIMCustomElem) fElem.getNextElem();
                fileKind = new String(c.getExtension());
            } else {
                fileKind = StringCipher.decrypt("");
            }

            File f = new File(filePath);
            if (DownloadTracker.getInstance().isDownloading(msg.getMsgID())) {
                updateOptButton(2, DownloadTracker.getInstance().getProgress(msg.getMsgID()));
            } else if (f.exists() && f.length() == fElem.getFileSize()) {
                updateOptButton(3, 100);
            } else {
                updateOptButton(1, 0);
            }

            rl_top_content.setTitle(ResourceHelper.getString(StringCipher.decrypt("").equals(fileKind) ? R.string.draft_info : R.string.brush_info));
        }
    }

    @Override
    protected void initView() {
        rl_top_content.setNavigationClickListener(null);
        opt_btn.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0F), ThemeHelper.getAccentColor(this)));
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));

        if (requestCode == NextStepType.STORAGE.ordinal()) {
            performAction();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.opt_btn) {
            PermissionUtils.requestStoragePermissions(mActivity, new PermissionUtils.PermissionCallback() {

                @Override
                public void onPermissionDenied(String[] deniedPermissions) {
                    PermissionDialogs.requestStoragePermission(mActivity, StringCipher.decrypt(""), NextStepType.STORAGE.ordinal(), null);
                }

                @Override
                public void onPermissionGranted() {
                    performAction();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(FlaggedText event) {
        if (draftItem != null && event.value.equals(draftItem.getMessage().getMsgID())) {
            if (event.flag) {
                if (event.code >= 100) {
                    updateOptButton(3, event.code);
                } else {
                    updateOptButton(2, event.code);
                }
            } else {
                updateOptButton(1, event.code);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    private class OpenCallback implements ValueListener {
        final DraftImportActivity activity;
        final String brushName;

        OpenCallback(DraftImportActivity activity, String brushName) {
            this.activity = activity;
            this.brushName = brushName;
        }

        @Override
        public void onValue(int value) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new RetryOpenRunnable(this));
            }
        }
    }

    private class RetryOpenRunnable implements Runnable {
        final OpenCallback owner;

        RetryOpenRunnable(OpenCallback callback) {
            this.owner = callback;
        }

        @Override
        public void run() {
            owner.activity.dismissBaseLoadingDialog();
            owner.activity.openBrushPackage(owner.brushName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void preSendBrushDraftOpenMessage(BrushDraftOpenEvent event) {
        if (draftItem != null && !draftItem.isSelf() && !messageSent && sourceType == 1) {
            EventBus.getDefault().post(
                    new ImMessageEntry(!StringCipher.decrypt("").equals(fileKind) ? 1 : 0,
                            TextUtils.isEmpty(fileName) ? "" : fileName,
                            draftItem.getMessage()));
            messageSent = true;
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draft_import);
        EventBus.getDefault().register(this);
    }
}
