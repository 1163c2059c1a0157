/*
 * Hosts the cloud desk's three tabs in a layout built in code and carries out the actions their
 * fragments request. Tab fragments are created lazily in showTab and kept in an array indexed by
 * cate minus one, and fragmentOf uses that array to route server replies back to the right tab.
 * Moves go through the NetPresenter, while renames and folder deletions call CloudApi directly and
 * update the tab only after a successful reply. Installing downloads each file on a worker thread.
 * Back on the handler's thread it then gives brushes to a package chooser and drafts to
 * DraftImporter, deleting each downloaded file afterwards.
 */
package net.melteria.draw.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.CloudBaseFragment;
import net.melteria.draw.fragments.CloudDeskBrushFragment;
import net.melteria.draw.fragments.CloudDeskDraftFragment;
import net.melteria.draw.fragments.CloudDeskPicFragment;
import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.cloud.CloudMoveFileParam;
import net.melteria.draw.net.param.cloud.CloudMoveFolderParam;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UrlResolver;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;

import app.api.CloudApi;
import app.database.ApiClient;
import app.database.DraftImporter;
import app.state.AppState;
import http.ApiCall;
import http.ApiCallback;
import app.resource.BrushArchive;
import net.melteria.draw.paint.model.BrushPackage;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import net.melteria.draw.model.result.cloud.CloudHasSameResult;

/**
 * The cloud desk: the user's brushes (cate 1), pictures (cate 2) and drafts (cate 3) kept on the server,
 * one tab each. The tabs' fragments hand moves, renames and deletions here, which go to the server
 * (CloudApi, NetPresenter params) and, once it agrees, into the tab's list; opening a file previews a picture or downloads and installs a
 * brush package or a draft.
 */
public class MyCloudDeskActivity extends BaseActivity implements ResultCallback<ResultBase> {
    /**
     * fragmentOf depends on these cates being 1 to 3 in tab order.
     */
    public static final int CATE_BRUSH = 1;
    public static final int CATE_PICTURE = 2;
    public static final int CATE_DRAFT = 3;

    /**
     * One slot per tab, filled on first show and reused afterwards, so a tab keeps its fragment
     * across switches.
     */
    private final CloudBaseFragment[] fragments = new CloudBaseFragment[3];
    private NetContract.Presenter presenter;
    private TabLayout tabLayout;
    /**
     * Generated at runtime because the container is built in code rather than in a layout file.
     */
    private int containerId;

