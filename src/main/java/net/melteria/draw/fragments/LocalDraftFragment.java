package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.CloudSelectFolderActivity;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.adapters.DraftAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.UploadDraftInfo;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.IdGenerator;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import app.util.FileUtils2;

import app.state.AppState;
import app.state.AppConstants;
import app.state.OssUploader;

import event.CalDraftSizeEvent;
import app.event.StringList;

import app.database.DraftImporter;
import app.database.DraftDao;

import theme.ThemeUtils;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class LocalDraftFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public static long lastModifyTime;
    public static String lastDraftPath;
    public static long lastDraftSize;
    private EmptyRecyclerView recyclerView;
    private DraftAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View optLayout, shadowView;
    private TextView exportDraftView,//导出草稿
            moveDraftToView,//移至...
            renameDraftView,//重命名草稿
            deleteDraftView,//删除草稿
            uploadDraftView,//上传草稿
            sendDraftView,//发送草稿给好友
            moveSureView;
    private boolean refreshing = false;
    BaseActivity activity;
    private boolean clickEnabled = true;

    private String exportDir, exportCacheDir, newDraftName;  // 导出草稿参数
    private int sendType = 0;
    private int maxChooseCount = 0;
    private int sourceType = 0;
    private boolean sendAsAttachment = false;  // 是否以附件形式发送草稿
    private Handler handler = new Handler();
    private NoDataAndErrorDataView noDataView;
    private int draftCount;
    private HashMap<String, UploadDraftInfo> uploadTasks = new HashMap<>();

    OssUploader uploadExecutor;
    private boolean firstResume = true;
    private String currentFolderId = "";
    private List<DraftFolderModel> folderStack = new ArrayList<>();
    private List<DraftFolderModel> selectedFolders;
    private List<DrawInfo> selectedDrafts;
    private boolean needReload = true;
    private boolean needResetFolder = false;
    private boolean dataLoaded = false;
    private boolean optTypeApplied = false;
    private int storageType;
    private boolean copyrightProtect;
    private CourseModelParcelable course;
    private int spanCount = 2;
    private boolean fromCloud = false;
    private String lastAccountId;


    public static final Object lock = new Object();

    private void uploadNextDraft(String taskId) {
        UploadDraftInfo taskInfo = uploadTasks.get(taskId);
        if (taskInfo == null) {
            return;
        }
        if (taskInfo.getmUploadIndex() >= taskInfo.getmUploadDrafts().size()) {
            activity.dismissBaseLoadingDialog();
            taskInfo.setUploadingDraft(false);
            uploadTasks.remove(taskId);
            return;
        }

        activity.changeBaseLoadingDialogMessage(String.format(ResourceHelper.getString(R.string.uploading_draft_index), taskInfo.getmUploadIndex() + 1));
        DrawInfo currentDraft = taskInfo.getmUploadDrafts().get(taskInfo.getmUploadIndex());
        List<DrawInfo> singleDrafts = new ArrayList<>();
        singleDrafts.add(currentDraft);

        String generatedName = UUID.randomUUID().toString();
        String targetDir = FileHelper.getSendDir() + File.separator + generatedName;
        String cacheDir = FileHelper.getSendCacheDir() + File.separator + generatedName;
        String draftFileName = String.format(ResourceHelper.getString(R.string.im_send_draft_name), UUID.randomUUID());

        runExport(targetDir, cacheDir, draftFileName, singleDrafts, 3, new LocalDraftFragment$DraftUploadListener(this, taskInfo, singleDrafts, currentDraft, targetDir, draftFileName, taskId, cacheDir), false);
    }

    private boolean startsWithDigit(String fragment) {
        char firstChar = fragment.charAt(0);
        return Character.isDigit(firstChar);
    }

    final void cleanupPaths(String path1, String path2) {
        if (path1 != null) {
            FileUtils2.deletePath(path1);
        }
        if (path2 != null) {
            FileUtils2.deletePath(path2);
        }
    }

    public static LocalDraftFragment newInstance(int type, int maxChooseCount, int sourceType, boolean fromCloud, CourseModelParcelable course, boolean sendAsAttachment, int storageType, boolean copyrightProtect) {
        LocalDraftFragment fragment = new LocalDraftFragment();
        Bundle args = new Bundle();
        args.putInt(StringCipher.decrypt(""), type);
        args.putInt(StringCipher.decrypt(""), maxChooseCount);
        args.putInt(StringCipher.decrypt(""), sourceType);
        args.putBoolean(StringCipher.decrypt(""), fromCloud);
        args.putBoolean(StringCipher.decrypt(""), sendAsAttachment);
        args.putParcelable(StringCipher.decrypt(""), course);
        args.putInt(StringCipher.decrypt(""), storageType);
        args.putBoolean(StringCipher.decrypt(""), copyrightProtect);
        fragment.setArguments(args);
        return fragment;
    }

    private void openFolder(DraftFolderModel folder, boolean isEnter) {
        if (currentFolderId.equals(folder.getId())) {
            return;
        }
        currentFolderId = folder.getId();

        if (isEnter) {
            folderStack.add(folder);
        } else {
            String folderId = folder.getId();
            int foundIndex = -1;

            if (folderId != null) {
                for (int i = 0; i < folderStack.size(); i++) {
                    if (folderId.equals(folderStack.get(i).getId())) {
                        foundIndex = i;
                        break;
                    }
                }
            }

            if (foundIndex != -1) {
                while (folderStack.size() > foundIndex + 1) {
                    folderStack.remove(folderStack.size() - 1);
                }
            }
        }

        adapter.notifyDataSetChanged();
        loadFolder(false, currentFolderId);
    }

    private void exportDrafts(List<DrawInfo> selectedDrafts) {
        ArrayList<DrawInfo> protectedDrafts = new ArrayList<>();
        StringBuilder protectedNames = new StringBuilder();

        for (DrawInfo draft : selectedDrafts) {
            ExportDraftInfoModel.ExportDraftInfo.Builder builder = draft.getExportDraftInfo();
            if (!builder.getIsOpenCopyrightProtection()) {
                protectedDrafts.add(draft);
                continue;
            }
            if (!TextUtils.isEmpty(builder.getTitle())) {
                protectedNames.append(draft.getExportDraftInfo().getTitle());
            } else {
                protectedNames.append(StringCipher.decrypt(""));
            }
            protectedNames.append(StringCipher.decrypt(""));
        }

        String nameString = protectedNames.toString();
        if (!TextUtils.isEmpty(nameString)) {
            nameString = nameString.substring(0, nameString.length() - 1);
            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);

            if (protectedDrafts.isEmpty()) {
                dialogBuilder.setMessage(StringCipher.decrypt(""))
                        .setSureButton(R.string.ok, null).create().show();
            } else {
                dialogBuilder.setMessage(nameString + StringCipher.decrypt(""))
                        .setSureButton(R.string.sure, view -> onExportConfirmed(protectedDrafts, view))
                        .setCancelButton(R.string.cancel, null)
                        .create().show();
            }
        } else {
            showExportDialog(protectedDrafts);
        }
    }

    private void runExport(String targetDir, String cacheDir, String fileName, List<DrawInfo> selectedDrafts, int mode, ExportCallback listener, boolean copyRight) {
        if (mode != 3) {
            activity.showBaseLoadingDialog(false, false, ResourceHelper.getString(mode == 1 ? R.string.exporting_draft : R.string.generating_draft));
        }
        ArrayList<DrawInfo> exportDrafts = new ArrayList<>();

        if (copyRight && copyrightProtect) {
            for (DrawInfo original : selectedDrafts) {
                DrawInfo copy = new DrawInfo();
                copy.setExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.newBuilder(original.getExportDraftInfo().build()));
                ExportDraftInfoModel.ExportDraftInfo.Builder builder = copy.getExportDraftInfo();

                if (!builder.getIsOpenCopyrightProtection() || builder.getMarketSellerId() <= 0) {
                    builder.setIsOpenCopyrightProtection(true);
                    builder.setMarketSellerId(AppState.currentUser.getId());
                    builder.setMarketSellerNick(AppState.currentUser.getNick());
                }
                exportDrafts.add(copy);
            }
        } else {
            exportDrafts.addAll(selectedDrafts);
        }

        DraftImporter.exportDrafts(targetDir, cacheDir, fileName, exportDrafts, new DraftImporter.ExportListener() {

            @Override
            public void onExportResult(List<DrawInfo> exportedDrafts, List<String> errorMessages, int times, String message) {
                if (mode == 1) {
                    if (TextUtils.isEmpty(message)) {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.export_draft_success), ToastHelper.ToastType.SUCCESS);
                    } else {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.export_draft_fail) + message, ToastHelper.ToastType.ERROR);
                    }
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onComplete() {
                if (mode != 3) {
                    activity.dismissBaseLoadingDialog();
                }
                if (listener != null) {
                    listener.onComplete();
                }

                if (mode == 2 || (mode == 3 && sendType == 3)) {
                    Intent intent = new Intent();
                    intent.putExtra(StringCipher.decrypt(""), targetDir + File.separator + fileName);

                    ArrayList<String> titles = new ArrayList<>();
                    ArrayList<String> folderNames = new ArrayList<>();
                    long[] fileSizes = new long[selectedDrafts.size()];
                    int index = 1;

                    for (DrawInfo info : selectedDrafts) {
                        folderNames.add(info.getFolderName());
                        String title = info.getExportDraftInfo().getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = StringCipher.decrypt("") + index;
                        }
                        titles.add(title);
                        fileSizes[index - 1] = info.getExportDraftInfo().getFinalMem();
                        index++;
                    }

                    intent.putStringArrayListExtra(StringCipher.decrypt(""), titles);
                    intent.putStringArrayListExtra(StringCipher.decrypt(""), folderNames);
                    intent.putExtra(StringCipher.decrypt(""), fileSizes);
                    intent.putExtra(StringCipher.decrypt(""), sourceType);

                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }

    private void showExportDialog(List<DrawInfo> selectedDrafts) {
        exportDir = FileHelper.getExportDir();
        exportCacheDir = FileHelper.getExportCacheDir();
        if (exportDir == null) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.view_edit_nick, null);
        CompatibalTextInputLayut layout = view.findViewById(R.id.layout_text);
        layout.setHint(ResourceHelper.getString(R.string.draft_name));

        EditText editText = layout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        ViewGroup.LayoutParams params = editText.getLayoutParams();
        params.height = DensityUtil.dpToPx(60.0F);

        TextView pathTextView = view.findViewById(R.id.exportPathTv);
        pathTextView.setVisibility(View.VISIBLE);
        pathTextView.setText(String.format(ResourceHelper.getString(R.string.draft_export_path), FileHelper.getExportDisplayPath()));

        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.export_draft_to_strori)
                .setMessageView(view)
                .setSureButton(R.string.sure, null)
                .setCancelButton(R.string.cancel, null);

        CommonDialog dialog = dialogBuilder.create();
        dialog.show();

        dialog.getSureTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = editText.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastHelper.showToast(ResourceHelper.getString(R.string.draft_name_cant_empty), ToastHelper.ToastType.ERROR);
                    return;
                }

                newDraftName = input + StringCipher.decrypt("");
                File dirFile = new File(exportDir);
                if (dirFile.exists() && dirFile.isDirectory()) {
                    File[] files = dirFile.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (newDraftName.equals(file.getName())) {
                                ToastHelper.showToast(ResourceHelper.getString(R.string.draft_exist_change_name), ToastHelper.ToastType.ERROR);
                                return;
                            }
                        }
                    }
                }

                dialog.dismiss();
                PermissionUtils.requestStoragePermission(activity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        runExport(exportDir, exportCacheDir, newDraftName, selectedDrafts, 1, null, false);
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        EasyPermissions.requestPermissions(activity, ResourceHelper.getString(R.string.export_draft_perm_rational), 1, deniedPermissions);
                    }
                });
                clearSelection();
            }
        });
    }

    private void resetRootFolder() {
        folderStack.clear();
        DraftFolderModel rootFolder = new DraftFolderModel();
        rootFolder.setId("");
        rootFolder.setStorageId(AppState.currentBrush.label);
        rootFolder.setParentId("");
        rootFolder.setUserId(AppState.currentUser.getId());
        rootFolder.setName(ResourceHelper.getString(R.string.activity_draft));
        folderStack.add(rootFolder);
    }

    final void initUploadExecutor() {
        if (this.uploadExecutor == null) {
            this.uploadExecutor = new OssUploader(4);
        }
    }

    private void loadDrafts(String folderId, Runnable callback) {
        synchronized (lock) {
            try {
                if (!dataLoaded) {
                    dataLoaded = true;
                }
                List<DrawInfo> draftInfos = DraftDao.getInstance().queryDrawInfos(AppState.currentUser.getId(), true, false, folderId);
                List<DraftFolderModel> folders = DraftDao.getInstance().queryDraftFolders(AppState.currentUser.getId(), true, folderId);
                activity.runOnUiThread(() -> onDraftsLoaded(draftInfos, folders, callback));
                return;
            } catch (Exception e) {
                ToastHelper.showToast(ResourceHelper.getString(R.string.load_fail), ToastHelper.ToastType.INFO);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.run();
                    recyclerView.setError();
                }
            });
        }
    }

    private void onExportConfirmed(ArrayList list, View view) {
        exportDrafts(list);
    }

    private void onUploadConfirmed(List drafts, DialogInterface dialog, int which) {
        clearSelection();
        UploadDraftInfo task = new UploadDraftInfo();
        task.setmUploadDrafts(drafts);
        String id = UUID.randomUUID().toString();
        uploadTasks.put(id, task);
        startUpload(id);
    }

    // Compares character by character, treating runs of digits as numbers.
    private int compareNatural(String left, String right, Comparator<Object> collator) {
        int leftLength = left.length();
        int rightLength = right.length();
        final int MIN = leftLength - rightLength <= 0 ? leftLength : rightLength;

        StringBuilder leftNumber = new StringBuilder();
        StringBuilder rightNumber = new StringBuilder();

        for (int i = 0; i < MIN; i++) {
            String leftChar = left.substring(i, i + 1);
            String rightChar = right.substring(i, i + 1);

            if (startsWithDigit(leftChar) && startsWithDigit(rightChar)) {
                leftNumber.append(leftChar);
                rightNumber.append(rightChar);
            } else {
                if (leftNumber.length() != 0 && rightNumber.length() != 0) {
                    if (startsWithDigit(leftChar) || startsWithDigit(rightChar)) {
                        return startsWithDigit(leftChar) ? 1 : -1;
                    }
                    int num1 = Integer.valueOf(leftNumber.toString());
                    int num2 = Integer.valueOf(rightNumber.toString());
                    return num1 - num2;
                }
                int charCompare = collator.compare(leftChar, rightChar);
                if (charCompare != 0) {
                    return charCompare;
                }
            }
        }

        if (leftLength == rightLength && leftNumber.length() != 0 && rightNumber.length() != 0) {
            int num1 = Integer.valueOf(leftNumber.toString());
            int num2 = Integer.valueOf(rightNumber.toString());
            return num1 - num2;
        }

        return Integer.compare(leftLength, rightLength);
    }

    private void reloadIfReady() {
        if (AppState.currentBrush != null) {
            resetRootFolder();
            loadFolder(false, currentFolderId);
        }
    }

    private void updateOptButtons(int selectedCount) {
        int colorResId = selectedCount == 1 ? R.attr.item_text_color : R.attr.time_text_color;
        int color = ThemeUtils.resolveContextAttr(activity, colorResId).data;
        renameDraftView.setTextColor(color);
        renameDraftView.setEnabled(selectedCount == 1);

        int colorResId2 = selectedCount > 0 ? R.attr.item_text_color : R.attr.time_text_color;
        int color2 = ThemeUtils.resolveContextAttr(activity, colorResId2).data;
        exportDraftView.setTextColor(color2);
        moveDraftToView.setTextColor(color2);
        deleteDraftView.setTextColor(color2);
        uploadDraftView.setTextColor(color2);
        sendDraftView.setTextColor(color2);

        exportDraftView.setEnabled(selectedCount > 0);
        moveDraftToView.setEnabled(selectedCount > 0);
        deleteDraftView.setEnabled(selectedCount > 0);
        uploadDraftView.setEnabled(selectedCount > 0);
        sendDraftView.setEnabled(selectedCount > 0);

        String label = selectedCount > 0 ? StringCipher.decrypt("") + selectedCount + StringCipher.decrypt("") : "";
        uploadDraftView.setText(ResourceHelper.getString(R.string.upload) + label);
        sendDraftView.setText(ResourceHelper.getString(R.string.send) + label);
    }


    private void onDraftsLoaded(List drafts, List folders, Runnable callback) {
        if (AppState.currentBrush == null) {
            callback.run();
            return;
        }
        clickEnabled = true;
        adapter.updateData(drafts, folders, false);
        applySavedSort();
        if (needResetFolder) {
            needResetFolder = false;
            resetRootFolder();
        }
        adapter.notifyDataSetChanged();
        callback.run();
        draftCount = (drafts == null ? 0 : drafts.size()) + (folders == null ? 0 : folders.size());
        recyclerView.scrollToPosition(0);

        if (!optTypeApplied) {
            optTypeApplied = true;
            if (sendType == 1) {
                showOptType(DRAFT_OPT_TYPE.SEND);
            } else if (sendType == 2) {
                showOptType(DRAFT_OPT_TYPE.UPLOAD_ALT);
            } else if (sendType == 3) {
                showOptType(DRAFT_OPT_TYPE.UPLOAD);// 显示上传按钮
            } else if (sendType == 4) {
                showOptType(DRAFT_OPT_TYPE.CLOUD_SELECT);
            } else if (sendType == 5) {
                showOptType(DRAFT_OPT_TYPE.WEBVIEW_PICK);
            } else if (sendType == 6) {
                showOptType(DRAFT_OPT_TYPE.SEND_ALT);
            } else if (sendType == 7) {
                showOptType(DRAFT_OPT_TYPE.CUSTOM);// 不显示任何按钮
            } else if (sendType == 8) {
                showOptType(DRAFT_OPT_TYPE.SEND_WITH_ATTACH);
            }
        }
        if ((drafts == null || drafts.size() == 0) && (folders == null || folders.size() == 0)) {
            recyclerView.setEmpty();
        }
    }

    private void applySavedSort() {
        int sortType = AppPreferences.getIntByKey(StringCipher.decrypt(""), DraftActivity.DRAFT_SORT_TYPE.BY_MODIFY_TIME.ordinal());
        if (sortType >= 0 && sortType < DraftActivity.DRAFT_SORT_TYPE.values().length) {
            sortDrafts(DraftActivity.DRAFT_SORT_TYPE.values()[sortType], true, true);
        } else {
            sortDrafts(DraftActivity.DRAFT_SORT_TYPE.BY_MODIFY_TIME, true, true);
        }
    }

    private void finishRefreshing() {
        refreshing = false;
        refreshLayout.finishRefresh();
    }

    private void setOptLayoutVisible(boolean visible) {
        if (optLayout != null) {
            optLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void startUpload(String taskId) {
        UploadDraftInfo taskInfo = uploadTasks.get(taskId);
        if (taskInfo == null || taskInfo.getmUploadDrafts() == null) {
            return;
        }

        activity.showBaseLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                taskInfo.setCancelUpload(true);
                uploadTasks.remove(taskId);
                ToastHelper.showToast(R.string.cancelled, ToastHelper.ToastType.INFO);
            }
        });

        taskInfo.setmUploadIndex(0);
        taskInfo.setUploadingDraft(true);
        taskInfo.setCancelUpload(false);
        uploadNextDraft(taskId);
    }

    final void scheduleNextUpload(String taskId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UploadDraftInfo info = uploadTasks.get(taskId);
                if (info == null || info.isCancelUpload()) {
                    return;
                }
                info.setmUploadIndex(info.getmUploadIndex() + 1);
                uploadNextDraft(taskId);
            }
        }, 1000L);
    }

    private void requestStoragePermission() {
        PermissionUtils.requestStoragePermission(getContext(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadIfReady();
                    }
                }, 500L);
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                recyclerView.setNoWriteReadPermission();
            }
        });
    }

    final void onUploadFailed(String message, UploadDraftInfo taskInfo, String taskId) {
        activity.changeBaseLoadingDialogMessage(String.format(ResourceHelper.getString(R.string.upload_draft_failed), message));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.dismissBaseLoadingDialog();
                taskInfo.setUploadingDraft(false);
                uploadTasks.remove(taskId);
            }
        }, 1000L);
    }

    final void uploadDraftFile(String draftUrl, String draftTitle, String taskId, String coverPath, String draftPath, boolean isMultiUpload, int fileSize) {
        UploadDraftInfo taskInfo = uploadTasks.get(taskId);
        if (taskInfo == null) {
            return;
        }

        int ossType = isMultiUpload ? 7 : 8;
        initUploadExecutor();
        uploadExecutor.uploadAsync(draftUrl, draftTitle, fileSize, ossType,
                new LocalDraftFragment$OssUploadListener(this, taskInfo, taskId, coverPath, draftPath, isMultiUpload));
    }

    final void updateUploadProgress(UploadDraftInfo taskInfo) {
        String indexText = String.format(ResourceHelper.getString(R.string.uploading_draft_index), taskInfo.getmUploadIndex() + 1);
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);

        double totalMb = taskInfo.getTotalLength() / 1024.0 / 1024.0;
        double uploadedMb = (taskInfo.getUploadCoverLength() + taskInfo.getUploadDraftLength()) / 1024.0 / 1024.0;
        String sizeText = String.format(ResourceHelper.getString(R.string.uploading_draft_size),
                formatter.format(totalMb), formatter.format(uploadedMb));

        activity.changeBaseLoadingDialogMessage(indexText + sizeText);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        AppPreferences.setRecentFlag(true);
        handlePermissionResult(perms, true);
        ToastHelper.showToast(R.string.request_permissions_error, ToastHelper.ToastType.WARNING);
    }

    @Override
    protected void beforeCreateView() {
        super.beforeCreateView();
        Bundle arguments = getArguments();
        if (arguments != null) {
            sendType = arguments.getInt(StringCipher.decrypt(""), 0);
            maxChooseCount = arguments.getInt(StringCipher.decrypt(""), 0);
            sourceType = arguments.getInt(StringCipher.decrypt(""), 0);
            fromCloud = arguments.getBoolean(StringCipher.decrypt(""));
            sendAsAttachment = arguments.getBoolean(StringCipher.decrypt(""));
            course = arguments.getParcelable(StringCipher.decrypt(""));
            storageType = arguments.getInt(StringCipher.decrypt(""));
            copyrightProtect = arguments.getBoolean(StringCipher.decrypt(""));
        }
        if (adapter != null) {
            adapter.setCopyrightFilterMode(storageType);
            adapter.setCourseMode(fromCloud, course);
            adapter.setMaxUploadCount(maxChooseCount);
        }
    }

    @Override
    protected void initViews() {
        exportDraftView.setOnClickListener(this);
        moveDraftToView.setOnClickListener(this);
        renameDraftView.setOnClickListener(this);
        deleteDraftView.setOnClickListener(this);
        uploadDraftView.setOnClickListener(this);
        sendDraftView.setOnClickListener(this);
        moveSureView.setOnClickListener(this);
        this.noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                if (LocalDraftFragment.this.noDataView.getCurDataType() == NO_DATA_TYPE.NO_STORAGE_PERMISSION) {
                    PermissionUtils.requestStoragePermission(getContext(), new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            LocalDraftFragment.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LocalDraftFragment.this.loadFolder(true, LocalDraftFragment.this.currentFolderId);
                                }
                            }, 500L);
                        }

                        @Override
                        public void onPermissionDenied(String[] permissions) {
                            PermissionDialogs.requestStoragePermission(LocalDraftFragment.this, StringCipher.decrypt(""), NextStepType.STORAGE.ordinal(), new PermissionDialogs.PermissionCallback() {
                                @Override
                                public void onPermissionDenied() {
                                }
                            });
                        }
                    });
                    return;
                }
                LocalDraftFragment.this.loadFolder(true, LocalDraftFragment.this.currentFolderId);
            }
        });
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LocalDraftFragment.this.loadFolder(false, LocalDraftFragment.this.currentFolderId);
            }
        });
    }

    @Override
    protected void initData() {
        requestStoragePermission();
    }

    @Override
    protected void bindViews(View view) {
        this.recyclerView = view.findViewById(R.id.recylerview);
        this.recyclerView.setItemAnimator(null);

        if (getActivity() != null) {
            spanCount = DeviceUtils.getScreenType(getActivity());
        }
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        this.recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        this.noDataView = view.findViewById(R.id.view_no_data);
        this.recyclerView.setEmptyView(this.noDataView);
        this.optLayout = view.findViewById(R.id.opt_layout);
        this.shadowView = view.findViewById(R.id.shadow_top);
        this.refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        this.refreshLayout.setEnableLoadMore(false);
        this.adapter = new DraftAdapter(this.activity, null, folderStack, 1, spanCount);
        this.adapter.setHasStableIds(true);
        this.adapter.setMaxUploadCount(this.maxChooseCount);
        this.adapter.setCopyrightFilterMode(this.storageType);
        this.adapter.setCourseMode(this.fromCloud, this.course);

        this.adapter.setListener(new DraftAdapter.DraftActionListener() {

            @Override
            public void onFolderTapped(DraftFolderModel folder, boolean zoomIn) {
                LocalDraftFragment.this.openFolder(folder, zoomIn);
            }

            @Override
            public void onFolderLongPressed(DraftFolderModel folder) {
                if (folder != null) {
                    DraftActivity activity = (DraftActivity) LocalDraftFragment.this.getActivity();
                    if (activity != null) {
                        activity.enterSelectMode();
                        if (LocalDraftFragment.this.adapter != null) {
                            LocalDraftFragment.this.adapter.getSelectedFolders().add(folder);
                            LocalDraftFragment.this.adapter.notifyDataSetChanged();
                            LocalDraftFragment.this.updateOptButtons(1);
                        }
                    }
                }
            }

            @Override
            public void onTotalCountChanged(int totalCount) {
            }

            @Override
            public void onFolderRenamed() {
                if (AppPreferences.getIntByKey(StringCipher.decrypt(""), DraftActivity.DRAFT_SORT_TYPE.BY_MODIFY_TIME.ordinal()) == DraftActivity.DRAFT_SORT_TYPE.BY_NAME.ordinal()) {
                    LocalDraftFragment.this.sortDrafts(DraftActivity.DRAFT_SORT_TYPE.BY_NAME, true, false);
                }
                LocalDraftFragment.this.clearSelection();
            }

            @Override
            public void onSelectionChanged(int selectedCount) {
                DraftActivity activity = (DraftActivity) LocalDraftFragment.this.getActivity();
                if (activity != null) {
                    activity.updateSelectAllState(selectedCount == LocalDraftFragment.this.adapter.getItemCount() - 1);
                    LocalDraftFragment.this.updateOptButtons(selectedCount);
                }
            }

            @Override
            public void onDraftLongPressed(DrawInfo draft) {
                if (draft != null) {
                    DraftActivity activity = (DraftActivity) LocalDraftFragment.this.getActivity();
                    if (activity != null) {
                        activity.enterSelectMode();
                        if (LocalDraftFragment.this.adapter != null) {
                            LocalDraftFragment.this.adapter.getSelectedDrafts().add(draft);
                            LocalDraftFragment.this.adapter.notifyDataSetChanged();
                            LocalDraftFragment.this.updateOptButtons(1);
                        }
                    }
                }
            }

            @Override
            public void onDraftRenamed() {
                if (AppPreferences.getIntByKey(StringCipher.decrypt(""), DraftActivity.DRAFT_SORT_TYPE.BY_MODIFY_TIME.ordinal()) == DraftActivity.DRAFT_SORT_TYPE.BY_NAME.ordinal()) {
                    LocalDraftFragment.this.sortDrafts(DraftActivity.DRAFT_SORT_TYPE.BY_NAME, false, true);
                }
                LocalDraftFragment.this.clearSelection();
            }
        });
        this.recyclerView.setAdapter((RecyclerView.Adapter) this.adapter);
        this.noDataView.setVisibility(View.GONE);
        this.exportDraftView = view.findViewById(R.id.export_draft);
        this.moveDraftToView = view.findViewById(R.id.move_draft_to);
        this.renameDraftView = view.findViewById(R.id.rename_draft);
        this.deleteDraftView = view.findViewById(R.id.delete_draft);
        this.uploadDraftView = view.findViewById(R.id.upload_draft);
        this.sendDraftView = view.findViewById(R.id.send_draft);
        this.moveSureView = view.findViewById(R.id.move_draft_sure);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_local_draft, viewGroup, false);
    }

    @AfterPermissionGranted(654)
    public void initCurStorage() {
        EventDispatcher.getInstance().post(new StringList(Arrays.asList(PermissionUtils.storagePermissions)));
    }

    public void exportSelected() {
        if (this.adapter != null) {
            runExport(exportDir, exportCacheDir, newDraftName, this.adapter.getSelectedDrafts(), 1, null, false);
        }
    }

    public String getCurrentFolderId() {
        return this.currentFolderId;
    }

    public void clearSelection() {
        DraftActivity draftActivity = (DraftActivity) getActivity();
        if (draftActivity != null) {
            draftActivity.exitSelectMode();
            setOptLayoutVisible(false);
            if (this.adapter != null && this.adapter.getOptType() != DRAFT_OPT_TYPE.NONE) {
                this.adapter.setOptType(DRAFT_OPT_TYPE.NONE);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void loadFolder(boolean showLoading, String folderId) {
        if (this.refreshing) {
            return;
        }
        this.refreshing = true;
        if (showLoading) {
            this.noDataView.showType(NO_DATA_TYPE.LOADING);
        } else {
            this.noDataView.showType(NO_DATA_TYPE.NORMAL);
        }
        final Runnable onFinished = () -> finishRefreshing();

        if (this.needReload) {
            this.needReload = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (runningCount.get() >= 1) {
                        return;
                    }
                    runningCount.addAndGet(1);
                    AppState.currentBrush.calculateSize();
                    EventDispatcher.getInstance().post(new CalDraftSizeEvent());
                    runningCount.addAndGet(-1);
                }
            }).start();
        }
        this.clickEnabled = false;
        new Thread(() -> loadDrafts(folderId, onFinished)).start();
    }

    public static AtomicInteger runningCount = new AtomicInteger(0);

    @Override
    public void onPermissionsGranted(final int requestCode, @NonNull final List<String> perms) {
        EventDispatcher.getInstance().post(new StringList(perms));
        AppPreferences.setRecentFlag(false);
        if (requestCode == NextStepType.STORAGE.ordinal()) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (AppState.currentBrush != null) {
                                reloadIfReady();
                            } else {
                                EventDispatcher.getInstance().post(new StringList(perms));
                                reloadIfReady();
                            }
                        }
                    },
                    500);

        } else {
            ToastHelper.showToast(R.string.request_permissions_success, ToastHelper.ToastType.SUCCESS);
        }
    }

    public void insertDrafts(List<DrawInfo> drafts) {
        if (this.adapter != null) {
            this.adapter.addDrafts(drafts);
        } else {
            initData();
        }
    }

    public void showOptType(DRAFT_OPT_TYPE optType) {
        setOptLayoutVisible(true);
        this.exportDraftView.setVisibility(View.GONE);
        this.moveDraftToView.setVisibility(View.GONE);
        this.renameDraftView.setVisibility(View.GONE);
        this.deleteDraftView.setVisibility(View.GONE);
        this.uploadDraftView.setVisibility(View.GONE);
        this.sendDraftView.setVisibility(View.GONE);
        this.moveSureView.setVisibility(View.GONE);
        updateOptButtons(0);
        DraftActivity draftActivity = (DraftActivity) getActivity();
        if (optType == DRAFT_OPT_TYPE.SELECT) {
            this.exportDraftView.setVisibility(View.VISIBLE);
            this.moveDraftToView.setVisibility(View.VISIBLE);
            this.renameDraftView.setVisibility(View.VISIBLE);
            this.deleteDraftView.setVisibility(View.VISIBLE);
        } else if (optType == DRAFT_OPT_TYPE.DELETE) {
            this.deleteDraftView.setVisibility(View.VISIBLE);
        } else if (optType == DRAFT_OPT_TYPE.SEND || optType == DRAFT_OPT_TYPE.CLOUD_SELECT
                || optType == DRAFT_OPT_TYPE.WEBVIEW_PICK || optType == DRAFT_OPT_TYPE.SEND_ALT) {
            this.sendDraftView.setVisibility(View.VISIBLE);
        } else if (optType == DRAFT_OPT_TYPE.SEND_WITH_ATTACH) {
            this.sendDraftView.setVisibility(View.VISIBLE);
        } else if (optType == DRAFT_OPT_TYPE.UPLOAD_ONLY || optType == DRAFT_OPT_TYPE.UPLOAD_ALT || optType == DRAFT_OPT_TYPE.UPLOAD) {
            this.uploadDraftView.setVisibility(View.VISIBLE);
            if (optType == DRAFT_OPT_TYPE.UPLOAD_ONLY && draftActivity != null) {
                draftActivity.headerActionView.setVisibility(View.GONE);
            }
        } else if (optType == DRAFT_OPT_TYPE.MOVE) {
            if (draftActivity != null) {
                draftActivity.headerActionView.setVisibility(View.GONE);
            }
            this.moveSureView.setVisibility(View.VISIBLE);
        }
        if (this.adapter != null) {
            this.adapter.setOptType(optType);
            this.adapter.setCopyrightFilterMode(this.storageType);
            this.adapter.clearSelection(false);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void refreshDraft(DrawInfo drawInfo) {
        if (AppState.currentBrush == null) {
            return;
        }
        if (this.adapter != null) {
            int pos = this.adapter.replaceDraft(drawInfo);
            if (pos != -1) {
                this.adapter.notifyItemChanged(0);
                this.adapter.notifyItemChanged(pos + 1);
            }
        }
    }

    public void setAllSelected(boolean select) {
        if (this.adapter != null) {
            if (select) {
                this.adapter.clearSelection(true);
            } else {
                this.adapter.reloadVisibleItems();
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    public void showCreateFolderDialog() {
        if (AppState.currentBrush == null) {
            return;
        }
        DraftActivity draftActivity = (DraftActivity) getActivity();
        if (draftActivity != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(draftActivity);
            View customView = LayoutInflater.from(draftActivity).inflate(R.layout.create_draft_folder_layout, null);
            final EditText folderNameEditText = customView.findViewById(R.id.folder_name_et);
            builder.setMessageView(customView)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(folderNameEditText.getText().toString())) {
                                DraftFolderModel draftFolderModel = new DraftFolderModel();
                                draftFolderModel.setId(IdGenerator.generate());
                                draftFolderModel.setParentId(LocalDraftFragment.this.currentFolderId);
                                draftFolderModel.setName(folderNameEditText.getText().toString());
                                long currentTimeMillis = System.currentTimeMillis();
                                draftFolderModel.setCreateTime(currentTimeMillis);
                                draftFolderModel.setModifyTime(currentTimeMillis);
                                draftFolderModel.setUserId(AppState.currentUser.getId());
                                draftFolderModel.setStorageId(AppState.currentBrush.label);
                                if (DraftDao.getInstance().saveDraftFolder(draftFolderModel)) {
                                    DraftDao.getInstance().listDraftFolders();
                                    LocalDraftFragment.this.addFolder(draftFolderModel);
                                }
                            }
                        }
                    })
                    .setContentPadded(false).setCancelButton(R.string.cancel, (View.OnClickListener) null)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false).create().show();
        }
    }

    public void sortDrafts(DraftActivity.DRAFT_SORT_TYPE draftSortType, boolean sortFolders, boolean sortDrafts) {
        if (!sortFolders && !sortDrafts) {
            return;
        }
        try {
            if (this.adapter != null) {
                List<DrawInfo> drafts = this.adapter.getDrafts();
                List<DraftFolderModel> folders = this.adapter.getFolders();
                if (draftSortType == DraftActivity.DRAFT_SORT_TYPE.BY_MODIFY_TIME) {
                    if (sortDrafts && drafts != null && !drafts.isEmpty()) {
                        Collections.sort(drafts, new Comparator<DrawInfo>() {
                            @Override
                            public int compare(DrawInfo d1, DrawInfo d2) {
                                try {
                                    long draftTime1 = d1.getExportDraftInfo().getModifyTime();
                                    long draftTime2 = d2.getExportDraftInfo().getModifyTime();
                                    return LocalDraftFragment.this.compareTime(draftTime1, draftTime2);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                    if (sortFolders && folders != null && !folders.isEmpty()) {
                        Collections.sort(folders, new Comparator<DraftFolderModel>() {
                            @Override
                            public int compare(DraftFolderModel d1, DraftFolderModel d2) {
                                try {
                                    long folderTime1 = d1.getModifyTime();
                                    long folderTime2 = d2.getModifyTime();
                                    return LocalDraftFragment.this.compareTime(folderTime1, folderTime2);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                } else if (draftSortType == DraftActivity.DRAFT_SORT_TYPE.NONE) {
                } else {
                    // 使用指定的比较器进行排序
                    final Collator collator = Collator.getInstance(Locale.CHINA);
                    if (sortDrafts && drafts != null && !drafts.isEmpty()) {
                        Collections.sort(drafts, new Comparator<DrawInfo>() {
                            @Override
                            public int compare(DrawInfo d1, DrawInfo d2) {
                                try {
                                    String title1 = d1.getExportDraftInfo().getTitle();
                                    String title2 = d2.getExportDraftInfo().getTitle();
                                    return LocalDraftFragment.this.compareNatural(title1, title2, collator);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                    if (sortFolders && folders != null && !folders.isEmpty()) {
                        Collections.sort(folders, new Comparator<DraftFolderModel>() {
                            @Override
                            public int compare(DraftFolderModel d1, DraftFolderModel d2) {
                                try {
                                    String title1 = d1.getName();
                                    String title2 = d2.getName();
                                    return LocalDraftFragment.this.compareNatural(title1, title2, collator);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                }
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    private int compareTime(long a, long b) {
        if (a < b) {
            return 1;
        } else if (a > b) {
            return -1;
        } else {
            return 0;
        }
    }

    public boolean refreshIfChanged() {
        if (AppState.currentBrush == null) {
            return false;
        }
        int count = DraftDao.getInstance().countDraftItems(AppState.currentUser.getId(), true, false, currentFolderId);
        if (count != draftCount) {
            refreshLayout.autoRefresh();
            draftCount = count;
            return true;
        }
        return false;
    }

    @Override
    protected void onThemeChanged(Resources.Theme curTheme, int themeResId) {
    }

    public boolean handleBack() {
        if (folderStack.size() > 1) {
            if (!refreshing) {
                openFolder(folderStack.get(folderStack.size() - 2), false);
            }
            return true;
        }
        if (adapter != null && adapter.getOptType() == DRAFT_OPT_TYPE.SELECT) {
            clearSelection();
            return true;
        }
        return false;
    }

    public void addFolder(DraftFolderModel folder) {
        if (adapter != null && folder != null) {
            List<DraftFolderModel> list = new ArrayList<>();
            list.add(folder);
            adapter.addFolders(list);
            draftCount++;
            applySavedSort();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalDraftSize(CalDraftSizeEvent event) {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (!this.clickEnabled) {
            return;
        }
        if (this.adapter == null) {
            return;
        }
        List<DrawInfo> drafts;
        if (v.getId() != R.id.move_draft_sure) {
            drafts = this.adapter.getSelectedDrafts();
            final List<DraftFolderModel> folders = this.adapter.getSelectedFolders();
            if (drafts.size() + folders.size() == 0) {
                ToastHelper.showToast(ResourceHelper.getString(R.string.not_choose_any_draft), ToastHelper.ToastType.WARNING);
                return;
            }
            if (folders.size() > 0) {
                if (v.getId() == R.id.export_draft || v.getId() == R.id.upload_draft || v.getId() == R.id.send_draft) {
                    new CommonDialog.Builder(getActivity()).setMessage(R.string.not_support_folder).setCancelable(true).setCanceledOnTouchOutside(true).setCancelButton(R.string.ok, (View.OnClickListener) null).create().show();
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.delete_draft:
                    new CommonDialog.Builder(getActivity()).setMessage(R.string.put_recycle_bin_hint).setMessageGravity(Gravity.CENTER).setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (DraftDao.getInstance().markDrawInfosDeleted(drafts)) {
                                LocalDraftFragment.this.draftCount -= drafts.size();
                                LocalDraftFragment.this.adapter.removeSelectedDrafts();
                            }
                            if (DraftDao.getInstance().markDraftFoldersDeleted(folders)) {
                                LocalDraftFragment.this.draftCount -= folders.size();
                                LocalDraftFragment.this.adapter.removeSelectedFolders();
                            }
                            LocalDraftFragment.this.clearSelection();
                        }
                    }).setCancelButton(R.string.cancel, (View.OnClickListener) null).create().show();
                    return;
                case R.id.export_draft:
                    exportDrafts(drafts);
                    return;
                case R.id.move_draft_to:
                    this.selectedDrafts = new ArrayList<>(this.adapter.getSelectedDrafts());
                    this.selectedFolders = new ArrayList<>(this.adapter.getSelectedFolders());
                    showOptType(DRAFT_OPT_TYPE.MOVE);
                    this.recyclerView.scrollToPosition(0);
                    return;
                case R.id.rename_draft:
                    if (this.adapter != null) {
                        int totalCount = this.adapter.getSelectedFolders().size() + this.adapter.getSelectedDrafts().size();
                        if (totalCount == 1) {
                            if (this.adapter.getSelectedFolders().size() == 1) {
                                this.adapter.showRenameFolderDialog(this.adapter.getSelectedFolders().get(0));
                                return;
                            } else if (this.adapter.getSelectedDrafts().size() == 1) {
                                this.adapter.showRenameDraftDialog(this.adapter.getSelectedDrafts().get(0));
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    }
                    return;
                case R.id.send_draft:
                    if (this.adapter.getOptType() == DRAFT_OPT_TYPE.SEND) {
                        runExport(FileHelper.getSendDir(), FileHelper.getSendCacheDir(), String.format(ResourceHelper.getString(R.string.im_send_draft_name), AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis()), drafts, 2, null, false);
                        return;
                    } else if (this.adapter.getOptType() == DRAFT_OPT_TYPE.CLOUD_SELECT) {
                        if (this.maxChooseCount > 0 && drafts.size() > this.maxChooseCount) {
                            ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.max_choose_draft), Integer.valueOf(this.maxChooseCount)));
                            return;
                        }
                        CloudSelectFolderActivity.selectedDrawInfos = new ArrayList<>(drafts);
                        CloudSelectFolderActivity.start(this.activity, 3);
                        this.activity.finish();
                        return;
                    } else if (this.adapter.getOptType() == DRAFT_OPT_TYPE.WEBVIEW_PICK) {
                        if (this.maxChooseCount > 0 && drafts.size() > this.maxChooseCount) {
                            ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.max_choose_draft), Integer.valueOf(this.maxChooseCount)));
                            return;
                        }
                        WebViewActivity.pickedDrafts = new ArrayList<>(drafts);
                        this.activity.setResult(Activity.RESULT_OK);
                        this.activity.finish();
                        return;
                    } else if (this.adapter.getOptType() == DRAFT_OPT_TYPE.SEND_ALT) {
                        if (this.maxChooseCount > 0 && drafts.size() > this.maxChooseCount) {
                            ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.max_choose_draft), Integer.valueOf(this.maxChooseCount)));
                            return;
                        }
                        runExport(FileHelper.getSendDir(), FileHelper.getSendCacheDir(), String.format(ResourceHelper.getString(R.string.im_send_draft_name), AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis()), drafts, 2, null, false);
                        return;
                    } else if (this.adapter.getOptType() == DRAFT_OPT_TYPE.SEND_WITH_ATTACH) {
                        if (this.maxChooseCount > 0 && drafts.size() > this.maxChooseCount) {
                            ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.max_choose_draft), Integer.valueOf(this.maxChooseCount)));
                            return;
                        } else {
                            if (this.sendAsAttachment) {
                                runExport(FileHelper.getSendDir(), FileHelper.getSendCacheDir(), String.format(ResourceHelper.getString(R.string.im_send_draft_name), AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis()), drafts, 2, null, true);
                                return;
                            }
                            WebViewActivity.pickedDrafts = new ArrayList<>(drafts);
                            Intent intent = new Intent();
                            intent.putExtra(StringCipher.decrypt(""), "");
                            this.activity.setResult(Activity.RESULT_OK, intent);
                            this.activity.finish();
                            return;
                        }
                    } else {
                        return;
                    }
                case R.id.upload_draft:
                    if (this.sendType == 2 || this.sendType == 3) {
                        runExport(FileHelper.getSendDir(), FileHelper.getSendCacheDir(), String.format(ResourceHelper.getString(R.string.im_send_draft_name), AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis()), drafts, 2, null, true);
                        return;
                    } else {
                        new AlertDialog.Builder(this.activity).setTitle(R.string.hint).setCancelable(true).setMessage(R.string.sure_upload_drafts).setPositiveButton(R.string.sure, (dialog, which) -> onUploadConfirmed(drafts, dialog, which)).setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null).create().show();
                        return;
                    }
            }
        } else {
            List<DraftFolderModel> folders2 = new ArrayList<>();
            List<DraftFolderModel> list3 = this.selectedFolders;
            if (list3 != null) {
                for (DraftFolderModel f : list3) {
                    String parentFolderId = f.getId();
                    if (parentFolderId != null) {
                        boolean inList2 = false;
                        Iterator<DraftFolderModel> it2 = this.folderStack.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                DraftFolderModel folder3 = it2.next();
                                if (parentFolderId.equals(folder3.getId())) {
                                    inList2 = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (!inList2) {
                            folders2.add(f);
                        }
                    }
                }
            }
            if (DraftDao.getInstance().moveDraftsToFolder(folders2, this.selectedDrafts, this.currentFolderId)) {
                List<DrawInfo> list4 = this.selectedDrafts;
                if (list4 != null) {
                    for (DrawInfo d : list4) {
                        d.getExportDraftInfo().setParentFolderId(this.currentFolderId);
                    }
                }
                for (DraftFolderModel folder4 : folders2) {
                    folder4.setParentId(this.currentFolderId);
                }
                clearSelection();
                loadFolder(false, currentFolderId);
            }
            this.selectedFolders = null;
            this.selectedDrafts = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppState.currentBrush == null) return;
        lastAccountId = AppState.currentBrush.label;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hideActivityPermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.settingsOpened) {
            requestStoragePermission();
            AppConstants.settingsOpened = false;
            return;
        } else if (!firstResume && AppState.currentBrush != null) {
            if (!AppState.currentBrush.label.equals(lastAccountId)) {
                needReload = true;
                needResetFolder = true;
                currentFolderId = "";
                refreshLayout.autoRefresh();
            } else if (!refreshIfChanged() && lastDraftPath != null) {
                final DrawInfo drawInfo = DraftDao.getInstance().queryDrawInfo(lastDraftPath, true, AppState.currentUser.getId());
                if (drawInfo != null && drawInfo.getExportDraftInfo().getModifyTime() != lastModifyTime) {
                    Handler handler = new Handler();
                    long newDraftSize = FileUtils2.getPathSize(drawInfo.getFolderPath());
                    AppState.currentBrush.usedBytes += newDraftSize - lastDraftSize;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshDraft(drawInfo);
                        }
                    }, 200);

                }
            }
        }
        firstResume = false;
        lastDraftPath = null;
        lastModifyTime = 0L;
    }

    interface ExportCallback {
        void onComplete();
        void onSuccess();
    }
}
