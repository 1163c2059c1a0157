package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.TextIntroActivity;
import net.melteria.draw.adapters.DraftAdapter2;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.UploadDraftInfo;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.IdGenerator;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

import app.util.FileUtils2;

import util.common.DensityUtil;

import app.collect.LoginGuard;

import app.state.AppConstants;
import app.state.AppState;
import app.state.OssUploader;

import event.CalDraftSizeEvent;
import app.event.StringList;
import app.event.BoolPair;
import event.LoadDraftEvent;
import app.event.IndexHolder;
import event.DraftInitEvent;

import app.database.DraftImporter;
import app.database.DraftDao;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;

import theme.ThemeUtils;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class LocalDraft2Fragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private View tipsBackground;
    private ImageView closeButton;
    private TextView tipsText;
    private DraftAdapter2 draftAdapter;

    private ThemeSwitcher.ThemeBuilder themeHelper;
    private MainFragment mainFragment;
    private String lastUserId;
    private boolean firstResume = true;
    private boolean refreshing = false;
    private boolean loaded = true;
    private boolean needLoad = true;
    private boolean needDefaultFolder = false;
    private boolean mainFragmentNotified = false;
    private boolean needDbRefresh = false;
    private boolean initialized = false;
    private int spanCount = 2;
    private int draftCount;
    private int sourceType = 0;
    private int protectedDraftCount = 0;
    private int draftMode = 0;

    BaseActivity activity;
    private Handler handler = new Handler();
    private HashMap<String, UploadDraftInfo> uploadingDrafts = new HashMap<>();
    OssUploader draftUploader;

    private String currentFolderId = "";
    private List<DraftFolderModel> folderStack = new ArrayList<>();

    private RecyclerView folderPathRecycler;
    private FolderPathAdapter folderPathAdapter;

    private List<DrawInfo> moveDrafts;
    private List<DraftFolderModel> moveFolders;

    private String exportDir;
    private String exportRootDir;
    private String exportName;
    public static boolean draftsInitialized = false;
    public static long editingDraftModifyTime = 0;
    public static String editingDraftFolder = null;
    public static long editingDraftSize;

    private Thread createLoadThread() {
        return new Thread(this::doLoad);
    }

    private void exportDrafts(List<DrawInfo> drafts) {
        ArrayList<DrawInfo> items = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (DrawInfo item : drafts) {
            ExportDraftInfoModel.ExportDraftInfo.Builder builder = item.getExportDraftInfo();
            if (!builder.getIsOpenCopyrightProtection()) {
                items.add(item);
            } else {
                if (!TextUtils.isEmpty(builder.getTitle())) {
                    names.append(item.getExportDraftInfo().getTitle());
                } else {
                    names.append(StringCipher.decrypt(""));
                }
                names.append(StringCipher.decrypt(""));
            }
        }

        String tips = names.toString();
        if (!TextUtils.isEmpty(tips)) {
            tips = tips.substring(0, tips.length() - 1);
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            if (items.isEmpty()) {
                builder.setMessage(StringCipher.decrypt(""))
                        .setSureButton(R.string.ok, null)
                        .create()
                        .show();
            } else {
                builder.setMessage(tips + StringCipher.decrypt(""))
                        .setSureButton(R.string.sure, view -> onExportConfirmed(items, view))
                        .setCancelButton(R.string.cancel, null)
                        .create()
                        .show();
            }
        } else {
            showExportDialog(items);
        }
    }

    final void uploadDraftFile(String draftFolder, String cacheDir, String exportName,
                               String zipName, String coverUrl, boolean shared, int version) {
        UploadDraftInfo uploadInfo = uploadingDrafts.get(exportName);
        if (uploadInfo == null) return;
        initDraftUploader();
        draftUploader.uploadAsync(draftFolder, cacheDir, version, shared ? 7 : 8,
                new LocalDraft2Fragment$CoverAndDraftUploadListener(this, uploadInfo, exportName, zipName, coverUrl, shared));
    }

    final void updateUploadProgress(UploadDraftInfo uploadInfo) {
        String message = String.format(ResourceHelper.getString(R.string.uploading_draft_index),
                uploadInfo.getmUploadIndex() + 1);
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        double totalLength = uploadInfo.getTotalLength();
        double uploadedSize = uploadInfo.getUploadDraftLength() + uploadInfo.getUploadCoverLength();
        String sizeInfo = String.format(ResourceHelper.getString(R.string.uploading_draft_size),
                numberFormat.format(totalLength / 1024 / 1024),
                numberFormat.format(uploadedSize / 1024 / 1024));
        activity.changeBaseLoadingDialogMessage(message + sizeInfo);
    }

    final void deleteFiles(String draftFolder, String zipName) {
        if (draftFolder != null) FileUtils2.deleteFile(draftFolder);
        if (zipName != null) FileUtils2.deleteFile(zipName);
    }

    private void checkStoragePermission() {
        PermissionUtils.requestStoragePermission(getContext(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                initCurStorage();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkSdAndLoad();
                    }
                }, 500);
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                recyclerView.setNoWriteReadPermission();
            }
        });
    }

    public static LocalDraft2Fragment newInstance(int sourceType, int draftMode) {
        LocalDraft2Fragment fragment = new LocalDraft2Fragment();
        Bundle args = new Bundle();
        args.putInt(StringCipher.decrypt(""), sourceType);
        args.putInt(StringCipher.decrypt(""), draftMode);
        fragment.setArguments(args);
        return fragment;
    }


    private int deleteFolderDrafts(DraftFolderModel folder, int deletedCount, int maxCount) {
        String folderId = folder.getRecycleId();
        List<DrawInfo> drafts = DraftDao.getInstance().getDrawInfosByFolder(folderId);
        if (drafts != null && !drafts.isEmpty()) {
            for (DrawInfo info : drafts) {
                if (deletedCount >= maxCount) return deletedCount;
                try {
                    if (!TextUtils.isEmpty(info.getFolderName())) {
                        FileHelper.deleteFile(info.getFolderPathNotMakeExist());
                    }
                } catch (Exception e) {
                }
                DraftDao.getInstance().deleteDrawInfoByFolderName(info.getFolderName());
                deletedCount++;
            }
        }
        List<DraftFolderModel> subFolders = DraftDao.getInstance().getDraftFoldersByParent(folderId);
        DraftDao.getInstance().saveFolderVisibility(subFolders);
        return deletedCount;
    }

    // Purges recycled drafts and folders older than a week, up to a per-run limit.
    private void cleanExpiredDrafts() {
        if (AppState.currentBrush == null) return;
        int limit;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            limit = 20;
        } else {
            limit = 100;
        }
        long expireTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
        int userId = AppState.currentUser.getId();
        String storageId = AppState.currentBrush.label;
        List<DrawInfo> drafts = DraftDao.getInstance().getDrawInfos(userId, true, expireTime);
        List<DraftFolderModel> folders = DraftDao.getInstance().getDraftFolders(userId, true, expireTime);
        int deleted = 0;
        for (DrawInfo info : drafts) {
            if (deleted >= limit) break;
            try {
                if (!TextUtils.isEmpty(info.getFolderName())) {
                    FileHelper.deleteFile(info.getFolderPathNotMakeExist());
                }
            } catch (Exception e) {
            }
            DraftDao.getInstance().deleteDrawInfoByFolderName(info.getFolderName());
            deleted++;
        }
        for (DraftFolderModel folder : folders) {
            if (deleted >= limit) break;
            deleted = deleteFolderDrafts(folder, deleted, limit);
        }
        if (folders.size() > 0) {
            DraftDao.getInstance().listDraftFolders();
        }
    }

    private void runExport(String exportDir, String rootDir, String exportName, List<DrawInfo> items,
                           int purpose, ExportCallback callback) {
        if (purpose != 3) {
            activity.showBaseLoadingDialog(false, false, ResourceHelper.getString(
                    purpose == 1 ? R.string.exporting_draft : R.string.generating_draft));
        }
        DraftImporter.exportDrafts(exportDir, rootDir, exportName, items, new DraftImporter.ExportListener() {
            @Override
            public void onExportResult(List<DrawInfo> items, List<String> warnings, int errorCode, String errorMessage) {
                if (purpose == 1) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.export_draft_success),
                                ToastHelper.ToastType.SUCCESS);
                    } else {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.export_draft_fail) + errorMessage,
                                ToastHelper.ToastType.ERROR);
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onComplete() {
                if (purpose != 3) {
                    activity.dismissBaseLoadingDialog();
                }
                if (callback != null) {
                    callback.onComplete();
                }
                if (purpose == 2 || (purpose == 3 && sourceType == 3)) {
                    Intent result = new Intent();
                    result.putExtra(StringCipher.decrypt(""), exportDir + File.separator + exportName);
                    ArrayList<String> titles = new ArrayList<>();
                    ArrayList<String> folderNames = new ArrayList<>();
                    long[] sizes = new long[items.size()];
                    int index = 1;
                    for (DrawInfo item : items) {
                        folderNames.add(item.getFolderName());
                        String title = item.getExportDraftInfo().getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = StringCipher.decrypt("") + index;
                        }
                        titles.add(title);
                        sizes[index - 1] = item.getExportDraftInfo().getFinalMem();
                        index++;
                    }
                    result.putStringArrayListExtra(StringCipher.decrypt(""), titles);
                    result.putStringArrayListExtra(StringCipher.decrypt(""), folderNames);
                    result.putExtra(StringCipher.decrypt(""), sizes);
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                }
            }
        });
    }

    private void showExportDialog(List<DrawInfo> items) {
        exportDir = FileHelper.getExportDir();
        exportRootDir = FileHelper.getExportRootDir();
        if (exportDir != null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_edit_nick, null);
            CompatibalTextInputLayut textLayout = view.findViewById(R.id.layout_text);
            textLayout.setHint(ResourceHelper.getString(R.string.draft_name));
            EditText input = textLayout.getEditText();
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setSingleLine(true);
            input.getLayoutParams().height = DensityUtil.dpToPx(60f);
            TextView pathView = view.findViewById(R.id.exportPathTv);
            pathView.setVisibility(View.VISIBLE);
            pathView.setText(String.format(ResourceHelper.getString(R.string.draft_export_path),
                    FileHelper.getExportPath()));
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setTitle(R.string.export_draft_to_strori)
                    .setMessageView(view)
                    .setSureButton(R.string.sure, null)
                    .setCancelButton(R.string.cancel, null);
            CommonDialog dialog = builder.create();
            dialog.show();
            dialog.getSureTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.draft_name_cant_empty),
                                ToastHelper.ToastType.ERROR);
                        return;
                    }
                    exportName = name + StringCipher.decrypt("");
                    File dir = new File(exportDir);
                    if (dir.exists() && dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (exportName.equals(file.getName())) {
                                    ToastHelper.showToast(ResourceHelper.getString(R.string.draft_exist_change_name),
                                            ToastHelper.ToastType.ERROR);
                                    return;
                                }
                            }
                        }
                    }
                    dialog.dismiss();
                    PermissionUtils.requestStoragePermission(activity, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            initCurStorage();
                            runExport(exportDir, exportRootDir, exportName, items, 1, null);
                        }

                        @Override
                        public void onPermissionDenied(String[] permissions) {
                            PermissionDialogs.requestStoragePermission(activity,
                                    ResourceHelper.getString(R.string.export_draft_perm_rational),
                                    1, null);
                        }
                    });
                    clearSelection();
                }
            });
        }
    }

    private void addRootFolder() {
        folderStack.clear();
        DraftFolderModel rootFolder = new DraftFolderModel();
        rootFolder.setId("");
        rootFolder.setStorageId(AppState.currentBrush.label);
        rootFolder.setParentId("");
        rootFolder.setUserId(AppState.currentUser.getId());
        rootFolder.setName(ResourceHelper.getString(R.string.activity_draft));
        folderStack.add(rootFolder);
        folderPathRecycler.setVisibility(View.GONE);
    }

    final void initDraftUploader() {
        if (draftUploader == null) {
            draftUploader = new OssUploader(4);
        }
    }

    private void navigateFolder(DraftFolderModel targetFolder, boolean forward) {
        if (currentFolderId.equals(targetFolder.getId())) return;

        currentFolderId = targetFolder.getId();
        if (forward) {
            folderStack.add(targetFolder);
        } else {
            String targetId = targetFolder.getId();
            if (targetId != null) {
                int targetIndex = -1;
                for (int i = 0; i < folderStack.size(); i++) {
                    if (targetId.equals(folderStack.get(i).getId())) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex != -1) {
                    while (folderStack.size() > targetIndex + 1) {
                        folderStack.remove(folderStack.size() - 1);
                    }
                }
            }
        }
        draftAdapter.notifyDataSetChanged();
        if (folderStack.size() == 1) {
            folderPathRecycler.setVisibility(View.GONE);
        } else if (folderStack.size() > 1) {
            folderPathRecycler.setVisibility(View.VISIBLE);
            folderPathAdapter.notifyDataSetChanged();
        }
        loadDrafts(false, currentFolderId);
    }

    private void onDraftsLoaded(List drafts, List folders, Runnable callback) {
        if (AppState.currentBrush == null) {
            callback.run();
            return;
        }

        loaded = true;
        draftAdapter.updateData(drafts, folders, false);
        applySortOrder();
        if (needDefaultFolder) {
            needDefaultFolder = false;
            addRootFolder();
        }
        draftAdapter.notifyDataSetChanged();
        draftCount = (drafts == null ? 0 : drafts.size())
                + (folders == null ? 0 : folders.size());
        recyclerView.scrollToPosition(0);

        if (mainFragment != null && !mainFragmentNotified) {
            mainFragmentNotified = true;
            if (sourceType == 1) {
                setOptType(DRAFT_OPT_TYPE.EXPORT, true);
            } else if (sourceType == 2) {
                setOptType(DRAFT_OPT_TYPE.SEND, true);
            } else if (sourceType == 3) {
                setOptType(DRAFT_OPT_TYPE.UPLOAD, true);
            }
        }

        if ((drafts == null || drafts.size() == 0) && (folders == null || folders.size() == 0)) {
            recyclerView.setEmpty();
        } else {
            recyclerView.reset();
        }

        callback.run();
    }

    private boolean startsWithDigit(String text) {
        return Character.isDigit(text.charAt(0));
    }

    private void onExportConfirmed(ArrayList items, View view) {
        showExportDialog(items);
    }

    private void onLoadFinished() {
        refreshing = false;
        refreshLayout.finishRefresh();
        if (needLoad) {
            needLoad = false;
            createLoadThread().start();
        }
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    private void loadDraftsFromStorage(String folderId, Runnable callback) {
        synchronized (LocalDraftFragment.lock) {
            try {
                if (!AppPreferences.isKeyFlagSet(AppState.currentBrush.label)
                        && !AppPreferences.isIndexedFlagSet(-1, AppState.currentBrush.label)
                        && !AppPreferences.isIndexedFlagSet(AppState.currentUser.getId(), AppState.currentBrush.label)) {
                    boolean hasFolders = DraftDao.getInstance().restoreDraftFolders();
                    ArrayList<String> history = DraftDao.getInstance().getDraftIds();
                    protectedDraftCount = 0;
                    boolean storedOn = AppPreferences.isStoredOn();
                    File draftDir = new File(FileHelper.getUserDraftDir(true, AppState.currentBrush.label));
                    File[] draftFolders = draftDir.listFiles();
                    if (draftFolders != null && draftFolders.length > 0) {
                        for (File folder : draftFolders) {
                            scanDraftFolder(folder, hasFolders, history, storedOn);
                        }
                    }
                    if (protectedDraftCount > 0 && activity != null
                            && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProtectedDialog();
                            }
                        });
                    }
                    AppPreferences.setKeyFlag(true, AppState.currentBrush.label);
                } else if (needDbRefresh) {
                    needDbRefresh = false;
                    AppPreferences.setShowHintsOn(false);
                    DraftDao.getInstance().listDraftFolders();
                }
                List drafts = DraftDao.getInstance().queryDrawInfos(AppState.currentUser.getId(), true, false, folderId);
                List folders = DraftDao.getInstance().queryDraftFolders(AppState.currentUser.getId(), true, folderId);
                activity.runOnUiThread(() -> onDraftsLoaded(drafts, folders, callback));
            } catch (Exception e) {
                ToastHelper.showToast(ResourceHelper.getString(R.string.load_fail)
                        + StringCipher.decrypt("") + e.getLocalizedMessage(), ToastHelper.ToastType.INFO);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setError();
                        callback.run();
                    }
                });
            }
        }
    }

    private void doLoad() {
        if (LocalDraftFragment.runningCount.get() >= 1) return;

        LocalDraftFragment.runningCount.addAndGet(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppState.currentBrush.calculateSize();
            EventDispatcher.getDefault().post(new CalDraftSizeEvent());
            if (!initialized) {
                initialized = true;
                cleanExpiredDrafts();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        draftsInitialized = true;
                        EventDispatcher.getDefault().post(new DraftInitEvent());
                    }
                });
            }
        } else {
            if (!initialized) {
                initialized = true;
                cleanExpiredDrafts();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        draftsInitialized = true;
                        EventDispatcher.getDefault().post(new DraftInitEvent());
                    }
                });
            }
            AppState.currentBrush.calculateSize();
            EventDispatcher.getDefault().post(new CalDraftSizeEvent());
        }
        LocalDraftFragment.runningCount.addAndGet(-1);
    }

    private void uploadDraftList(List drafts, DialogInterface dialog, int which) {
        clearSelection();
        UploadDraftInfo uploadInfo = new UploadDraftInfo();
        uploadInfo.setmUploadDrafts(drafts);
        String key = UUID.randomUUID().toString();
        uploadingDrafts.put(key, uploadInfo);
        startUpload(key);
    }

    // Compares character by character, treating runs of digits as numbers.
    private int compareNatural(String first, String second, Comparator<Object> comparator) {
        int firstLength = first.length();
        int secondLength = second.length();
        int minLength = firstLength - secondLength <= 0 ? firstLength : secondLength;
        StringBuilder firstDigits = new StringBuilder();
        StringBuilder secondDigits = new StringBuilder();
        int index = 0;
        while (true) {
            if (index >= minLength) {
                if (firstLength == secondLength && firstDigits.length() != 0 && secondDigits.length() != 0) {
                    return Integer.valueOf(firstDigits.toString()) - Integer.valueOf(secondDigits.toString());
                }
                return Integer.compare(firstLength, secondLength);
            }
            String ch1 = first.substring(index, index + 1);
            String ch2 = second.substring(index, index + 1);
            if (!startsWithDigit(ch1) || !startsWithDigit(ch2)) {
                if (firstDigits.length() != 0 && secondDigits.length() != 0) {
                    if (startsWithDigit(ch1) || startsWithDigit(ch2)) {
                        if (startsWithDigit(ch1)) return 1;
                        if (startsWithDigit(ch2)) return -1;
                    } else {
                        return Integer.valueOf(firstDigits.toString()) - Integer.valueOf(secondDigits.toString());
                    }
                }
                int comparison = comparator.compare(ch1, ch2);
                if (comparison != 0) return comparison;
            } else {
                firstDigits.append(ch1);
                secondDigits.append(ch2);
            }
            index++;
        }
    }

    private void startUpload(String uploadKey) {
        UploadDraftInfo uploadInfo = uploadingDrafts.get(uploadKey);
        if (uploadInfo == null || uploadInfo.getmUploadDrafts() == null) return;

        activity.showBaseLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                uploadInfo.setCancelUpload(true);
                uploadingDrafts.remove(uploadKey);
                ToastHelper.showToast(R.string.cancelled, ToastHelper.ToastType.INFO);
            }
        });
        uploadInfo.setmUploadIndex(0);
        uploadInfo.setUploadingDraft(true);
        uploadInfo.setCancelUpload(false);
        uploadNext(uploadKey);
    }

    private void updateMainTab(int count) {
        if (mainFragment != null) {
            mainFragment.updateSelectedCount(count);
        }
    }

    private void applySortOrder() {
        int savedSort = AppPreferences.getIntByKey(StringCipher.decrypt(""),
                DraftActivity.DRAFT_SORT_TYPE.TIME.ordinal());
        if (savedSort >= 0 && savedSort < DraftActivity.DRAFT_SORT_TYPE.values().length) {
            sortDrafts(DraftActivity.DRAFT_SORT_TYPE.values()[savedSort], true, true);
        } else {
            sortDrafts(DraftActivity.DRAFT_SORT_TYPE.TIME, true, true);
        }
    }

    private void showProtectedDialog() {
        if (getContext() != null) {
            new CommonDialog.Builder(getContext())
                    .setMessage(protectedDraftCount + StringCipher.decrypt(""))
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setMiddleButton(R.string.got_it, null)
                    .create()
                    .show();
        }
        protectedDraftCount = 0;
    }

    private void uploadNext(String uploadKey) {
        UploadDraftInfo uploadInfo = uploadingDrafts.get(uploadKey);
        if (uploadInfo == null) return;

        if (uploadInfo.getmUploadIndex() >= uploadInfo.getmUploadDrafts().size()) {
            activity.dismissBaseLoadingDialog();
            uploadInfo.setUploadingDraft(false);
            uploadingDrafts.remove(uploadKey);
        } else {
            activity.changeBaseLoadingDialogMessage(String.format(
                    ResourceHelper.getString(R.string.uploading_draft_index),
                    uploadInfo.getmUploadIndex() + 1));
            DrawInfo currentDraft = uploadInfo.getmUploadDrafts().get(uploadInfo.getmUploadIndex());
            List<DrawInfo> draftList = new ArrayList<>();
            draftList.add(currentDraft);
            String exportKey = UUID.randomUUID().toString();
            String exportDir = FileHelper.getDraftDir() + File.separator + exportKey;
            String cacheDir = FileHelper.getDraftCacheDir() + File.separator + exportKey;
            String exportName = String.format(ResourceHelper.getString(R.string.im_send_draft_name),
                    UUID.randomUUID());
            runExport(exportDir, cacheDir, exportName, draftList, 3,
                    new LocalDraft2Fragment$UploadPreparationCallback(this, uploadInfo, draftList, currentDraft, exportDir, exportName, uploadKey, cacheDir));
        }
    }

    final void onUploadFailed(String exportName, UploadDraftInfo uploadInfo, String uploadKey) {
        activity.changeBaseLoadingDialogMessage(String.format(
                ResourceHelper.getString(R.string.upload_draft_failed), exportName));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.dismissBaseLoadingDialog();
                uploadInfo.setUploadingDraft(false);
                uploadingDrafts.remove(uploadKey);
            }
        }, 1000);
    }

    private void checkSdAndLoad() {
        if (AppState.currentBrush != null) {
            addRootFolder();
            loadDrafts(false, currentFolderId);
        } else {
            new CommonDialog.Builder(getContext())
                    .setTitle(R.string.hint)
                    .setMessage(R.string.sd_init_error)
                    .setMiddleButton(R.string.quit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMainActivity().resetStartupFlags();
                        }
                    })
                    .create()
                    .show();
        }
    }

    // Imports draft folders found on storage into the database; folders without draft info are removed.
    private void scanDraftFolder(File storageDir, boolean includeFolders, ArrayList<String> history, boolean storedOn) {
        if (!storageDir.isDirectory()) return;

        File[] entries = storageDir.listFiles();
        if (entries == null) return;

        for (File entry : entries) {
            File protoFile = new File(entry.getPath() + File.separator + StringCipher.decrypt(""));
            boolean shouldDelete = false;
            if (protoFile.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(protoFile);
                    ExportDraftInfoModel.ExportDraftInfo draftInfo = ExportDraftInfoModel.ExportDraftInfo.parseFrom(inputStream);
                    if (draftInfo != null) {
                        if (!TextUtils.isEmpty(draftInfo.getFolderName())) {
                            if (storedOn || !draftInfo.getFolderName().startsWith(StringCipher.decrypt(""))) {
                                ExportDraftInfoModel.ExportDraftInfo.Builder builder = draftInfo.toBuilder()
                                        .setStorageId(AppState.currentBrush.label);
                                if (includeFolders) {
                                    if (!history.contains(builder.getParentFolderId())) {
                                        builder.setParentFolderId("");
                                    }
                                } else {
                                    builder.setParentFolderId("");
                                }
                                try {
                                    int folderUserId = Integer.parseInt(storageDir.getName());
                                    if (builder.getUserId() != folderUserId) {
                                        builder.setUserId(folderUserId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(entry.getName())) {
                                    builder.setFolderName(entry.getName());
                                }
                                if (storedOn && builder.getIsOpenCopyrightProtection()
                                        && builder.getOwnerId() != AppState.currentUser.getId()
                                        && !AppState.isVip()) {
                                    protectedDraftCount++;
                                } else {
                                    DraftDao.getInstance().saveExportDraftInfo(builder);
                                }
                            }
                        } else {
                            shouldDelete = true;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                shouldDelete = true;
            }
            if (shouldDelete) {
                FileHelper.deleteFile(entry.getPath());
            }
        }
    }

    final void retryUpload(String uploadKey) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UploadDraftInfo uploadInfo = uploadingDrafts.get(uploadKey);
                if (uploadInfo != null && !uploadInfo.isCancelUpload()) {
                    uploadInfo.setmUploadIndex(uploadInfo.getmUploadIndex() + 1);
                    uploadNext(uploadKey);
                }
            }
        }, 1000);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameText;
        ImageView arrowView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = itemView.findViewById(R.id.folder_name);
            arrowView = itemView.findViewById(R.id.folder_arrow);
        }
    }

    class FolderPathAdapter extends RecyclerView.Adapter<FolderViewHolder> {

        private List<DraftFolderModel> folders;
        private View.OnClickListener itemListener;

        public FolderPathAdapter(List<DraftFolderModel> folders, View.OnClickListener listener) {
            this.folders = folders;
            this.itemListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder viewHolder, int position) {
            DraftFolderModel folder = folders.get(position);
            if (position != getItemCount() - 1) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.nameText.setTextColor(ThemeUtils.resolveContextAttr(
                        LocalDraft2Fragment.this.getContext(), R.attr.time_text_color).data);
            } else {
                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.nameText.setTextColor(ThemeUtils.resolveContextAttr(
                        LocalDraft2Fragment.this.getContext(), R.attr.item_text_color).data);
            }
            viewHolder.nameText.setText(folder.getName());
            viewHolder.itemView.setTag(R.id.tagsview, folder);
            viewHolder.itemView.setOnClickListener(itemListener);
        }

        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LocalDraft2Fragment.this.getContext())
                    .inflate(R.layout.draft_folder_path_item, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        recyclerView.setNoWriteReadPermission();
        AppPreferences.setRecentFlag(true);
        handlePermissionResult(perms, true);
        ToastHelper.showToast(R.string.request_permissions_error, ToastHelper.ToastType.WARNING);
    }

    @Override
    protected void beforeCreateView() {
        super.beforeCreateView();
        Bundle args = getArguments();
        if (args != null) {
            sourceType = args.getInt(StringCipher.decrypt(""), 0);
            draftMode = args.getInt(StringCipher.decrypt(""), 0);
        }
    }

    @Override
    protected void initViews() {
        closeButton.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                if (noDataView.getCurDataType() == NO_DATA_TYPE.NO_PERMISSION) {
                    PermissionUtils.requestStoragePermission(getContext(), new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            loadDrafts(true, currentFolderId);
                        }

                        @Override
                        public void onPermissionDenied(String[] permissions) {
                            PermissionDialogs.requestStoragePermission(getActivity(),
                                    String.format(ResourceHelper.getString(R.string.permission_tips),
                                            StringCipher.decrypt("")),
                                    NextStepType.STORAGE_PERMISSION.ordinal(),
                                    new PermissionDialogs.PermissionCallback() {
                                        @Override
                                        public void onPermissionDenied() {
                                            refreshPermissionState();
                                            recyclerView.setNoWriteReadPermission();
                                        }
                                    });
                        }
                    });
                } else {
                    loadDrafts(true, currentFolderId);
                }
            }
        });
    }

    @Override
    protected void initData() {
        boolean pushOn = AppPreferences.isPushOn();
        tipsBackground.setVisibility(pushOn ? View.VISIBLE : View.GONE);
        PermissionUtils.requestStoragePermission(getContext(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                initCurStorage();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkSdAndLoad();
                    }
                }, 500);
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                recyclerView.setNoWriteReadPermission();
                PermissionDialogs.requestStoragePermission(getActivity(),
                        StringCipher.decrypt(""), NextStepType.STORAGE_PERMISSION.ordinal(), null);
            }
        });
    }

    @Override
    protected void bindViews(View rootView) {
        needDbRefresh = AppPreferences.isShowHintsOn();
        themeHelper = new ThemeSwitcher.ThemeBuilder(this);
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recylerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            spanCount = DeviceUtils.getScreenType(getActivity());
        }
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        noDataView = (NoDataAndErrorDataView) rootView.findViewById(R.id.view_no_data);
        recyclerView.setEmptyView(noDataView);
        recyclerView.setEmptyMinCount(1);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        tipsBackground = rootView.findViewById(R.id.bg_tips);
        tipsText = (TextView) rootView.findViewById(R.id.tv_tips);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        draftAdapter = new DraftAdapter2(activity, null, folderStack, 1, spanCount, draftMode);
        draftAdapter.setHasStableIds(true);
        draftAdapter.setListener(new DraftAdapter2.DraftActionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                if (mainFragment != null) {
                    mainFragment.setCloudOptVisible(selectedCount == draftAdapter.getItemCount() - 1);
                    updateMainTab(selectedCount);
                }
            }

            @Override
            public void onFolderLongClick(DraftFolderModel folder) {
                if (folder != null && mainFragment != null) {
                    mainFragment.enterSelectMode();
                    if (draftAdapter != null) {
                        draftAdapter.getSelectedFolders().add(folder);
                        draftAdapter.notifyDataSetChanged();
                        updateMainTab(1);
                    }
                }
            }

            @Override
            public void onFolderClick(DraftFolderModel folder, boolean forward) {
                navigateFolder(folder, forward);
            }

            @Override
            public void onFolderRenamed() {
                int sortType = AppPreferences.getIntByKey(StringCipher.decrypt(""),
                        DraftActivity.DRAFT_SORT_TYPE.TIME.ordinal());
                if (sortType == DraftActivity.DRAFT_SORT_TYPE.MANUAL.ordinal()) {
                    sortDrafts(DraftActivity.DRAFT_SORT_TYPE.MANUAL, true, false);
                } else {
                    draftAdapter.notifyDataSetChanged();
                }
                clearSelection();
            }

            @Override
            public void onDataCountChanged(int position) {
            }

            @Override
            public void onDraftLongClick(DrawInfo draft) {
                if (draft != null && mainFragment != null) {
                    mainFragment.enterSelectMode();
                    if (draftAdapter != null) {
                        draftAdapter.getSelectedDrafts().add(draft);
                        draftAdapter.notifyDataSetChanged();
                        updateMainTab(1);
                    }
                }
            }

            @Override
            public void onDraftRenamed() {
                int sortType = AppPreferences.getIntByKey(StringCipher.decrypt(""),
                        DraftActivity.DRAFT_SORT_TYPE.TIME.ordinal());
                if (sortType == DraftActivity.DRAFT_SORT_TYPE.MANUAL.ordinal()) {
                    sortDrafts(DraftActivity.DRAFT_SORT_TYPE.MANUAL, false, true);
                } else {
                    draftAdapter.notifyDataSetChanged();
                }
                clearSelection();
            }
        });
        recyclerView.setAdapter(draftAdapter);
        noDataView.setVisibility(View.GONE);
        folderPathAdapter = new FolderPathAdapter(folderStack, this);
        folderPathRecycler = (RecyclerView) rootView.findViewById(R.id.draft_folder_paths);
        folderPathRecycler.setLayoutManager(new LinearLayoutManager(
                LocalDraft2Fragment.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        folderPathRecycler.setAdapter(folderPathAdapter);
        themeHelper.addTextViews(R.attr.local_draft_tips_text_color, tipsText)
                .addViewsAlt(R.attr.local_draft_tips_text_color, closeButton);
    }

    @Nullable
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_local_draft2, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int colorPrimary) {
        if (themeHelper != null) {
            themeHelper.build().applyUiMode(colorPrimary);
        }
        if (draftAdapter != null) {
            draftAdapter.onUiModeChange(theme, colorPrimary);
        }
        if (folderPathAdapter != null) {
            folderPathAdapter.notifyDataSetChanged();
        }
        if (noDataView != null) {
            noDataView.onUiModeChange(theme, colorPrimary);
        }
    }

    @AfterPermissionGranted(654)
    public void initCurStorage() {
        if (getMainActivity() != null) {
            getMainActivity().loadHomeResources();
        }
    }

    public boolean refreshIfChanged() {
        if (AppState.currentBrush == null) return false;
        int currentCount = DraftDao.getInstance().countDraftItems(
                AppState.currentUser.getId(), true, false, currentFolderId);
        if (currentCount != draftCount) {
            loadDrafts(true, currentFolderId);
            draftCount = currentCount;
            return true;
        }
        return false;
    }

    public boolean onBackPressed() {
        if (folderStack.size() > 1) {
            if (!refreshing) {
                navigateFolder(folderStack.get(folderStack.size() - 2), false);
            }
            return true;
        }
        if (draftAdapter != null && draftAdapter.getOptType() == DRAFT_OPT_TYPE.SELECT) {
            clearSelection();
            return true;
        }
        return false;
    }

    public void exportSelected() {
        if (draftAdapter != null) {
            List<DrawInfo> selectedDrafts = draftAdapter.getSelectedDrafts();
            runExport(exportDir, exportRootDir, exportName, selectedDrafts, 1, null);
        }
    }

    public void setDrafts(List<DrawInfo> draftItems) {
        if (draftAdapter != null) {
            draftAdapter.addDrafts(draftItems);
        } else {
            initData();
        }
    }

    public int getLastPosition() {
        if (draftAdapter != null) {
            return Math.max(draftAdapter.getItemCount() - 1, 0);
        }
        return 0;
    }

    public void clearSelection() {
        if (mainFragment != null) {
            mainFragment.setOptLayoutVisible(false);
        }
        if (draftAdapter != null && draftAdapter.getOptType() != DRAFT_OPT_TYPE.NORMAL) {
            draftAdapter.setOptType(DRAFT_OPT_TYPE.NORMAL);
            draftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        getMainActivity().loadHomeResources();
        EventDispatcher.getDefault().post(new StringList(perms));
        AppPreferences.setRecentFlag(false);
        if (requestCode == NextStepType.STORAGE_PERMISSION.ordinal()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppState.currentBrush != null) {
                        checkSdAndLoad();
                    } else {
                        getMainActivity().loadHomeResources();
                        checkSdAndLoad();
                    }
                }
            }, 500);
        } else {
            ToastHelper.showToast(R.string.request_permissions_success, ToastHelper.ToastType.SUCCESS);
        }
    }

    public String getCurrentFolderId() {
        return currentFolderId;
    }

    public void loadDrafts(boolean forceRefresh, String folderId) {
        if (refreshing) return;
        refreshing = true;
        recyclerView.setLoading();
        Runnable callback = () -> onLoadFinished();
        loaded = false;
        new Thread(() -> loadDraftsFromStorage(folderId, callback)).start();
    }

    public void showCreateFolderDialog() {
        if (AppState.currentBrush == null) return;
        if (mainFragment != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(mainFragment.getActivity());
            View view = LayoutInflater.from(mainFragment.getActivity())
                    .inflate(R.layout.create_draft_folder_layout, null);
            EditText nameInput = (EditText) view.findViewById(R.id.folder_name_et);
            builder.setMessageView(view)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(nameInput.getText().toString())) {
                                DraftFolderModel newFolder = new DraftFolderModel();
                                newFolder.setId(IdGenerator.generate());
                                newFolder.setParentId(currentFolderId);
                                newFolder.setName(nameInput.getText().toString());
                                long currentTime = System.currentTimeMillis();
                                newFolder.setCreateTime(currentTime);
                                newFolder.setModifyTime(currentTime);
                                newFolder.setUserId(AppState.currentUser.getId());
                                newFolder.setStorageId(AppState.currentBrush.label);
                                if (DraftDao.getInstance().saveDraftFolder(newFolder)) {
                                    DraftDao.getInstance().listDraftFolders();
                                    addFolder(newFolder);
                                }
                            }
                        }
                    })
                    .setContentPadded(false)
                    .setCancelButton(R.string.cancel, null)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .create()
                    .show();
        }
    }

    public void onActionClick(View view) {
        if (!loaded) return;
        if (draftAdapter == null) {
            return;
        }
        if (view.getId() == R.id.move_draft_sure) {
            List<DraftFolderModel> filteredFolders = new ArrayList<>();
            if (moveFolders != null) {
                for (DraftFolderModel folder : moveFolders) {
                    String folderId = folder.getId();
                    if (folderId != null) {
                        boolean isInStack = false;
                        for (DraftFolderModel stackFolder : folderStack) {
                            if (folderId.equals(stackFolder.getId())) {
                                isInStack = true;
                                break;
                            }
                        }
                        if (!isInStack) {
                            filteredFolders.add(folder);
                        }
                    }
                }
            }
            if (DraftDao.getInstance().moveDraftsToFolder(filteredFolders, moveDrafts, currentFolderId)) {
                if (moveDrafts != null) {
                    for (DrawInfo draft : moveDrafts) {
                        draft.getExportDraftInfo().setParentFolderId(currentFolderId);
                        draft.saveExportDraftInfo(getActivity());
                    }
                }
                for (DraftFolderModel folder : filteredFolders) {
                    folder.setParentId(currentFolderId);
                }
                clearSelection();
                loadDrafts(false, currentFolderId);
            }
            moveFolders = null;
            moveDrafts = null;
            if (mainFragment != null) {
                mainFragment.exitSelectMode();
            }
            return;
        }
        List<DrawInfo> selectedDrafts = draftAdapter.getSelectedDrafts();
        List<DraftFolderModel> selectedFolders = draftAdapter.getSelectedFolders();
        if (selectedDrafts.size() + selectedFolders.size() == 0) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.not_choose_any_draft),
                    ToastHelper.ToastType.WARNING);
            return;
        }
        if (selectedFolders.size() > 0 && (view.getId() == R.id.export_draft
                || view.getId() == R.id.upload_draft || view.getId() == R.id.send_draft)) {
            new CommonDialog.Builder(getActivity()).setMessage(R.string.not_support_folder).setCancelable(true)
                    .setCanceledOnTouchOutside(true).setCancelButton(R.string.ok, null).create().show();
            return;
        }
        switch (view.getId()) {
            case R.id.export_draft:
                exportDrafts(selectedDrafts);
                break;
            case R.id.delete_draft:
                new CommonDialog.Builder(getActivity()).setMessage(R.string.put_recycle_bin_hint)
                        .setMessageGravity(Gravity.CENTER)
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (DraftDao.getInstance().markDrawInfosDeleted(selectedDrafts)) {
                                    draftCount -= selectedDrafts.size();
                                    draftAdapter.deleteSelectedDrafts();
                                }
                                if (DraftDao.getInstance().markDraftFoldersDeleted(selectedFolders)) {
                                    draftCount -= selectedFolders.size();
                                    draftAdapter.deleteSelectedFolders();
                                }
                                clearSelection();
                            }
                        }).setCancelButton(R.string.cancel, null).create().show();
                break;
            case R.id.move_draft_to:
                moveDrafts = new ArrayList<>(draftAdapter.getSelectedDrafts());
                moveFolders = new ArrayList<>(draftAdapter.getSelectedFolders());
                recyclerView.scrollToPosition(0);
                break;
            case R.id.send_draft:
                if (!AppState.currentUser.hasLogin()) {
                    LoginGuard.requireLogin(getActivity());
                    return;
                }
                runExport(FileHelper.getDraftDir(), FileHelper.getDraftCacheDir(),
                        String.format(ResourceHelper.getString(R.string.im_send_draft_name),
                                AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis()),
                        selectedDrafts, 2, null);
                break;
            case R.id.rename_draft:
                if (draftAdapter != null) {
                    int folderCount = draftAdapter.getSelectedFolders().size();
                    int draftCount = draftAdapter.getSelectedDrafts().size();
                    if (folderCount + draftCount == 1) {
                        if (folderCount == 1) {
                            draftAdapter.showRenameFolderDialog(draftAdapter.getSelectedFolders().get(0));
                        } else if (draftCount == 1) {
                            draftAdapter.showRenameDraftDialog(draftAdapter.getSelectedDrafts().get(0));
                        }
                    }
                }
                break;
            case R.id.upload_draft:
                if (!AppState.currentUser.hasLogin()) {
                    LoginGuard.requireLogin(getActivity());
                    return;
                }
                if (sourceType == 2 || sourceType == 3) {
                    runExport(FileHelper.getDraftDir(), FileHelper.getDraftCacheDir(),
                            String.format(ResourceHelper.getString(R.string.im_send_draft_name),
                                    AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis()),
                            selectedDrafts, 2, null);
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.hint)
                            .setCancelable(true)
                            .setMessage(R.string.sure_upload_drafts)
                            .setPositiveButton(R.string.sure, (dialog, which) -> uploadDraftList(selectedDrafts, dialog, which))
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }
                break;
            default:
                break;
        }
    }

    public void setOptType(DRAFT_OPT_TYPE optType, boolean shouldClear) {
        if (draftAdapter != null) {
            draftAdapter.setOptType(optType);
            if (shouldClear) {
                draftAdapter.clearSelection(false);
            }
            draftAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectable(boolean selectable) {
        if (draftAdapter != null) {
            if (selectable) {
                draftAdapter.clearSelection(true);
            } else {
                draftAdapter.refreshItems();
            }
            draftAdapter.notifyDataSetChanged();
        }
    }

    public void refreshDraftItem(DrawInfo updatedDraft) {
        if (AppState.currentBrush == null) return;
        if (draftAdapter != null) {
            int position = draftAdapter.replaceDraft(updatedDraft);
            if (position != -1) {
                draftAdapter.notifyItemChanged(0);
                draftAdapter.notifyItemChanged(position + 1);
            }
        }
    }

    public void sortDrafts(DraftActivity.DRAFT_SORT_TYPE sortType, boolean sortFolders, boolean sortDrafts) {
        if (!sortFolders && !sortDrafts) return;
        try {
            if (draftAdapter != null) {
                List<DrawInfo> drafts = draftAdapter.getDrafts();
                List<DraftFolderModel> folders = draftAdapter.getFolders();
                if (sortType == DraftActivity.DRAFT_SORT_TYPE.TIME) {
                    if (sortDrafts && drafts != null && !drafts.isEmpty()) {
                        Collections.sort(drafts, new Comparator<DrawInfo>() {
                            @Override
                            public int compare(DrawInfo first, DrawInfo second) {
                                try {
                                    long time1 = first.getExportDraftInfo().getModifyTime();
                                    long time2 = second.getExportDraftInfo().getModifyTime();
                                    return compareTime(time1, time2);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                    if (sortFolders && folders != null && !folders.isEmpty()) {
                        Collections.sort(folders, new Comparator<DraftFolderModel>() {
                            @Override
                            public int compare(DraftFolderModel first, DraftFolderModel second) {
                                try {
                                    long time1 = first.getModifyTime();
                                    long time2 = second.getModifyTime();
                                    return compareTime(time1, time2);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                } else if (sortType == DraftActivity.DRAFT_SORT_TYPE.NAME) {
                    Comparator collator = Collator.getInstance(Locale.CHINA);
                    if (sortDrafts && drafts != null && !drafts.isEmpty()) {
                        Collections.sort(drafts, new Comparator<DrawInfo>() {
                            @Override
                            public int compare(DrawInfo first, DrawInfo second) {
                                try {
                                    String name1 = first.getExportDraftInfo().getTitle();
                                    String name2 = second.getExportDraftInfo().getTitle();
                                    return compareNatural(name1, name2, collator);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                    if (sortFolders && folders != null && !folders.isEmpty()) {
                        Collections.sort(folders, new Comparator<DraftFolderModel>() {
                            @Override
                            public int compare(DraftFolderModel first, DraftFolderModel second) {
                                try {
                                    String name1 = first.getName();
                                    String name2 = second.getName();
                                    return compareNatural(name1, name2, collator);
                                } catch (Exception e) {
                                    return 0;
                                }
                            }
                        });
                    }
                }
                draftAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    public void addFolder(DraftFolderModel newFolder) {
        if (draftAdapter == null || newFolder == null) return;
        List<DraftFolderModel> folderList = new ArrayList<>();
        folderList.add(newFolder);
        draftAdapter.addFolders(folderList);
        draftCount++;
        applySortOrder();
        draftAdapter.notifyDataSetChanged();
    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalDraftSize(CalDraftSizeEvent event) {
        if (draftAdapter != null) {
            draftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.draft_folder_path_item:
                DraftFolderModel folder = (DraftFolderModel) view.getTag(R.id.tagsview);
                if (folder == null) return;
                navigateFolder(folder, false);
                break;
            case R.id.iv_close:
                new CommonDialog.Builder(getContext()).setMessage(R.string.hide_local_draft_tips)
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPreferences.setPushOn(false);
                                tipsBackground.setVisibility(View.GONE);
                            }
                        })
                        .setCancelButton(R.string.cancel, null).create().show();
                break;
            case R.id.tv_tips:
                TextIntroActivity.start(getContext(), 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyGetReadWritePermission(StringList event) {
        if (event.data != null && event.data.contains(
                StringCipher.decrypt(""))) {
            FileHelper.initDirectories(getActivity());
            loadDrafts(false, currentFolderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLoadDraftEvent(LoadDraftEvent event) {
        checkSdAndLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppState.currentBrush == null) return;
        lastUserId = AppState.currentBrush.label;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLocalDraft(BoolPair event) {
        if (event.ok) {
            if ("".equals(currentFolderId)) {
                loadDrafts(true, currentFolderId);
            }
        } else {
            if (event.enabled) {
                addRootFolder();
                draftAdapter.setSubFolders(folderStack);
                folderPathAdapter.notifyDataSetChanged();
                currentFolderId = "";
            }
            loadDrafts(true, currentFolderId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshPermissionState();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.storageInitPending) {
            checkStoragePermission();
            AppConstants.storageInitPending = false;
            return;
        }
        if (!firstResume && lastUserId != null && AppState.currentBrush != null) {
            if (!lastUserId.equals(AppState.currentBrush.label)) {
                needLoad = true;
                needDefaultFolder = true;
                currentFolderId = "";
                loadDrafts(true, currentFolderId);
            } else if (!refreshIfChanged() && editingDraftFolder != null) {
                DrawInfo draftInfo = DraftDao.getInstance()
                        .queryDrawInfo(editingDraftFolder, true, AppState.currentUser.getId());
                if (draftInfo != null && draftInfo.getExportDraftInfo().getModifyTime() != editingDraftModifyTime) {
                    Handler handler = new Handler();
                    long newSize = FileUtils2.getFolderSize(draftInfo.getFolderPath());
                    AppState.currentBrush.usedBytes += newSize - editingDraftSize;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshDraftItem(draftInfo);
                        }
                    }, 200);
                }
            }
        }
        firstResume = false;
        editingDraftFolder = null;
        editingDraftModifyTime = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStateChanged(IndexHolder event) {
        if (event.index == 1 || AppState.currentUser.hasLogin()) {
            draftUploader = null;
        }
    }

    private int compareTime(long time1, long time2) {
        if (time1 < time2) {
            return 1;
        }
        return time1 > time2 ? -1 : 0;
    }

    public class TwoLineItemSpaceDecoration extends RecyclerView.ItemDecoration {
        int halfSpace = DrawApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recyclerv_item_half_space);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = halfSpace;
            outRect.right = halfSpace;
            if (parent.getChildLayoutPosition(view) <= spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = 2 * halfSpace;
            }
        }
    }

    interface ExportCallback {
        void onSuccess();

        void onComplete();
    }

    /** Shows the no-permission state while the drafts' storage cannot be read. */
    private void refreshPermissionState() {
        if (getContext() != null && !EasyPermissions.hasPermissions(getContext(), PermissionUtils.storagePermissions)) {
            recyclerView.setNoWriteReadPermission();
        }
    }
}