    @Override
    protected void setActiContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new TabLayout(this);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        // Height 0 with weight 1 lets the container take all the space below the tabs.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void initView() {
        tabLayout.addTab(tabLayout.newTab().setText(R.string.brush_file));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.img_file));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.draft_file));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter exists before any tab can post a move through it.
        presenter = new NetPresenter(this);
        showTab(0);
    }

    @Override
    protected void bindListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showTab(int index) {
        if (fragments[index] == null) {
            // Position 0 makes the brush tab, 1 the picture tab and any other position the draft
            // tab.
            fragments[index] = index == 0 ? CloudDeskBrushFragment.newInstance()
                    : index == 1 ? CloudDeskPicFragment.newInstance() : CloudDeskDraftFragment.newInstance();
        }
        // replace removes the previously shown fragment from the container, but the array keeps it
        // so it can be shown again.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragments[index]).commitAllowingStateLoss();
    }

    /** The tab that lists the files of this cate. */
    private CloudBaseFragment fragmentOf(int cate) {
        // For example, cate 2 maps to fragments[1] and cate 4 gives null. A tab that was never
        // shown is also null.
        return cate >= CATE_BRUSH && cate <= CATE_DRAFT ? fragments[cate - 1] : null;
    }

    /** The web page about the cloud desk (dark: for the night theme). */
    public String getCloudUrl(boolean dark) {
        // With dark set this resolves "h5/cloudDesk?dark=1", and without it plain "h5/cloudDesk".
        return UrlResolver.resolve("h5/cloudDesk" + (dark ? "?dark=1" : ""));
    }

    /** The help page of the brush tab (dark: for the night theme). */
    public String getHelpUrl(boolean dark) {
        return UrlResolver.resolve("h5/cloudDesk/help" + (dark ? "?dark=1" : ""));
    }

    /** A folder was dragged between the folders with ids before and next. */
    public void handleFolderAction(int cate, int folderId, int before, int next) {
        // The reply reaches onSuccess, which does nothing, or onFail, which shows the error.
        presenter.post(new CloudMoveFolderParam(cate, folderId, before, next));
    }

    /** A file was dragged between the files with ids before and after (of its folder). */
    public void handleFileAction(int cate, CloudFileModel file, int before, int after) {
        // The folder id is read from the file itself, so the file must already carry its folder.
        presenter.post(new CloudMoveFileParam(cate, file.getFolderId(), file.getId(), before, after));
    }

    /** typeCmd 1 renames a folder, 2 a file of the folder groupId; the tab shows the name once the server has it. */
    public void renameCloudItem(final int cate, final int typeCmd, final int objectId, final String newName,
                                final int folderIdx, final int groupId) {
        // Sent with the signed-in user's id, and the tab is not changed until the reply arrives.
        ApiClient.getInstance().create(CloudApi.class).rename(AppState.currentUser.getId(), typeCmd, cate, objectId, newName)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onResponse(ApiCall<ResultBase> call, retrofit2.Response<ResultBase> response) {
                        CloudBaseFragment fragment = fragmentOf(cate);
                        // The tab is renamed only when the reply parses as a success and the tab
                        // exists; in every other case the parsed message is shown.
                        if (DeviceUtils.parseResult(response).success && fragment != null) {
                            fragment.renameItem(cate, typeCmd, objectId, newName, folderIdx, groupId);
                        } else {
                            ToastHelper.show(DeviceUtils.parseResult(response).message);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.show(String.valueOf(t.getMessage()));
                    }
                });
    }

    /** Asks, then deletes the folder with its files on the server and from the tab. */
    public void deleteFolder(final CloudFolderModel folder, final int cate) {
        new CommonDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.ask_delete_folder)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same list is sent to the server and then used to remove those
                        // folders from the tab.
                        final ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(folder.getId());
                        // This runs only after the user confirms, and the cancel button does
                        // nothing.
                        ApiClient.getInstance().create(CloudApi.class).deleteFiles(AppState.currentUser.getId(), 1, cate, ids)
                                .enqueue(new ApiCallback<CloudHasSameResult>() {
                                    @Override
                                    public void onResponse(ApiCall<CloudHasSameResult> call, retrofit2.Response<CloudHasSameResult> response) {
                                        CloudBaseFragment fragment = fragmentOf(cate);
                                        if (DeviceUtils.parseResult(response).success && fragment != null) {
                                            fragment.removeFolders(ids);
                                            ToastHelper.show(R.string.delete_success);
                                        } else {
                                            ToastHelper.show(DeviceUtils.parseResult(response).message);
                                        }
                                    }

                                    @Override
                                    public void onFailure(ApiCall<CloudHasSameResult> call, Throwable t) {
                                        ToastHelper.show(String.valueOf(t.getMessage()));
                                    }
                                });
                    }
                })
                .create().show();
    }

    /** A picture opens in the preview; a brush package or a draft is downloaded and installed. */
    public void openFile(CloudFileModel file) {
        // Pictures open in the preview, using the preview image when one exists and the file url
        // otherwise. Nothing is downloaded.
        if (file.getCate() == CATE_PICTURE) {
            ImageData image = new ImageData();
            image.path = file.getPreviewImageUrl() != null ? file.getPreviewImageUrl() : file.getFileUrl();
            ArrayList<ImageData> images = new ArrayList<>();
            images.add(image);
            ImagePreviewBuilder.create().setImageDataList(images).show(this);
            return;
        }
        // Brushes and drafts go through install as a one-file list.
        List<CloudFileModel> files = new ArrayList<>();
        files.add(file);
        install(file.getCate(), files);
    }

    /** Downloads and installs every file of the folder (brush packages or drafts). */
    public void installFolder(CloudFolderModel folder) {
        List<CloudFileModel> files = new ArrayList<>();
        for (CloudFileModel file : folder.getFiles()) {
            // Files with negative ids are skipped.
            if (file.getId() >= 0) {
                files.add(file);
            }
        }
        install(folder.getCate(), files);
    }

    private void install(final int cate, final List<CloudFileModel> files) {
        // An empty list shows no loading dialog and starts no thread.
        if (files.isEmpty()) {
            return;
        }
        showBaseLoadingDialog(false, false, ResourceHelper.getString(cate == CATE_BRUSH ? R.string.brush_file : R.string.draft_download));
        // Created on the thread that calls install, so the posted block below runs back on that
        // thread.
        final Handler handler = new Handler();
        new Thread(() -> {
            final List<String> paths = new ArrayList<>();
            for (CloudFileModel file : files) {
                // The name joins id and file name, so id 7 and name a.zip give cloud_7_a.zip,
                // which keeps equal names from different files apart.
                File target = new File(FileHelper.getDownloadDir(), "cloud_" + file.getId() + "_" + file.getFileName());
                // Failed downloads are left out of paths, so only files that arrived are
                // installed.
                if (download(file.getFileUrl(), target)) {
                    paths.add(target.getPath());
                }
            }
            handler.post(() -> {
                dismissBaseLoadingDialog();
                // A single failed download shows one import-failed toast, but the files that did
                // arrive are still installed.
                if (paths.size() < files.size()) {
                    ToastHelper.show(R.string.import_failed);
                }
                if (cate == CATE_BRUSH) {
                    installBrushes(handler, paths);
                } else {
                    for (String path : paths) {
                        // Drafts are imported one path at a time, and each downloaded file is
                        // deleted in onComplete.
                        DraftImporter.importDrafts(false, null, path, FileHelper.getImportDir(), new DraftImporter.ExportListener() {
                            @Override
                            public void onResult(List<DrawInfo> drawInfos, List<String> names, int failCount, String failContent) {
                                // A clean import shows the success text; otherwise the importer's
                                // fail content is shown.
                                ToastHelper.show(failCount == 0 ? ResourceHelper.getString(R.string.import_success) : failContent);
                            }

                            @Override
                            public void onComplete() {
                                FileHelper.deleteFile(path);
                            }
                        }, true, "", false);
                    }
                }
            });
        }).start();
    }

    /** The user picks the brush package the downloaded brushes go into. */
    private void installBrushes(final Handler handler, final List<String> paths) {
        // If every download failed, no package dialog is shown.
        if (paths.isEmpty()) {
            return;
        }
        // Nothing is installed until the user confirms a package, and onCancel leaves the
        // downloaded files in place.
        PermissionDialogs.showBrushPackageDialog(this, new PermissionDialogs.BrushPackageListener() {
            @Override
            public void onBrushSelected(BrushPackage brushPackage) {
            }

            @Override
            public void onBrushConfirmed(final BrushPackage brushPackage, final boolean imported, boolean currentBrush) {
                // Runs on a new thread, and each file is deleted right after its import call
                // returns.
                new Thread(() -> {
                    BrushArchive archive = new BrushArchive();
                    for (String path : paths) {
                        archive.importBrushes(MyCloudDeskActivity.this, handler, path, new ArrayList<>(), brushPackage,
                                false, imported, false, null, null);
                        FileHelper.deleteFile(path);
                    }
                }).start();
            }

            @Override
            public void onCancel() {
            }
        }, 2, null);
    }

    private static boolean download(String url, File target) {
        if (url == null) {
            return false;
        }
        // The call runs synchronously, so download must only be called off the main thread. The
        // url is resolved through UrlResolver first, and try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(UrlResolver.resolve(url)).build()).execute()) {
            // A non-successful reply or a missing body counts as a failure.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies the body in 8 KB chunks until the stream ends.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** A move the server took: the tab already shows the new order. */
    @Override
    public void onSuccess(IParam param, ResultBase result) {
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        // Shows the failed move's error message.
        ToastHelper.show(exception.getMessage());
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter once the activity is destroyed.
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
